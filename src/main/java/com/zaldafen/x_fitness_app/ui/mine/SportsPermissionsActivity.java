/*
 * Guides the user to the system settings that let the app keep running in the background. One
 * button asks to exempt the app from battery optimization, and onResume shows whether that
 * exemption is already granted. The other button opens PermissionGuideDialog; when that dialog
 * calls back, a device-specific settings screen is launched. Each device-specific chain tries
 * explicit components in order, moving to the next when a launch throws. If the whole chain fails,
 * the code falls back to the app-details screen and finally to the general settings screen. A
 * language code of 0 or 2, taken from the Protocol row, selects the dialog's text and its height.
 */
package com.zaldafen.x_fitness_app.ui.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.language.LanguageUtils;
import com.zaldafen.x_fitness_app.utils.PermissionGuideDialog;

import org.litepal.LitePal;

public class SportsPermissionsActivity extends BaseActivity {
    private Button mBtnBackstage, mBtnBattery;
    private TextView mTvToTitle;
    private View mImgToBack;
    /**
     * Dialog language code: 0 for Chinese, 2 for English; no other value is ever assigned here.
     */
    private int language = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_sports_permissions;
    }

    @Override
    protected void initUI() {

        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_set_exercise_permissions);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnBattery = findViewById(R.id.btn_battery);
        mBtnBackstage = findViewById(R.id.btn_backstage);
        mBtnBattery.setOnClickListener(v -> {
            // The system request is raised only when the app is not yet exempt; once exempt, the
            // button does nothing.
            if (!isIgnoringBatteryOptimizations()) {
                requestIgnoreBatteryOptimizations();
            }
        });
        mBtnBackstage.setOnClickListener(v -> {
            //Open the specified settings interface

            PermissionGuideDialog dialog = new PermissionGuideDialog(SportsPermissionsActivity.this, R.style.mdialog, language, new PermissionGuideDialog.OncloseListener() {
                @Override
                public void onClick() {
                    // The ToolUtil checks run in this order and the first match wins. Any
                    // exception thrown from a branch, including the last launch in a chain, is
                    // caught below.
                    try {
                        if (ToolUtil.isHuawei()) {
                            goHuaweiSetting();
                        } else if (ToolUtil.isXiaomi()) {
                            goXiaomiSetting();
                        } else if (ToolUtil.isOPPO()) {
                            goOPPOSetting();
                        } else if (ToolUtil.isVIVO()) {
                            goVIVOSetting();
                        } else if (ToolUtil.isMeizu()) {
                            goMeizuSetting();
                        } else if (ToolUtil.isSamsung()) {
                            goSamsungSetting();
                        } else if (ToolUtil.isLeTV()) {
                            goLetvSetting();
                        } else if (ToolUtil.isSmartisan()) {
                            goSmartisanSetting();
                        } else {
                            showActivity();
                        }
                    } catch (Exception e) {
                        try {
                            showActivity();
                        } catch (Exception e2) {
                            // This is the last resort, used when even the app-details screen
                            // cannot be opened; the launch here is not guarded.
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);

                        }
                    }
                }

            });
            dialog.show();
            dialog.setCancelable(true);
            Window dialogWindow = dialog.getWindow();
            Display d = getWindowManager().getDefaultDisplay(); //Get screen resolution
            WindowManager.LayoutParams p = dialogWindow.getAttributes();    //Get the parameter settings for the dialog box
            // Worked example: on a 2000 by 1080 display the height is 1200 for language 0 and 1300
            // otherwise, and the width is 864.
            if (language == 0) p.height = (int) (d.getHeight() * 0.6);      //Height is set to 60 percent of the screen height
            else p.height = (int) (d.getHeight() * 0.65);      //Height is set to 65 percent of the screen height
            p.width = (int) (d.getWidth() * 0.8);        //The width is set to 80 percent of the screen width
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(p);

        });
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            // Mapping: a stored 0 resolves through the current system language, so 2 when it
            // equals en_US and 0 otherwise; a stored 1 becomes 0 and a stored 2 becomes 2. Any
            // other value, or an exception during the lookup, leaves language at 0.
            if (protocol.getLanguage() == 0) {
                // Follow System
                if (LanguageUtils.getCurrentLanguage().equals("en_US")) language = 2;
                else language = 0;
            } else if (protocol.getLanguage() == 1) language = 0; // Chinese
            else if (protocol.getLanguage() == 2) language = 2; // English
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Reports false when the PowerManager service is unavailable, which keeps the request button
     * active.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    private void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI aims the system exemption prompt at this app; any failure to start
            // it is only logged.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the settings interface for running in the background according to the phone manufacturer
     */
    final void goHuaweiSetting() {
        try {
            // Tries three screens of the same settings package in turn; only a failure of the last
            // one reaches the caller's catch.
            showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } catch (Exception e) {
            try {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            } catch (Exception ee) {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
            }
        }

    }

    final void goXiaomiSetting() {
        showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
    }

    final void goOPPOSetting() {
        try {
            // Each nested catch moves on to the next candidate; the final candidate is unguarded,
            // so its failure falls back to showActivity() in the caller.
            showActivity("com.oppo.safe.permission.startup.StartupAppListActivity");
        } catch (Exception e) {
            try {
                showActivity("com.oppo.safe");
            } catch (Exception ee) {
                try {
                    showActivity("com.coloros.oppoguardelf");
                } catch (Exception eee) {
                    try {
                        showActivity("com.coloros.phonemanager");
                    } catch (Exception eeee) {
                        showActivity("com.coloros.safecenter");
                    }
                }
            }
        }
    }

    final void goVIVOSetting() {
        try {
            showActivity("com.iqoo.secure.safeguard.PurviewTabActivity");
        } catch (Exception e) {
            showActivity("com.iqoo.secure");
        }
    }

    final void goMeizuSetting() {
        try {
            showActivity("com.meizu.safe.permission.PermissionMainActivity");
        } catch (Exception e) {
            showActivity("com.meizu.safe");
        }
    }

    final void goSamsungSetting() {
        try {
            showActivity("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
        } catch (Exception e) {
            try {
                showActivity("com.samsung.android.sm_cn");
            } catch (Exception ee) {
                showActivity("com.samsung.android.sm");
            }
        }
    }

    final void goLetvSetting() {
        showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
    }

    final void goSmartisanSetting() {
        showActivity("com.smartisanos.security");
    }

    /**
     * Launches an explicit component given by package and class name. NEW_TASK is added, and a
     * missing component throws to the caller.
     */
    private void showActivity(@NonNull String packageName, @NonNull String activityDir) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, activityDir));
        startActivity(intent);
    }

    private void showActivity(@NonNull String activityDir) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Parses a flattened "package/class" string with ComponentName.unflattenFromString; any
        // launch failure propagates to the caller's fallback chain.
        intent.setComponent(ComponentName.unflattenFromString(activityDir));
        startActivity(intent);
    }

    final void showActivity() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On newer SDK levels it opens the standard app-details screen for this package through a
        // package: URI; the other branch uses the legacy InstalledAppDetails component with the
        // package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked on every resume, so the button reflects the choice the user made in the
        // system prompt.
        boolean isIgnoring = isIgnoringBatteryOptimizations();

        if (isIgnoring) {
            // Already allowed to run in the background
            mBtnBattery.setText(R.string.content_allowed);
            mBtnBattery.setTextColor(getColor(R.color.navigation_default));
            // Resource 0 removes the background drawable, so an exemption that is already granted
            // shows as plain text.
            mBtnBattery.setBackgroundResource(0);
        } else {
            // Not yet allowed to run in the background
            mBtnBattery.setText(R.string.content_fast_allow);
            mBtnBattery.setBackgroundResource(R.drawable.my_btn_back);
        }
    }

}
