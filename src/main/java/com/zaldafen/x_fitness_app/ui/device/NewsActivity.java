/*
 * Shows a connected wearable's message-reminder switches and writes the chosen set back to the
 * device. initUI binds the views, takes the shared CL880WearManager from the ManagerServer
 * singleton and asks the device for its current alert settings. initData registers this activity
 * as the reminder callback, and onMessageReminderReceived copies the reported flags onto the
 * switches. Toggling a switch sends nothing at that moment; onDestroy packs all switch states into
 * two values through setCmd, sends them with setMessageAlert, then passes null as the callback.
 * onResume refreshes a label telling whether this app holds notification-listener access.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.MessageReminderCallback;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.SwitchButton;
import com.google.android.material.textview.MaterialTextView;

import java.util.Set;

/**
 * Implements MessageReminderCallback so the wear manager can push the device's current reminder
 * flags into this screen.
 */
public class NewsActivity extends BaseActivity implements MessageReminderCallback {

    private TextView mTvToTitle;
    private View mImgToBack;
    private ManagerServer managerServer;
    /**
     * Shared wear manager; every read and write of the reminder settings on this screen goes
     * through it.
     */
    private CL880WearManager cl880WearManager;
    /**
     * One switch per reminder category; their checked states are the only input setCmd reads when
     * it builds the command.
     */
    private SwitchButton messageFacebook, messageWhatsApp, messageSkype, messageQQ, messageWeChat, messageSms, messageMissedCall, messageOther;
    /**
     * Label that onResume sets to enabled or disabled according to notification-listener access.
     */
    private MaterialTextView setupMessageTxt;
    /**
     * Row that opens the system notification-access screen when tapped.
     */
    private View notification;

    @Override
    protected int layoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_message_reminder);
        mTvToTitle.setVisibility(View.VISIBLE);
        //初始化SDK
        managerServer = ManagerServer.getInstance(this);
        // Must be assigned before getMessageAlert at the end of this method and before initData
        // registers the callback on it.
        cl880WearManager = managerServer.mCL880WearManager;
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsActivity.this.finish();
            }
        });
        messageFacebook = findViewById(R.id.message_Facebook);
        messageFacebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a change made by touch, so the setChecked calls in
                // onMessageReminderReceived return here. A user change is also not sent right
                // away; setCmd reads the final state when the screen is destroyed.
                if (!buttonView.isPressed()) {
                    return;
                }

            }
        });
        messageWhatsApp = findViewById(R.id.message_whats_app);
        messageWhatsApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
            }
        });
        messageSkype = findViewById(R.id.message_skype);
        messageSkype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
            }
        });
        messageQQ = findViewById(R.id.message_qq);
        messageQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
            }
        });
        messageWeChat = findViewById(R.id.message_weChat);
        messageWeChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
            }
        });
        messageSms = findViewById(R.id.message_sms);
        messageSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }

            }
        });
        messageMissedCall = findViewById(R.id.message_missedCall);
        messageMissedCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }

            }
        });
        messageOther = findViewById(R.id.message_other);
        messageOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }

            }
        });
        setupMessageTxt = findViewById(R.id.setup_MessageTxt);
        notification = findViewById(R.id.notification);
        // Only opens the system access screen; the enabled label is refreshed by onResume when the
        // user comes back.
        notification.setOnClickListener(v -> {
            isNotificationEnabled();
        });
        // Requests the device's current alert settings; the reply is applied to the switches in
        // onMessageReminderReceived.
        cl880WearManager.getMessageAlert();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        cl880WearManager.addMessageReminderCallback(this);
    }

    /**
     * Reports access as granted when this app's package name appears in the set of packages
     * enabled as notification listeners.
     */
    private boolean notificationEnable(Context context) {
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        if (packageNames.contains(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Opens the notification-listener settings screen and returns nothing. The standard settings
     * action is tried first. If no activity handles it, an explicit component in the system
     * Settings app is launched with an extra naming the access fragment. A failure there is only
     * printed.
     */
    private void isNotificationEnabled() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so the label reflects a change the user made in system
        // settings while away.
        if (notificationEnable(this)) {
            setupMessageTxt.setText(R.string.enabled);
        } else {
            setupMessageTxt.setText(R.string.disabled);
        }
    }

    /**
     * Widget updates are posted through runOnUiThread so this works whichever thread the manager
     * calls from. isIncomingCall has no switch on this screen and is not shown.
     */
    @Override
    public void onMessageReminderReceived(BluetoothDevice device, boolean isFacebook, boolean isWhatsApp, boolean isSkype, boolean isQQ, boolean isWeChat, boolean isSMS, boolean isIncomingCall, boolean isMissedCall, boolean isOther) {
        runOnUiThread(() -> {
            messageFacebook.setChecked(isFacebook);
            messageWhatsApp.setChecked(isWhatsApp);
            messageSkype.setChecked(isSkype);
            messageQQ.setChecked(isQQ);
            messageWeChat.setChecked(isWeChat);
            messageSms.setChecked(isSMS);
            messageMissedCall.setChecked(isMissedCall);
            messageOther.setChecked(isOther);
        });
    }

    /**
     * Builds the reminder mask from the switches. Each checked category adds its own bit to cmd1,
     * from Facebook 0x80 down to missed call 0x01, and the other category sets cmd2 to 1. Example:
     * Facebook, SMS and missed call checked give 0x80 + 0x04 + 0x01 = 0x85 (133) with cmd2 = 0.
     * Because every bit is distinct, adding gives the same value as OR. Exceptions are printed and
     * swallowed, so the user sees no error.
     */
    public void setCmd() {
        try {
            long cmd1 = 0;
            long cmd2 = 0;
            if (messageFacebook.isChecked()) {
                cmd1 += 0x80;
            }
            if (messageWhatsApp.isChecked()) {
                cmd1 += 0x40;
            }
            if (messageSkype.isChecked()) {
                cmd1 += 0x20;
            }
            if (messageQQ.isChecked()) {
                cmd1 += 0x10;
            }
            if (messageWeChat.isChecked()) {
                cmd1 += 0x08;
            }
            if (messageSms.isChecked()) {
                cmd1 += 0x04;
            }
            if (messageMissedCall.isChecked()) {
                cmd1 += 0x01;
            }
            if (messageOther.isChecked()) {
                cmd2 = 1;
            }
            cl880WearManager.setMessageAlert(cmd1, cmd2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sending here means the final switch states go out however the screen is closed, whether
        // by the back row or otherwise.
        setCmd();
        // Passes null in place of this activity as the reminder callback.
        cl880WearManager.addMessageReminderCallback(null);
    }
}
