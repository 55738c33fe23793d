/*
 * Static information screen whose content comes from its layout. It only sets the title text,
 * wires the back view to finish the activity, and switches the window to draw under a transparent
 * or translucent status bar.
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

public class RopeSkippingKnowledgeActivity extends BaseActivity {
    private TextView mTvToTitle;
    private View mImgToBack;
    @Override
    protected void initUI() {
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_know_ledge1);
        mTvToTitle.setVisibility(View.VISIBLE);
        // The back control is looked up as a plain View, so any view type with id img_to_back in
        // the layout works.
        mImgToBack = findViewById(R.id.img_to_back);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RopeSkippingKnowledgeActivity.this.finish();
            }
        });
    }

    /**
     * Full-screen drawing is applied here rather than in initUI; it only touches the window, so it
     * does not depend on the views found there.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        fullScreen(this);
    }
    /**
     * 设置全屏
     */
    private void fullScreen(Activity activity) {
        // Below API 19 nothing changes. API 19 and 20 fall back to FLAG_TRANSLUCENT_STATUS, which
        // leaves a translucent bar instead of a fully transparent one.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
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
    protected int layoutId() {
        return R.layout.activity_rope_skipping_knowledge;
    }
}
