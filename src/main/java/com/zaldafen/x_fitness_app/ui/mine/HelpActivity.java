/*
 * Shows the usage-help menu under a full-screen title bar, with a back control that finishes the
 * screen. Three rows each open a separate help screen, one each for sports, the body fat scale and
 * blood oxygen.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.BloodOxygenHelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.BodyFatScaleHelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.SportsHelpActivityActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;

public class HelpActivity extends BaseActivity {

    private TextView mTvToTitle;
    private View mImgToBack;
    private View mRlSports;
    private View mRlBodyFat;
    private View mRlBloodOxygen;

    @Override
    protected int layoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_using_help);
        mTvToTitle.setVisibility(View.VISIBLE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HelpActivity.this.finish();
            }
        });

        // Each row starts its own help activity with a plain Intent carrying no extras, so the
        // target screens receive nothing from this one.
        mRlSports = findViewById(R.id.rl_sports);
        mRlSports.setOnClickListener(view -> {
            startActivity(new Intent(HelpActivity.this,SportsHelpActivityActivity.class));
        });
        mRlBodyFat = findViewById(R.id.rl_body_fat);
        mRlBodyFat.setOnClickListener(view -> {
            startActivity(new Intent(HelpActivity.this,BodyFatScaleHelpActivity.class));
        });
        mRlBloodOxygen = findViewById(R.id.rl_blood_oxygen);
        mRlBloodOxygen.setOnClickListener(view -> {
            startActivity(new Intent(HelpActivity.this,BloodOxygenHelpActivity.class));
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
