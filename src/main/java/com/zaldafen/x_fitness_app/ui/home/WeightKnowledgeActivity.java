/*
 * Static weight-knowledge screen with the same shape as the rope-skipping one. initUI sets the
 * title and makes the back view finish the activity, initData makes the window draw under the
 * status bar, and layoutId supplies the layout holding the content.
 */
package com.zaldafen.x_fitness_app.ui.home;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;

public class WeightKnowledgeActivity extends BaseActivity {

    private TextView mTvToTitle;
    private View mImgToBack;

    @Override
    protected void initUI() {
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_weight_knowledge);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.img_to_back);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeightKnowledgeActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only touches the window, so it works whether or not initUI has already found the views.
        this.fullScreen(WeightKnowledgeActivity.this);
    }
    /**
     * 设置全屏
     */
    private void fullScreen(Activity activity) {
        // API 21 and above clear the status bar to transparent, API 19 and 20 only make it
        // translucent, and earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                // Required for setStatusBarColor to take effect on the transparent color set next.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_weight_knowledge;
    }
}
