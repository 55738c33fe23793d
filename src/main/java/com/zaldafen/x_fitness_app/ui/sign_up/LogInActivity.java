/*
 * Runs the email-and-password login screen. Two text watchers enable the submit button only while
 * the account has text and the password has at least six characters. Submitting sends the account
 * and an MD5 of the password through HttpUtil, and a successful reply is written by save into the
 * LitePal UserInfo table before MainActivity opens. A Protocol row records whether the terms were
 * accepted: with no row a terms dialog appears, and a login while the row is not agreed marks it
 * agreed and calls initSDK. The isSend flag, set once the loading dialog exists and cleared in
 * onDestroy, makes late network callbacks do nothing.
 */
package com.zaldafen.x_fitness_app.ui.sign_up;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.ForegroundService;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.MyApplication;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.MyDialog4;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;
import com.google.android.material.textview.MaterialTextView;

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

public class LogInActivity extends BaseActivity {
    private ImageView longIn_show, longIn_delete, longIn_delete1;
    private EditText login_name, login_pass;

    /**
     * Starts false, so the first tap on the eye icon switches the field to plain text and later
     * taps alternate.
     */
    private boolean passwordShown = false;
    private MaterialTextView login_SignUp;
    private MaterialTextView login_forget;

    private MyApplication myApplication = null;
    /**
     * The timer and isStop together make up the press-back-twice exit: isStop stays true for four
     * seconds after the first press.
     */
    private Timer timer = null;
    private boolean isStop = false;
    private Button mLoginSubmit;

    @Override
    protected int layoutId() {
        return R.layout.activity_log_in;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Guards the terms dialog callback so its Protocol row is saved at most once, even if the
     * callback fires several times.
     */
    private boolean isBoo = false;
    private View mLlCode;
    private View mLlSwitch;
    private TextView mTvAgree, mTvAgree2, mTvAgree3;
    private CheckBox mCbAgree;

    @SuppressLint("SetTextI18n")
    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        ActivityCollector.addActivity(this);
        myApplication = MyApplication.getInstance();
        mLlSwitch = findViewById(R.id.ll_switch);
        login_name = findViewById(R.id.login_name);
        //设置账号输入为邮箱类型
        login_name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        login_pass = findViewById(R.id.login_pass);

        longIn_show = findViewById(R.id.longIn_show);
        longIn_delete = findViewById(R.id.longIn_delete);
        longIn_delete1 = findViewById(R.id.longIn_delete1);

        login_SignUp = findViewById(R.id.login_SignUp);
        login_forget = findViewById(R.id.login_forget);

        mLoginSubmit = findViewById(R.id.btn_submit);
        mLoginSubmit.setText(R.string.login_title);

        mLlCode = findViewById(R.id.ll_code);
        // The verification-code row and the switch row stay hidden, so only the account and
        // password fields take input.
        mLlCode.setVisibility(View.GONE);
        mLlSwitch.setVisibility(View.GONE);

        mTvAgree = findViewById(R.id.tv_agree);
        mTvAgree2 = findViewById(R.id.tv_agree2);
        mTvAgree3 = findViewById(R.id.tv_agree3);
        mCbAgree = findViewById(R.id.cb_agree);

        //设置输入框文字变化监听器
        login_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    longIn_delete.setVisibility(View.VISIBLE);
                } else {
                    longIn_delete.setVisibility(View.GONE);
                }
                // Both watchers apply the same rule from their own side. For example, with the
                // account "a@b" and the password "12345" the button stays disabled, and typing a
                // sixth password character enables it and swaps the background.
                if (s.length() != 0 && login_pass.getText().length() > 5) {
                    mLoginSubmit.setEnabled(true);
                    mLoginSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mLoginSubmit.setEnabled(false);
                    mLoginSubmit.setBackgroundResource(R.drawable.login_btn_back1);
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
                // A length above 5 means at least six characters. The account is trimmed here, so
                // spaces alone do not count as an account.
                if (s.length() > 5 && !login_name.getText().toString().trim().equals("")) {
                    mLoginSubmit.setEnabled(true);
                    mLoginSubmit.setBackgroundResource(R.drawable.my_btn_back);
                } else {
                    mLoginSubmit.setEnabled(false);
                    mLoginSubmit.setBackgroundResource(R.drawable.login_btn_back1);
                }

            }
        });
        // Swaps between the masking and plain transformation methods and keeps the icon and
        // passwordShown in step with the choice.
        longIn_show.setOnClickListener(v -> {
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

        longIn_delete.setOnClickListener(v -> login_name.setText(""));
        longIn_delete1.setOnClickListener(v -> login_pass.setText(""));
        login_SignUp.setOnClickListener(v ->
                startActivity(new Intent(LogInActivity.this, SignUpActivity.class)));
        login_forget.setOnClickListener(v ->
                startActivity(new Intent(LogInActivity.this, ForgetActivity.class)));

        mLoginSubmit.setOnClickListener(v -> {
            // With the terms box unchecked, nothing is sent and only a hint toast appears.
            if (!mCbAgree.isChecked()) {
                showToast(getString(R.string.content_gentle_hint));
            } else {
                final String account = login_name.getText().toString().trim();
                // The dialog's isShow state is read by the response callback, so it must be shown
                // before the request starts.
                loginDialog.onShow();
                // The trimmed password is hashed with ToolUtil.md5 before it is passed, and the
                // second argument is a fixed string.
                HttpUtil.sendLogin(account, "zaldafen", ToolUtil.md5(login_pass.getText().toString().trim()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Once onDestroy has cleared isSend, failures are dropped without touching
                        // the dialog or showing a toast.
                        if (!isSend) return;
                        loginDialog.onDismiss();
                        showToast(getString(R.string.send_login_user_error2));
                    }


                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Ignored responses are closed so the connection and its body are
                        // released.
                        if (!isSend) {
                            response.close();
                            return;
                        }
                        // A reply that arrives when the dialog is no longer showing is discarded.
                        if (!loginDialog.isShow) {
                            response.close();
                            return;
                        }
                        ResponseBody body = response.body();
                        try {
                            // Reads the whole body at once. That read can throw IOException, which
                            // is handled in the same catch as a JSON error.
                            JSONObject jsonObject = new JSONObject(body.string());
                            int code = jsonObject.getInt("code");
                            // The message value is not used, but a reply without it throws here
                            // and goes to the error branch.
                            jsonObject.getString("message");
                            loginDialog.onDismiss();
                            // The expected success shape is code 200 with data holding loginToken
                            // and a sysUser object. Any other code only shows an error toast.
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String loginToken = data.getString("loginToken");
                                JSONObject sysUser = data.getJSONObject("sysUser");
                                save(account, sysUser, loginToken);
                            } else {
                                showToast(getString(R.string.send_login_user_error));
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            // If parsing failed after the dialog was already dismissed above, the
                            // isShow check stops a second dismiss.
                            if (loginDialog.isShow) {
                                loginDialog.onDismiss();
                            }
                            showToast(getString(R.string.send_login_user_error2));
                        }
                    }
                });
            }
        });

        // The dialog must exist before isSend becomes true, because both callbacks read
        // loginDialog once the flag is set.
        initLoginDialog();
        isSend = true;

        // The span only colours the terms text, and its onClick is empty. Taps are handled by the
        // TextView listener, which opens WebVewActivity with agree_key 1 for this text and 2 for
        // the other.
        String content2 = getString(R.string.content_terms3);
        SpannableString spanableInfoFlicker2 = new SpannableString(content2);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_txt));
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        // The span covers the whole string, from 0 to its length, so all of the appended text
        // takes the colour.
        spanableInfoFlicker2.setSpan(span, 0, content2.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgree2.append(spanableInfoFlicker2);
        mTvAgree2.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebVewActivity.class);
            intent.putExtra("agree_key", 1);
            startActivity(intent);
        });

        String content1 = getString(R.string.content_terms1);
        SpannableString spanableInfoFlicker3 = new SpannableString(content1);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.main_txt));
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        };
        spanableInfoFlicker3.setSpan(span1, 0, content1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgree3.append(spanableInfoFlicker3);
        mTvAgree3.setOnClickListener(view -> {
            Intent intent = new Intent(this, WebVewActivity.class);
            intent.putExtra("agree_key", 2);
            startActivity(intent);

        });

        // Tapping the label flips the checkbox, so it acts like tapping the box itself.
        mTvAgree.setOnClickListener(view -> {
            if (mCbAgree.isChecked()) {
                mCbAgree.setChecked(false);
            } else {
                mCbAgree.setChecked(true);
            }
        });
        // The newest Protocol row decides the start state. With no row the terms dialog opens, and
        // with agree equal to 1 the box starts checked.
        Protocol protocol = LitePal.findLast(Protocol.class);
        if (protocol == null) {
            showDialog();
        } else if (protocol.getAgree() == 1) {
            mCbAgree.setChecked(true);
        }
    }

    /**
     * Built by initLoginDialog as non-cancelable, so the user cannot close it while a request is
     * pending.
     */
    LogInLoadingDialog loginDialog;

    /**
     * Fields are read in order, and the first missing or mistyped key stops parsing, so later
     * fields keep their defaults. For example, if gender is absent, sex stays 0, height stays 165
     * and weight stays 50, while name and avatarPath keep their parsed values. A JSON null comes
     * back as the text "null", which is mapped to an empty string.
     */
    @SuppressLint("WrongConstant")
    final void save(String account, JSONObject sysUser, String loginToken) {

        String avatarPath = "", name = "";
        long birthday = 897062400;
        int height = 165;
        int weight = 50;
        int sex = 0;
        try {
            avatarPath = sysUser.getString("avatarPath");
            if (avatarPath.equals("null") || avatarPath == null) {
                avatarPath = "";
            }
            name = sysUser.getString("name");
            if (name.equals("null") || name == null) {
                name = "";
            }
            birthday = sysUser.getLong("birthday");
            sex = sysUser.getInt("gender");
            height = sysUser.getInt("height");
            weight = sysUser.getInt("weight");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An existing row for this account is updated in place by id and keeps its account.
        // Otherwise a new row is saved with the account set.
        UserInfo dataBase_user = LitePal.where("mAccount = ?", account).findLast(UserInfo.class);

        UserInfo user = new UserInfo();
        user.setLoginToken(loginToken);
        user.setName(name);
        user.setSex(sex);
        // update() skips fields left at their defaults: a gender of 0 is written only through setToDefault
        if (sex == 0) {
            user.setToDefault("sex");
        }
        // The server value is multiplied by 1000 before storing, so a value of 2 is stored as
        // 2000.
        user.setAge(birthday * 1000L);
        user.setHeight(height);
        user.setWeight(weight);
        user.setState(1);
        user.setPhoto(avatarPath);

        if (dataBase_user == null) {
            user.setMAccount(account);
            user.save();
        } else {
            user.update(dataBase_user.getId());
        }
        // Only the agree column is written back. Because it is written only while agree is not 1,
        // initSDK runs just on the first login after the terms become agreed.
        Protocol findLast = LitePal.findLast(Protocol.class);
        if (findLast.getAgree() != 1) {
            Protocol protocol = new Protocol();
            protocol.setAgree(1);
            protocol.update(findLast.getId());
            myApplication.initSDK();
        }
        // Finishing after starting MainActivity keeps Back from returning to the login form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initLoginDialog() {
        loginDialog = new LogInLoadingDialog.Builder
                (this).setMessage(getString(R.string.content_login_dialog))
                .setCancelable(false)
                .setCancelOutside(false).create();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 退出程序
     */
    private void startTimer() {
        // The first Back press shows the exit hint and opens a 4000 ms window. When that window
        // ends, the timer resets isStop.
        Toast.makeText(LogInActivity.this, getString(R.string.exit_program), Toast.LENGTH_LONG).show();
        isStop = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, which is why stopTimer is synchronized against
                // the call from onBackPressed.
                stopTimer();
            }
        }, 4000);
    }

    /**
     * 停止定时器
     */
    private synchronized void stopTimer() {
        // The null check lets both the timer task and a second Back press call this without
        // cancelling twice.
        if (timer != null) {
            isStop = false;
            timer.cancel();
            timer = null;
        }
    }

    private void showDialog() {
        // The first time the dialog's callback fires, a Protocol row with agree 0 and language 0
        // is saved. On later starts that row exists, so this dialog is not shown again.
        MyDialog4 myDialog = new MyDialog4(this, LogInActivity.this, R.style.mdialog, new MyDialog4.OncloseListener() {
            @Override
            public void onClick(boolean b) {
                if (!isBoo) {
                    isBoo = true;
                    Protocol protocol = new Protocol();
                    protocol.setAgree(0);
                    protocol.setLanguage(0);
                    protocol.save();
                }

            }
        }).setNegativeButtonView(false);
        myDialog.show();
        Window window = myDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The window is sized from the display: on a 2000 by 1080 pixel display it becomes 1160
        // pixels high and 864 pixels wide.
        p.height = (int) (d.getHeight() * 0.58);
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);

    }


    /**
     * Gate for the login callbacks: false until initUI finishes setting up and false again after
     * onDestroy.
     */
    boolean isSend = false;

    @Override
    public void onBackPressed() {
        // A second press while isStop is still true, within four seconds of the first, cancels the
        // timer, stops ForegroundService and closes the screen.
        if (!isStop) {
            // 第一次按返回键时提示再按一次退出
            startTimer();
        } else {
            stopTimer();
            // 停止服务
            Intent intent = new Intent(this, ForegroundService.class);
            stopService(intent);
            finish();
        }
    }


    /**
     * 忽略未完成的登录请求的回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request still in flight after this point finds isSend false and leaves the UI
        // untouched.
        isSend = false;
    }
}
