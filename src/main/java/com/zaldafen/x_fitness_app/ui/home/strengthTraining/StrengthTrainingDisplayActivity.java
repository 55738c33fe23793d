/*
 * Display screen for strength training built on BaseActivity. It supplies only its layout resource
 * and performs no data or view setup of its own.
 */
package com.zaldafen.x_fitness_app.ui.home.strengthTraining;

import android.os.Bundle;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;

public class StrengthTrainingDisplayActivity extends BaseActivity {

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_strength_training_display;
    }
}
