/*
 * Resets or changes the password of an e-mail account in two network steps. The send-code click
 * first asks sendEmailIsExist whether the account exists. Only then does onSendMailVerification
 * request a code, keep the session cookie in sessionId and start a 60-second countdown that blocks
 * repeat requests. The submit click checks existence again, then onChangePassword sends the
 * account, the code, the MD5 of the password and sessionId. isSend becomes true at the end of
 * initUI and false in onDestroy, and every callback drops its response while it is false. A
 * positive "forget_key" extra fills in and locks the account of the last stored UserInfo whose
 * state is "1".
 */
package com.zaldafen.x_fitness_app.ui.sign_up;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class ForgetActivity extends BaseActivity {
    private View mLlReturn;
    /**
     * 重置密码按钮
     */
    private Button mForgetSubmit;
    /**
     * 注册
     */
    private View mLlSwitch;
    /**
     * 显示密码按钮
     */
    private ImageView longIn_show;
    private ImageView longIn_delete;
    private ImageView longIn_delete1;

    private TextView mTvRetrievePassword;
    /**
     * 输入邮箱
     */
    private EditText login_name;
    /**
     * 输入密码
     */
    private EditText login_pass;
    /**
     * 输入验证码
     */
    private EditText mLoginCode;
    /**
     * 发送验证码
     */
    private TextView mTvSendCode;
    private TextView mTvToTitle;

    /**
     * Built by initLoginDialog near the end of initUI. The submit path shows it, and the network
     * outcomes dismiss it.
     */
    LogInLoadingDialog loginDialog;

    /**
     * Tracks whether login_pass shows plain text, so each tap on longIn_show flips the mode.
     */
    private boolean passwordShown = false;//默认不显示密码
    /**
     * The running countdown timer, or null when no countdown is active. startTime and stopTime use
     * null to tell the two states apart.
     */
    private Timer timer = null;
    /**
     * Countdown tick period in milliseconds.
     */
    private long TIME_DURATION = 1000;
    /**
     * Seconds left on the countdown shown in mTvSendCode. Reset to 60 by stopTime.
     */
    private int time = 60;
    /**
     * True when no countdown is running. The send-code click does nothing while it is false.
     */
    private boolean isTimer = true;

    /**
     * While true, the send-code handler skips the e-mail format check.
     */
    private boolean mBool = true;
    /**
     * name=value part of the cookie from the verification response. It is passed to
     * sendChangePassword and stays empty until a code has been requested.
     */
    private String sessionId = "";
    /**
     * Gate for all HTTP callbacks: set true at the end of initUI and false in onDestroy.
     */
    boolean isSend = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mLlSwitch = findViewById(R.id.ll_switch);
        login_name = findViewById(R.id.login_name);
        login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        login_pass = findViewById(R.id.login_pass);
        longIn_show = findViewById(R.id.longIn_show);
        longIn_delete = findViewById(R.id.longIn_delete);
        longIn_delete1 = findViewById(R.id.longIn_delete1);

        mForgetSubmit = findViewById(R.id.btn_submit);
        mForgetSubmit.setText(R.string.feedback_submit);
        mLoginCode = findViewById(R.id.login_code);
        mTvSendCode = findViewById(R.id.tv_send_code);
        // The switch link is hidden on this screen.
        mLlSwitch.setVisibility(View.GONE);
        mLlReturn = findViewById(R.id.ll_return);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvRetrievePassword = findViewById(R.id.tv_retrieve_password);


        mLlReturn.setOnClickListener(v -> finish());

        login_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon for the e-mail field shows only while it has text.
                if (s.length() != 0) {
                    longIn_delete.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete.setVisibility(View.GONE);
                }
                if (s.length() > 0 && login_pass.getText().length() > 5 && mLoginCode.length() > 3) {
                    mForgetSubmit.setEnabled(true);
                    mForgetSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mForgetSubmit.setEnabled(false);
                    mForgetSubmit.setBackgroundResource(R.drawable.login_btn_back1);
                }
            }
        });
        login_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    longIn_delete1.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete1.setVisibility(View.GONE);
                }
                if (s.length() > 5 && login_name.length() > 0 && mLoginCode.length() > 3) {
                    mForgetSubmit.setEnabled(true);
                    mForgetSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mForgetSubmit.setEnabled(false);
                    mForgetSubmit.setBackgroundResource(R.drawable.login_btn_back1);
                }
            }
        });
        mLoginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code watcher also refreshes the password's clear icon from login_pass, not
                // from the code text.
                if (login_pass.length() != 0) {
                    longIn_delete1.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete1.setVisibility(View.GONE);
                }
                if (s.length() > 3 && login_name.length() > 0 && login_pass.length() > 5) {
                    mForgetSubmit.setEnabled(true);
                    mForgetSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mForgetSubmit.setEnabled(false);
                    mForgetSubmit.setBackgroundResource(R.drawable.login_btn_back1);
                }
            }
        });
        /**显示或隐藏密码*/
        longIn_show.setOnClickListener(v -> {
            //隐藏或显示密码
            if (passwordShown) {
                // PasswordTransformationMethod masks the characters, and
                // HideReturnsTransformationMethod shows them plainly. The icon follows the mode.
                longIn_show.setImageResource(R.drawable.login_hide);
                login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordShown = false;
            } else {
                longIn_show.setImageResource(R.drawable.login_show);
                login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordShown = true;
            }
        });

        // Clearing a field fires its watcher, which hides the icon and disables submit.
        longIn_delete.setOnClickListener(v -> login_name.setText(""));

        longIn_delete1.setOnClickListener(v -> login_pass.setText(""));

        mTvSendCode.setOnClickListener(v -> {
            // Ignored while a countdown runs, so a new code cannot be requested until stopTime
            // sets isTimer back to true.
            if (isTimer) {
                String email = login_name.getText().toString().trim();
                if (email.length() > 0) {
                    if (!mBool && !ToolUtil.isEmail(email)) {
                        showToast((String) getResources().getText(R.string.content_mailbox_format));
                        return;
                    }
                    // A code is requested only when the server answers code 200 with data true,
                    // meaning the account exists. Any other answer dismisses the dialog and shows
                    // a message.
                    HttpUtil.sendEmailIsExist(email, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (isSend) {
                                loginDialog.onDismiss();
                                showToast(getString(R.string.send_code));
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Once the activity is destroyed the response is closed unread, so
                            // nothing touches views.
                            if (!isSend) {
                                response.close();
                                return;
                            }
                            ResponseBody body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body.string());
                                // The response JSON is read as code, message and data. A missing
                                // key throws JSONException, which the catch below handles by
                                // dismissing the dialog.
                                int code = jsonObject.getInt("code");
                                jsonObject.getString("message");
                                if (code == 200) {
                                    boolean data = jsonObject.getBoolean("data");
                                    if (data) {
                                        onSendMailVerification(email);
                                    } else {
                                        loginDialog.onDismiss();
                                        showToast(getString(R.string.send_code3));
                                    }
                                } else {
                                    loginDialog.onDismiss();
                                    showToast(getString(R.string.send_password_error5));
                                }
                            } catch (IOException | JSONException e) {
                                loginDialog.onDismiss();
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    showToast((String) getResources().getText(R.string.login_title4_txt));
                }
            }
        });
        //提交新密码
        mForgetSubmit.setOnClickListener(v -> {
            String trim = login_name.getText().toString().trim();
            loginDialog.onShow();
            // Only the MD5 of the trimmed password is sent, never the typed text.
            String trim1 = ToolUtil.md5(login_pass.getText().toString().trim());
            String trim2 = mLoginCode.getText().toString().trim();
            loginDialog.onShow();
            // Existence is checked again before the change, so an account deleted since the code
            // was sent gets send_password_error3.
            HttpUtil.sendEmailIsExist(trim, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (isSend) {
                        loginDialog.onDismiss();
                        showToast(getString(R.string.send_password_error2));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!isSend) {
                        response.close();
                        return;
                    }
                    ResponseBody body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        int code = jsonObject.getInt("code");
                        jsonObject.getString("message");
                        if (code == 200) {
                            boolean data = jsonObject.getBoolean("data");
                            if (data) {
                                // Arguments follow onChangePassword's order: account, code, then
                                // hashed password.
                                onChangePassword(trim, trim2, trim1);
                            } else {
                                loginDialog.onDismiss();
                                showToast(getString(R.string.send_password_error3));
                            }
                        } else {
                            loginDialog.onDismiss();
                            showToast(getString(R.string.send_password_error5));
                        }
                    } catch (IOException | JSONException e) {
                        loginDialog.onDismiss();
                        e.printStackTrace();
                    }
                }
            });
        });

        Intent intent = getIntent();
        // A positive "forget_key" turns this into change-password for the signed-in account
        // instead of a reset.
        if (getIntent() != null && intent.getIntExtra("forget_key", 0) > 0) {
            mTvToTitle.setText(R.string.content_setting);
            // Takes the last UserInfo row whose state is "1". If there is none, the e-mail field
            // stays empty but is still locked.
            UserInfo userInfo = LitePal.where("state = ?", "1").findLast(UserInfo.class);
            if (userInfo != null) {
                login_name.setText(userInfo.getMAccount());
            }
            login_name.setTextColor(getResources().getColor(R.color.init_txt));
            // A null key listener blocks typing but keeps showing the text. The clear icon is
            // hidden so the account cannot be wiped either.
            login_name.setKeyListener(null);
            longIn_delete.setVisibility(View.GONE);
            mTvRetrievePassword.setText(R.string.content_change_password);
        }
        initLoginDialog();
        // Set last, so callbacks act only after the views and loginDialog exist.
        isSend = true;
    }

    /**
     * The task runs at once and then every TIME_DURATION ms, each tick on the UI thread. The first
     * tick turns 60 into 59 and shows "59s". The sixtieth shows "0s", and the sixty-first reaches
     * -1 and calls stopTime.
     */
    private void startTime() {
        isTimer = false;
        // Cancels any older timer so two tasks never decrement time together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runOnUiThread(() -> {
                    time--;
                    if (time == -1) {
                        stopTime();
                    } else {
                        mTvSendCode.setTextColor(getResources().getColor(R.color.init_txt));
                        String txbCode = time + "s";
                        mTvSendCode.setText(txbCode);
                    }
                });
            }
        };
        timer.schedule(task, 0, TIME_DURATION);
    }

    /**
     * Acts only when a timer exists, so a second call, such as the one from onDestroy after a
     * finished countdown, changes nothing.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            time = 60;
            mTvSendCode.setTextColor(getResources().getColor(R.color.main_txt));
            mTvSendCode.setText(R.string.send_sign_up_code);
            isTimer = true;
        }
    }


    // 初始化dialog
    private void initLoginDialog() {
        // Not cancellable by back or an outside touch, so only the callbacks close it.
        loginDialog = new LogInLoadingDialog.Builder(ForgetActivity.this)
                .setMessage(getString(R.string.content_retrieve_dialog))
                .setCancelable(false)
                .setCancelOutside(false).create();
    }

    /**
     * 设置密码
     */
    final void onChangePassword(String account, String code, String password) {
        // sessionId goes with the request, so it must already hold the cookie from
        // onSendMailVerification.
        HttpUtil.sendChangePassword(account, code, password, sessionId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isSend) {
                    loginDialog.onDismiss();
                    showToast(getString(R.string.send_password_error2));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("message");
                    // The dialog is dismissed before the result is checked, so both outcomes close
                    // it.
                    loginDialog.onDismiss();
                    if (code == 200) {
                        showToast(getString(R.string.content_password_changed_successfully));
                        // The screen closes only on code 200. Other codes show a message and keep
                        // the fields for another try.
                        finish();
                    } else {
                        showToast(getString(R.string.send_password_error4));
                    }
                } catch (JSONException | IOException e) {
                    loginDialog.onDismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    final void onSendMailVerification(String account) {
        HttpUtil.sendMailVerification(account, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isSend) {
                    showToast(getString(R.string.send_sign_up_code_error));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                // The first Set-Cookie header is cut at its first ';'. For example, "SID=abc;
                // Path=/" becomes "SID=abc".
                String header = response.headers().values("Set-Cookie").get(0);
                sessionId = header.substring(0, header.indexOf(";"));
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("message");
                    // Only a non-200 code is reported. Success shows nothing, because the
                    // countdown already signals that the code was sent.
                    if (code != 200) {
                        showToast(getString(R.string.content_invalid_measurement));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The countdown starts as soon as the request is queued, without waiting for the response.
        startTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends ticks that would update views of a destroyed activity. Clearing
        // isSend makes pending callbacks close their responses unread.
        stopTime();
        isSend = false;
    }

}
