/*
 * Runs the sign-up screen, where the user enters a phone number or an email address, a password
 * and a verification code, and must tick the terms checkbox. Tapping the send-code label calls
 * HttpUtil.sendMailVerification, keeps the session cookie from the reply in sessionId and starts a
 * 60-second countdown. Tapping submit hashes the password, asks sendEmailIsExist whether the
 * account is already taken, then calls sendRegister with that sessionId. A successful reply goes
 * to save, which stores a UserInfo row, marks the Protocol as agreed and opens UserInfoActivity.
 * The isSend flag, set in initUI and cleared in onDestroy, decides whether any network callback
 * may still act.
 */
package com.zaldafen.x_fitness_app.ui.sign_up;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.MyApplication;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;
import com.zaldafen.x_fitness_app.ui.userInfo.UserInfoActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SignUpActivity extends BaseActivity {
    /**
     * True while the password field shows plain text; flipped by the longIn_show click handler.
     */
    private boolean passwordShown = false;
    /**
     * Holds the text before the first ";" of the first Set-Cookie header from the code request. It
     * stays empty until such a reply arrives, and sendRegister sends it back.
     */
    String sessionId = "";
    /**
     * Built in initLoginDialog near the end of initUI. The submit click shows it, and the
     * callbacks of the check and register requests dismiss it.
     */
    LogInLoadingDialog loginDialog;

    private View mImgToBack;
    private ImageView longIn_delete;
    private ImageView longIn_delete1;
    private ImageView longIn_show;
    private EditText login_name, login_pass, mLoginCode;
    private TextView mTvToTitle;
    private Button mSignUpSubmit;
    private TextView mTvSendCode;


    /**
     * Non-null only while a countdown runs; stopTime uses the null check to know whether there is
     * anything to reset.
     */
    private Timer timer = null;

    /**
     * Period between countdown ticks in milliseconds, so 1000 gives one tick per second.
     */
    private long TIME_DURATION = 1000;

    /**
     * Seconds left in the countdown. Each tick lowers it by one and stopTime puts it back to 60.
     */
    private int time = 60;
    /**
     * True when no countdown is running; send-code clicks do nothing while it is false.
     */
    private boolean isTimer = true;
    /**
     * false为邮箱
     */
    private boolean mBool = true;
    private TextView mTvPhoneNumber, mTvMail;
    private ImageView mImgSwitchType;
    /**
     * Set true near the end of initUI and false in onDestroy. Each callback checks it so that
     * replies arriving after the screen is gone do nothing, and onResponse closes the response in
     * that case.
     */
    boolean isSend = false;
    private TextView mTvAgree;
    private TextView mTvAgree2;
    private TextView mTvAgree3;
    private CheckBox mCbAgree;

    /**
     * Used only in save, to call initSDK the first time the agreement is recorded.
     */
    private MyApplication myApplication = null;

    @Override
    protected int layoutId() {
        return R.layout.activity_sign_up;
    }

    /**
     * Wires every listener, puts the screen in phone mode, builds the dialog, sets isSend, styles
     * the terms links and finally pre-ticks the checkbox from the stored Protocol.
     */
    @Override
    protected void initUI() {
        // Paired with the ActivityCollector.removeActivity() call made in save after registration
        // succeeds.
        ActivityCollector.addActivity(this);

        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.register);
        mTvToTitle.setVisibility(View.VISIBLE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        login_name = findViewById(R.id.login_name);
        login_pass = findViewById(R.id.login_pass);
        longIn_show = findViewById(R.id.longIn_show);
        longIn_delete = findViewById(R.id.longIn_delete);
        longIn_delete1 = findViewById(R.id.longIn_delete1);
        mSignUpSubmit = findViewById(R.id.btn_submit);
        mLoginCode = findViewById(R.id.login_code);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);
        mTvMail = findViewById(R.id.tv_mail);
        mImgSwitchType = findViewById(R.id.img_switch_type);
        mTvAgree = findViewById(R.id.tv_agree);
        mTvAgree2 = findViewById(R.id.tv_agree2);
        mTvAgree3 = findViewById(R.id.tv_agree3);
        mCbAgree = findViewById(R.id.cb_agree);

        myApplication = MyApplication.getInstance();


        // Acts only when switching from email mode. It clears the name and code and stops the
        // countdown, so a code can be requested at once for the new number.
        mTvPhoneNumber.setOnClickListener(view -> {
            if (!mBool) {
                mTvPhoneNumber.setTextColor(getColor(R.color.main_txt));
                mTvMail.setTextColor(getColor(R.color.navigation_default));

                mImgSwitchType.setImageResource(R.drawable.img_phone_number);
                login_name.setHint(R.string.content_cell_phone_number_tint);
                login_name.setText("");
                // setText("") above fires the name watcher with an empty field, which disables the
                // submit button until all three fields are filled again.
                login_name.setInputType(InputType.TYPE_CLASS_NUMBER);
                mBool = true;
                // 清空验证码
                mLoginCode.setText("");
                // 切换手机号后 停止之前的计时器
                stopTime();
            }
        });

        // Mirror of the phone handler: acts only when leaving phone mode, switches the field to
        // email input and stops any running countdown.
        mTvMail.setOnClickListener(view -> {
            if (mBool) {
                mTvPhoneNumber.setTextColor(getColor(R.color.navigation_default));
                mTvMail.setTextColor(getColor(R.color.main_txt));

                mImgSwitchType.setImageResource(R.drawable.img_mailbox);
                login_name.setHint(R.string.login_txt1);
                login_name.setText("");
                login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBool = false;
                // 清空验证码
                mLoginCode.setText("");
                // 切换邮箱后 停止之前的计时器
                stopTime();
            }
        });

        login_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    longIn_delete.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete.setVisibility(View.GONE);
                }
                // Submit is enabled only with a non-empty name, a password of at least 6
                // characters and a code of at least 4. For example, a 5-character password such as
                // "abcde" keeps it disabled.
                if (editable.length() > 0 && login_pass.getText().length() > 5 && mLoginCode.length() > 3) {
                    mSignUpSubmit.setEnabled(true);
                    mSignUpSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mSignUpSubmit.setEnabled(false);
                    mSignUpSubmit.setBackgroundResource(R.drawable.login_btn_back1);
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
            public void afterTextChanged(Editable editable) {
                if (editable.length() != 0) {
                    longIn_delete1.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete1.setVisibility(View.GONE);
                }
                // Same rule as the name watcher, checked from the password side.
                if (editable.length() > 5 && login_name.length() > 0 && mLoginCode.length() > 3) {
                    mSignUpSubmit.setEnabled(true);
                    mSignUpSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mSignUpSubmit.setEnabled(false);
                    mSignUpSubmit.setBackgroundResource(R.drawable.login_btn_back1);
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
            public void afterTextChanged(Editable editable) {
                // Refreshes the password clear icon from the password length, not from the code
                // length.
                if (login_pass.length() != 0) {
                    longIn_delete1.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete1.setVisibility(View.GONE);
                }
                // Same enable rule as the other two watchers, checked from the code side.
                if (editable.length() > 3 && login_name.length() > 0 && login_pass.length() > 5) {
                    mSignUpSubmit.setEnabled(true);
                    mSignUpSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mSignUpSubmit.setEnabled(false);
                    mSignUpSubmit.setBackgroundResource(R.drawable.login_btn_back1);
                }
            }
        });

        /**
         * 显示密码
         */
        longIn_show.setOnClickListener(view -> {
            // HideReturnsTransformationMethod shows the characters as typed, and
            // PasswordTransformationMethod masks them again. The icon swaps to match.
            if (passwordShown) {
                longIn_show.setImageResource(R.drawable.login_hide);
                login_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordShown = false;
            } else {
                longIn_show.setImageResource(R.drawable.login_show);
                login_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordShown = true;
            }
        });

        // 清空邮箱输入框
        longIn_delete.setOnClickListener(v -> {
            login_name.setText("");
        });

        // 清空密码输入框
        longIn_delete1.setOnClickListener(v -> {
            login_pass.setText("");
        });

        /**
         * 获取验证码
         */
        mTvSendCode.setOnClickListener(view -> {
            // The terms checkbox must be ticked before any request. After that, clicks are ignored
            // while a countdown runs (isTimer false).
            if (!mCbAgree.isChecked()) {
                showToast(getString(R.string.content_gentle_hint));
            } else {
                if (isTimer) {
                    String login_name_str = login_name.getText().toString().trim();
                    if (login_name_str.length() > 0) {
                        // Only email mode checks the format. In phone mode any non-empty text is
                        // sent, and both modes use HttpUtil.sendMailVerification.
                        if (!mBool && !ToolUtil.isEmail(login_name_str)) {
                            Toast.makeText(this, (String) getResources().getText(R.string.content_mailbox_format), Toast.LENGTH_SHORT).show();
                        } else {
                            // 验证成功
                            HttpUtil.sendMailVerification(login_name_str, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Shows the error only while the screen is alive; the
                                    // countdown has already started regardless.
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
                                    // Takes the first Set-Cookie header and keeps what comes
                                    // before its first ";". For example, "sid=abc; Path=/" gives
                                    // "sid=abc", which sendRegister later sends with the
                                    // registration.
                                    List<String> cookie_list = response.headers().values("Set-Cookie");
                                    String session = cookie_list.get(0);
                                    sessionId = session.substring(0, session.indexOf(";"));
                                    ResponseBody body = response.body();
                                    try {
                                        JSONObject jsonObject = new JSONObject(body.string());
                                        int code = jsonObject.getInt("code");
                                        String message = jsonObject.getString("message");
                                        // A reply with code 200 stays silent; any other code shows
                                        // the send-failed message.
                                        if (code != 200) {
                                            showToast(getString(R.string.send_code3));
                                        }
                                    } catch (IOException | JSONException e) {
                                        e.printStackTrace();
                                        showToast(getString(R.string.send_sign_up_code_error));
                                    }
                                }
                            });
                            // Runs right after the request is queued, without waiting for its
                            // asynchronous reply, so the countdown starts whatever the outcome.
                            startTime();
                        }

                    } else {
                        // The empty-field message depends on the current mode: phone hint when
                        // mBool is true, email hint otherwise.
                        if (mBool) {
                            showToast(getString(R.string.login_title3_txt));
                        } else {
                            showToast(getString(R.string.login_title2_txt));
                        }
                    }
                }
            }
        });

        /**
         * 注册
         */
        mSignUpSubmit.setOnClickListener(view -> {
            // Submit repeats the agreement check and, in email mode, the format check, because the
            // button can be enabled without either.
            if (!mCbAgree.isChecked()) {
                showToast(getString(R.string.content_gentle_hint));
            } else {
                String mailbox = login_name.getText().toString().trim();

                if (!mBool && !ToolUtil.isEmail(mailbox)) {
                    showToast(getString(R.string.content_mailbox_format));
                } else {
                    // The dialog stays up through both chained requests, the existence check and
                    // then registration, until one of their callbacks dismisses it.
                    loginDialog.onShow();

                    // The password is trimmed and then passed through ToolUtil.md5, so leading and
                    // trailing spaces do not count and the typed text itself is not sent.
                    String pass = ToolUtil.md5(login_pass.getText().toString().trim());
                    String sendCode = mLoginCode.getText().toString().trim();

                    // Checks the account first. A 200 reply whose "data" is false means the
                    // account is free, so registration goes on, while true shows the
                    // already-registered message.
                    HttpUtil.sendEmailIsExist(mailbox, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            if (isSend) {
                                loginDialog.onDismiss();
                                showToast(getString(R.string.send_sign_up_user_error2));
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
                                String message = jsonObject.getString("message");
                                if (code == 200) {
                                    boolean email = jsonObject.getBoolean("data");
                                    if (!email) {
                                        sendRegister(mailbox, sendCode, pass);
                                    } else {
                                        loginDialog.onDismiss();
                                        showToast(getString(R.string.send_sign_up_user_error3));
                                    }
                                } else {
                                    loginDialog.onDismiss();
                                    showToast(getString(R.string.send_sign_up_user_error4));
                                }
                            } catch (IOException | JSONException e) {
                                // A parse or read error here only dismisses the dialog and shows
                                // no message.
                                if (isSend) {
                                    loginDialog.onDismiss();
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }

            }
        });

        // Sets the starting mode to phone, matching the initial value of mBool.
        login_name.setInputType(InputType.TYPE_CLASS_NUMBER);
        login_name.setHint(R.string.content_cell_phone_number_tint);

        // Must run before any submit click, since the submit handler calls loginDialog.onShow()
        // without a null check.
        initLoginDialog();


        // From here on, network callbacks are allowed to update the screen.
        isSend = true;
        // Appends a span colored main_txt over the whole terms string. The span's own onClick is
        // empty, and the TextView's click listener opens WebVewActivity with agree_key 1.
        String s = getString(R.string.content_terms3);
        SpannableString spannableString1 = new SpannableString(s);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_txt));
            }
        };
        spannableString1.setSpan(clickableSpan1, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgree2.append(spannableString1);
        mTvAgree2.setOnClickListener(v -> {
            Intent intent = new Intent(SignUpActivity.this, WebVewActivity.class);
            intent.putExtra("agree_key", 1);
            startActivity(intent);
        });

        // Same styling for the second terms link, which opens WebVewActivity with agree_key 2.
        String s1 = getString(R.string.content_terms1);
        SpannableString spannableString = new SpannableString(s1);
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_txt));
            }
        };
        spannableString.setSpan(clickableSpan, 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgree3.append(spannableString);
        mTvAgree3.setOnClickListener(v -> {
            Intent intent = new Intent(SignUpActivity.this, WebVewActivity.class);
            intent.putExtra("agree_key", 2);
            startActivity(intent);
        });

        // Lets a tap on the label text toggle the checkbox as well.
        mTvAgree.setOnClickListener(v -> {
            if (mCbAgree.isChecked()) {
                mCbAgree.setChecked(false);
            } else {
                mCbAgree.setChecked(true);
            }
        });

        // If the last stored Protocol row has agree == 1, the box starts ticked; with no stored
        // row it stays unticked.
        Protocol protocol = LitePal.findLast(Protocol.class);

        if (protocol != null) {
            if (protocol.getAgree() == 1) {
                mCbAgree.setChecked(true);
            }
        }
    }

    /**
     * 注册请求
     * @param mailbox
     * @param sendCode
     * @param pass
     */
    final void sendRegister(String mailbox, String sendCode, String pass) {
        // Sends the address, code, password hash and the sessionId captured by the code request.
        // On a 200 reply, "data" must hold loginToken and sysUser, which are handed to save.
        HttpUtil.sendRegister(mailbox, sendCode, "examplefit", pass, sessionId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (isSend) {
                    loginDialog.onDismiss();
                    showToast(getString(R.string.send_sign_up_user_error2));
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
                    String message = jsonObject.getString("message");
                    // Dismissed before the code is checked, so both the success and the failure
                    // branch leave the dialog closed.
                    loginDialog.onDismiss();
                    if (code == 200) {
                        // 注册成功 保存用户信息
                        JSONObject data = jsonObject.getJSONObject("data");
                        String loginToken = data.getString("loginToken");
                        JSONObject sysUser = data.getJSONObject("sysUser");
                        save(mailbox, sysUser, loginToken);
                    } else {
                        // 注册失败
                        showToast(getString(R.string.send_sign_up_user_error));
                    }
                } catch (IOException | JSONException e) {
                    // A reply that cannot be read or lacks the expected keys is treated like a
                    // network failure.
                    e.printStackTrace();
                    loginDialog.onDismiss();
                    showToast(getString(R.string.send_sign_up_user_error2));
                }
            }
        });
    }


    /**
     * 注册成功  保存用户信息
     *
     * @param mailbox
     * @param sysUser
     * @param loginToken
     */
    private void save(String mailbox, JSONObject sysUser, String loginToken) {
        // These defaults are kept for any field not reached. Fields are read in order, so if
        // "birthday" fails, photo and name keep their parsed values while age, gender, height and
        // weight stay at these defaults.
        String photo = "";
        String name = "";
        int gender = 0;
        long age = 897062400;
        int height = 165;
        int weight = 50;

        try {
            photo = sysUser.getString("avatarPath");
            // The server's literal text "null" is stored as an empty string.
            if (photo.equals("null") || photo == null) {
                photo = "";
            }
            name = sysUser.getString("name");
            if (name.equals("null") || name == null) {
                name = "";
            }
            age = sysUser.getLong("birthday");
            gender = sysUser.getInt("gender");
            height = sysUser.getInt("height");
            weight = sysUser.getInt("weight");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The birthday read from the server is multiplied by 1000 before storing, turning seconds
        // into milliseconds. State 1 marks the profile as active.
        UserInfo info = new UserInfo();
        info.setLoginToken(loginToken);
        // 昵称
        info.setName(name);
        // 性别
        info.setSex(gender);
        // 出生时间
        info.setAge(age * 1000L);
        // 身高
        info.setHeight(height);
        // 体重
        info.setWeight(weight);
        // 头像
        info.setPhoto(photo);
        // 激活档案
        info.setState(1);
        // 账号
        info.setMAccount(mailbox);

        // Persists the row through LitePal.
        info.save();

        // If the latest Protocol row is not yet agreed, only that row (by its id) is set to agree
        // = 1, and initSDK runs at that point.
        Protocol protocol = LitePal.findLast(Protocol.class);
        if (protocol.getAgree() != 1) {
            Protocol protocol1 = new Protocol();
            protocol1.setAgree(1);
            protocol1.update(protocol.getId());
            myApplication.initSDK();
        }

        // Sends the user on to fill in the profile, passing "sign_id" = "name".
        Intent intent = new Intent(SignUpActivity.this, UserInfoActivity.class);
        intent.putExtra("sign_id", "name");
        startActivity(intent);
        ActivityCollector.removeActivity();
    }

    /**
     * 开启计时器
     */
    private void startTime() {
        // Setting isTimer false blocks further send-code clicks until stopTime runs.
        isTimer = false;
        timer = new Timer();
        // The first tick fires at once (delay 0), then one every TIME_DURATION ms. Ticks come on
        // the Timer's own thread, so view updates are posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    time--;
                    // Starting from 60, the label shows 59s down to 0s over 60 ticks. The 61st
                    // tick makes time -1 and resets the label.
                    if (time == -1) {
                        stopTime();
                    } else {
                        mTvSendCode.setTextColor(getResources().getColor(R.color.init_txt));
                        mTvSendCode.setText(time + "s");
                    }
                });
            }
        }, 0, TIME_DURATION);
    }

    /**
     * 计时器停止
     */
    private void stopTime() {
        // Does nothing when no countdown runs, so mode switches and onDestroy can call it at any
        // time.
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Resets the counter, label and click gate together so the next countdown starts from
            // 60 again.
            time = 60;
            mTvSendCode.setTextColor(getResources().getColor(R.color.main_txt));
            mTvSendCode.setText(R.string.send_sign_up_code);
            isTimer = true;
        }
    }

    /**
     * 初始化加载dialog
     */
    private void initLoginDialog() {
        // Not cancelable and not closed by touches outside, so it stays until a callback dismisses
        // it.
        LogInLoadingDialog.Builder builder = new LogInLoadingDialog.Builder(this)
                .setMessage(getString(R.string.content_sign_dialog))
                .setCancelable(false)
                .setCancelOutside(false);
        loginDialog = builder.create();
    }

    @Override
    protected void initData(Bundle intent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isSend makes pending callbacks drop their replies, and stopTime cancels the
        // Timer so no further ticks touch the views.
        isSend = false;
        stopTime();
    }
}
