/*
 * Chooses the first screen. It finds the last UserInfo row with state "1", opens MainActivity when
 * that row has a non-empty login token and LogInActivity otherwise, then finishes so Back cannot
 * return to it.
 */
package com.zaldafen.x_fitness_app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;

import org.litepal.LitePal;

/**
 * The launcher: opens MainActivity for a signed-in user (state 1 with a token), else LogInActivity.
 */
public class initActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
        // No matching row, or a null or empty token, sends the user to login.
        boolean signedIn = user != null && !TextUtils.isEmpty(user.getLoginToken());
        startActivity(new Intent(this, signedIn ? MainActivity.class : LogInActivity.class));
        finish();
    }
}
