/*
 * Shows the user agreement screen from the layout returned by layoutId. initUI makes the window
 * draw under a transparent or translucent status bar, hides the title text and wires the return
 * button to close the screen. initData does nothing, and fullScreen only changes window flags,
 * never the layout.
 */
package com.zaldafen.x_fitness_app.ui.policy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;

public class UserAgreementActivity extends BaseActivity {

    /**
     * 返回
     */
    private ImageButton mImgToBack;
    private TextView mTvToTitle;



    @Override
    protected int layoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        // On versions below KitKat fullScreen leaves the window unchanged, so the screen keeps the
        // theme's status bar.
        fullScreen(UserAgreementActivity.this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setVisibility(View.GONE);
        mImgToBack = findViewById(R.id.ib_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementActivity.this.finish();
            }
        });
    }

    /**
     * 全屏显示
     */
    private void fullScreen(Activity activity) {
        // Lollipop and later take the first branch; KitKat alone takes the translucent-status
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets the window paint that bar, so
                // setStatusBarColor can make it transparent.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                // KitKat has no status-bar colour API, so the translucent flag is ORed into the
                // current attributes and written back through setAttributes.
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }


}
