/*
 * Settings screen that sends the user to the language, sports-permission, password and web terms
 * screens, and handles sign-out and account deletion. Both sign-out and account deletion go
 * through XPopup confirm dialogs. Sign-out is local only: it disconnects devices, resets the
 * user's state column, releases ManagerServer and returns to login. Account deletion first sends a
 * DELETE request with the stored token, and only a response code of 200 clears the user and device
 * rows and returns to login. The language label and the notification-listener status are read from
 * the Protocol table and from the system, and the status is refreshed in each onResume.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.ForgetActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MySettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvToTitle;
    private View mLLToBack, mRlMessageNotification, mRlSelectLanguage, mRlUnitSetting, mRlSportsPermissions
            , mRlNotificationReminder, mRlFunctionIntroduction, mRlChangePassword, mRlAccountCancellation, mBtnSignOut;
    private TextView mTvMessageSwitch, mTvTermsOfService, mTvPrivacyPolicy;
    /**
     * Display names indexed by the stored language code: 0 follow system, 1 Chinese, 2 English.
     */
    private String[] Languages = null;
    private int language = 0;
    /**
     * Re-entry guards: once a confirm handler sets one of these, repeated confirmations do nothing
     * until a failure path clears the flag.
     */
    private boolean isSignOut = false, isAccountCancellation = false;
    private ManagerServer managerServer = null;
    private BasePopupView mAccountCancellationDialog, signOutDialog;
    private TextView tvLanguage;
    /**
     * Cleared in onDestroy so that network callbacks arriving after the screen is gone return
     * without showing toasts or touching state.
     */
    private boolean isSend = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_my_settings;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_setting);
        mTvToTitle.setVisibility(View.VISIBLE);
        mLLToBack = findViewById(R.id.ll_return);
        mLLToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlMessageNotification = findViewById(R.id.rl_message_notification);
        mRlMessageNotification.setOnClickListener(this);
        mTvMessageSwitch = findViewById(R.id.tv_message_switch);
        mRlSelectLanguage = findViewById(R.id.rl_select_language);
        mRlSelectLanguage.setOnClickListener(this);
        mRlUnitSetting = findViewById(R.id.rl_unit_setting);
        mRlSportsPermissions = findViewById(R.id.rl_sports_permissions);
        mRlSportsPermissions.setOnClickListener(this);
        mRlNotificationReminder = findViewById(R.id.rl_notification_reminder);
        mRlFunctionIntroduction = findViewById(R.id.rl_function_introduction);
        mRlChangePassword = findViewById(R.id.rl_change_password);
        mRlChangePassword.setOnClickListener(this);
        mRlAccountCancellation = findViewById(R.id.rl_account_cancellation);
        mRlAccountCancellation.setOnClickListener(this);
        mBtnSignOut = findViewById(R.id.btn_sign_out);
        mBtnSignOut.setOnClickListener(this);
        mTvTermsOfService = findViewById(R.id.tv_termsOfService);
        mTvTermsOfService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvTermsOfService.setOnClickListener(v -> {
            Intent intent=new Intent(this,WebVewActivity.class);
            // agree_key chooses the document that WebVewActivity shows: 1 here for the terms, 2
            // below for privacy.
            intent.putExtra("agree_key",1);
            startActivity(intent);

        });
        mTvPrivacyPolicy = findViewById(R.id.tv_privacyPolicy);
        mTvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPrivacyPolicy.setOnClickListener(v -> {
            Intent intent=new Intent(this,WebVewActivity.class);
            intent.putExtra("agree_key",2);
            startActivity(intent);

        });
        managerServer = ManagerServer.getInstance(this);
        Languages = new String[]{getString(R.string.content_follow_system), getString(R.string.content_chinese), getString(R.string.content_english)};
        tvLanguage = findViewById(R.id.tv_language);
        // A failed lookup is only logged and leaves language at 0, so the label then reads as
        // follow system.
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol != null) language = protocol.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored code must be 0, 1 or 2 to index Languages; this call is outside the try
        // block.
        tvLanguage.setText(Languages[language]);
        initSignOutDialog();
        initAccountCancellationDialog();

        isSend = true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    /**
     * Builds a fresh confirm dialog. Because isDestroyOnDismiss is true, onClick rebuilds it
     * before each show instead of reusing a dismissed instance.
     */
    protected void initAccountCancellationDialog() {
        mAccountCancellationDialog = new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asConfirm("", getString(R.string.cancel_this_account1),
                        getString(R.string.content_cancel),
                        getString(R.string.ok),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (!isAccountCancellation) {
                                    isAccountCancellation = true;
                                    String token = managerServer.getToken();
                                    // The request is sent only when a token is present.
                                    if (token.length() > 0) {
                                        HttpUtil.sendDelete(token, new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // Failure path: a network error clears the guard so
                                                // that the user can confirm again.
                                                if (!isSend) {
                                                    return;
                                                }
                                                showToast(getString(R.string.content_account_cancellation_error));
                                                isAccountCancellation = false;
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                if (!isSend) {
                                                    // After destroy the response is closed and dropped
                                                    // unread.
                                                    response.close();
                                                    return;
                                                }
                                                ResponseBody responseBody = response.body();
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseBody.string());
                                                    int code = jsonObject.getInt("code");
                                                    // getString throws JSONException when the message
                                                    // key is absent, which sends a reply without it to
                                                    // the error branch below.
                                                    jsonObject.getString("message");
                                                    if (code == 200) {
                                                        managerServer.allDisconnect();
                                                        // The uid is read before ManagerServer.release(), so
                                                        // the UserInfo row is deleted using the live
                                                        // instance's id. All ConnectDevice rows are then
                                                        // removed regardless of owner.
                                                        LitePal.deleteAll(UserInfo.class, "id = ?", managerServer.getUId() + "");
                                                        LitePal.deleteAll(ConnectDevice.class);
                                                        ManagerServer.release();
                                                        startActivity(new Intent(MySettingsActivity.this, LogInActivity.class));
                                                        ActivityCollector.removeActivity();
                                                    } else {
                                                        showToast(getString(R.string.content_renovate_error2));
                                                        isAccountCancellation = false;
                                                    }
                                                } catch (IOException | JSONException e) {
                                                    if (!isSend) {
                                                        return;
                                                    }
                                                    showToast(getString(R.string.content_renovate_error2));
                                                    isAccountCancellation = false;
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false);
    }

    /**
     * Sign-out keeps the UserInfo row and only resets its state column to the default. By
     * contrast, account deletion removes the row.
     */
    protected void initSignOutDialog() {
        signOutDialog = new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asConfirm("", getString(R.string.content_are_you_sure_you_want_to_clear_the_cache),
                        getString(R.string.content_cancel),
                        getString(R.string.ok),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (!isSignOut) {
                                    isSignOut = true;
                                    // Devices are disconnected and the uid is read before release,
                                    // the same order the deletion path uses.
                                    managerServer.allDisconnect();
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setToDefault("state");
                                    userInfo.update(managerServer.getUId());
                                    ManagerServer.release();
                                    startActivity(new Intent(MySettingsActivity.this, LogInActivity.class));
                                    ActivityCollector.removeActivity();
                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false);
    }

    @Override
    public void onClick(View v) {
        // Only views that were given this listener in initUI reach this switch, so the cases with
        // empty bodies do nothing.
        switch (v.getId()) {
            case R.id.rl_message_notification:
                isNotificationEnabled();
                break;
            case R.id.rl_select_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.rl_unit_setting:
                break;
            case R.id.rl_sports_permissions:
                startActivity(new Intent(this, SportsPermissionsActivity.class));
                break;
            case R.id.rl_notification_reminder:
                break;
            case R.id.rl_function_introduction:
                break;
            case R.id.rl_change_password:
                Intent intent = new Intent(this, ForgetActivity.class);
                // forget_key 1 opens ForgetActivity in its change-password mode rather than its
                // forgotten-password mode.
                intent.putExtra("forget_key", 1);
                startActivity(intent);
                break;
            case R.id.rl_account_cancellation:
                // A second tap while the dialog is showing is ignored; a new dialog is built only
                // after the previous one was dismissed.
                if (mAccountCancellationDialog.isDismiss()) {
                    initAccountCancellationDialog();
                    mAccountCancellationDialog.show();
                }
                break;
            case R.id.btn_sign_out:
                if (signOutDialog.isDismiss()) {
                    initSignOutDialog();
                    signOutDialog.show();
                }
                break;
        }
    }

    /**
     * Opens the system notification-listener settings. If no activity handles that action, it
     * falls back to an explicit system-settings component with a fragment extra; if that also
     * fails, the error is only logged.
     */
    private void isNotificationEnabled() {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Returns true when this package appears in the system's set of enabled notification-listener
     * packages.
     */
    private boolean notificationEnable(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        return packageNames.contains(this.getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the on/off label updates after the user comes back from the
        // settings screen opened by isNotificationEnabled.
        if (notificationEnable(this)) {

            mTvMessageSwitch.setText(R.string.content_open);
        } else {

            mTvMessageSwitch.setText(R.string.content_close);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Later callbacks from the deletion request check this flag and stop early.
        isSend = false;
    }
}
