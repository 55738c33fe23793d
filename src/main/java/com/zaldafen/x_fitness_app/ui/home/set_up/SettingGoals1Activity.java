/*
 * Lets the user pick a ride goal (distance, duration or calories) from preset tiles or a custom
 * on-screen keypad, keeps the goals in sync with the server, and then starts the ride screen.
 * initUI binds the views, fetches the stored goals through getTargetGet, and fills the labels via
 * onTargetGet. The selected tab, held in position, decides which preset section is shown and how
 * keypad digits are read. The keypad writes into the shared buffer mDistanceStr; onTransformTime
 * turns time input into an HH:MM:SS display, and onBtnBack highlights the digits allowed next. The
 * start button runs sendTargetSet, which uploads all three goals and opens RideActivity with only
 * the selected one, while network callbacks check isSend, which onDestroy clears.
 */
package com.zaldafen.x_fitness_app.ui.home.set_up;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingGoals1Activity extends BaseActivity {

    /**
     * Root of the preset-goal screen; it is hidden while the custom keypad panel mRlCustom is
     * shown and made visible again when that panel closes.
     */
    private View mLlSettingGoals;
    private TextView mTvToTitle;
    private View mImgToBack;
    /**
     * Preset sections for the three goal types; onSelected shows the one matching position and
     * hides the other two.
     */
    private View mLlSetUpDistance, mLlSetUpTime, mLlSetUpCalorie;
    private View mllSetUp5, mLlSetUp10, mLlSetUp15, mLlSetUp20, mLlSetUp30,
            mLlSetUp40, mLlSetUp50, mLlSetUp100;
    private Button mBtnDistance;
    private TextView mTvSetUpDistance;
    private View mLlSetUpTime1, mLlSetUpTime2, mLlSetUpTime3, mLlSetUpTime4, mLlSetUpTime5, mLlSetUpTime6;
    private Button mBtnTime;
    private TextView mTvSetUpTime;
    private View mLlSetUpK150, mLlSetUpK200, mLlSetUpK300, mLlSetUpK400, mLlSetUpK500, mLlSetUpK600;
    private Button mBtnCalorie;
    private TextView mTvSetUpCalorie;

    /**
     * Start button; initUI fills its label with the ride mode name, and a tap runs sendTargetSet.
     */
    private Button mBtnSetUpDistance;

    /**
     * Custom-entry panel: a title, the value display mTvSetUpDistance2 with its unit label, and
     * the numeric keypad.
     */
    private View mRlCustom;
    private TextView mTvSetUpCustom2, mTvSetUpDistance2, mTvSetUpDistance2Unit;
    private Button mBtnSetupSave, mBtnNum1, mBtnNum2, mBtnNum3, mBtnNum4, mBtnNum5, mBtnNum6,
            mBtnNum7, mBtnNum8, mBtnNum9, mBtnNum0, mBtnNumSpot;
    private View mLlSetupShrink, mBtnNumDel;

    /**
     * Tab headers for distance, time and calorie; onSelected gives the selected one the indicator
     * background and main text colour.
     */
    private View mLlGoalsDistance, mLlGoalsTime, mLlGoalsCalorie;
    private TextView mTvGoalsDistance, mTvGoalsTime, mTvGoalsCalorie;

    private SmartRefreshLayout mSlGoals;//下拉刷新控件

    /**
     * Sent unchanged with both the goal fetch and the goal update requests.
     */
    private int mSpType = 4;//运动类型
    /**
     * Selected goal tab: 0 distance, 1 time, 2 calorie. It decides how keypad presses are read,
     * what the save button parses, and the goalsType (position + 1) passed to RideActivity.
     */
    private int position = 0;
    /**
     * Read from the server in onTargetGet and sent back unchanged in sendTargetSet; it stays 0 if
     * the fetch never succeeds.
     */
    private int tyreSize = 0;//轮胎

    /**
     * mTime is in seconds: presets use 1800 to 9000, and a custom HH:MM:SS entry becomes
     * hours*3600 + minutes*60 + seconds. All three goals are uploaded together whatever tab is
     * selected.
     */
    private long mCalorie, mTime;
    /**
     * Distance goal; the keypad shows it with a km unit and allows at most one decimal place.
     */
    private double mDistance;

    /**
     * Raw keypad buffer shared by all three goal types. It holds text like "12.5" for distance,
     * digits only for calories, and up to six digits without colons for time (for example
     * "013000"). onSetUpDistance resets it to empty whenever it opens the panel.
     */
    private String mDistanceStr = "";
    /**
     * True while the custom keypad panel is showing; onBackPressed uses it to close that panel
     * instead of the activity.
     */
    private boolean isBoo = false;

    ///后台数据
    private ManagerServer managerServer;
    private String token = "";
    /**
     * Cleared in onDestroy; each network callback in this class checks it first, so a late reply
     * does not touch a destroyed activity.
     */
    private boolean isSend = true;

    /**
     * Taken from ManagerServer in initUI; sendTargetSet uses it to switch the watch sport mode
     * when isWatchType is 2.
     */
    private CL880WearManager mCL880WearManager;

    /**
     * 加载ui布局文件用
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_setting_goals1;
    }

    /**
     * 初始化数据用
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Binds views and listeners, then reads the token and loads the saved goals. The token must be
     * set before getTargetGet runs, because the request is built with it.
     */
    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        // Registers this screen in ActivityCollector's flow list; sendTargetSet later calls
        // removeFlowActivities on that list.
        ActivityCollector.addFlowActivity(this);
        mLlSettingGoals = findViewById(R.id.ll_settingGoals);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_setting_goals);
        mTvToTitle.setVisibility(View.VISIBLE);

        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        mLlSetUpDistance = findViewById(R.id.ll_setUp_distance);
        mLlSetUpTime = findViewById(R.id.ll_setUp_time);
        mLlSetUpCalorie = findViewById(R.id.ll_setUp_calorie);

        // These preset listeners write to mTvSetUpDistance, which is only looked up further down.
        // This works because each lambda reads the field when tapped, after initUI has finished.
        mllSetUp5 = findViewById(R.id.ll_setUp_5);
        mllSetUp5.setOnClickListener(v -> {
            mTvSetUpDistance.setText("5.00");
            mDistance = 5;
        });

        mLlSetUp10 = findViewById(R.id.ll_setUp_10);
        mLlSetUp10.setOnClickListener(v -> {
            mTvSetUpDistance.setText("10.00");
            mDistance = 10;
        });

        mLlSetUp15 = findViewById(R.id.ll_setUp_15);
        mLlSetUp15.setOnClickListener(v -> {
            mTvSetUpDistance.setText("15.00");
            mDistance = 15;
        });

        mLlSetUp20 = findViewById(R.id.ll_setUp_20);
        mLlSetUp20.setOnClickListener(v -> {
            mTvSetUpDistance.setText("20.00");
            mDistance = 20;
        });

        mLlSetUp30 = findViewById(R.id.ll_setUp_30);
        mLlSetUp30.setOnClickListener(v -> {
            mTvSetUpDistance.setText("30.00");
            mDistance = 30;
        });

        mLlSetUp40 = findViewById(R.id.ll_setUp_40);
        mLlSetUp40.setOnClickListener(v -> {
            mTvSetUpDistance.setText("40.00");
            mDistance = 40;
        });

        mLlSetUp50 = findViewById(R.id.ll_setUp_50);
        mLlSetUp50.setOnClickListener(v -> {
            mTvSetUpDistance.setText("50.00");
            mDistance = 50;
        });

        mLlSetUp100 = findViewById(R.id.ll_setUp_100);
        mLlSetUp100.setOnClickListener(v -> {
            mTvSetUpDistance.setText("100.00");
            mDistance = 100;
        });

        mTvSetUpDistance = findViewById(R.id.tv_setUp_distance);

        // Opens the keypad for a custom distance; onSetUpDistance(1) sets the km unit, the dot key
        // and the panel title.
        mBtnDistance = findViewById(R.id.btn_distance);
        mBtnDistance.setOnClickListener(v -> {
            mDistanceStr = "";
            mTvSetUpDistance2.setText("--");
            mLlSettingGoals.setVisibility(View.GONE);
            mRlCustom.setVisibility(View.VISIBLE);
            onSetUpDistance(1);//距离自定义
            isBoo = true;
        });

        // Time presets store seconds: 1800 is 30 minutes, 3600 one hour, and 9000 two and a half
        // hours.
        mLlSetUpTime1 = findViewById(R.id.ll_setUp_time1);
        mLlSetUpTime1.setOnClickListener(v -> {
            mTime = 1800;
            mTvSetUpTime.setText(R.string.home_003000);
        });

        mLlSetUpTime2 = findViewById(R.id.ll_setUp_time2);
        mLlSetUpTime2.setOnClickListener(v -> {
            mTime = 2700;
            mTvSetUpTime.setText(R.string.home_004500);
        });

        mLlSetUpTime3 = findViewById(R.id.ll_setUp_time3);
        mLlSetUpTime3.setOnClickListener(v -> {
            mTime = 3600;
            mTvSetUpTime.setText(R.string.home_01000);
        });

        mLlSetUpTime4 = findViewById(R.id.ll_setUp_time4);
        mLlSetUpTime4.setOnClickListener(v -> {
            mTime = 5400;
            mTvSetUpTime.setText(R.string.home_01300);
        });

        mLlSetUpTime5 = findViewById(R.id.ll_setUp_time5);
        mLlSetUpTime5.setOnClickListener(v -> {
            mTime = 7200;
            mTvSetUpTime.setText(R.string.home_02000);
        });

        mLlSetUpTime6 = findViewById(R.id.ll_setUp_time6);
        mLlSetUpTime6.setOnClickListener(v -> {
            mTime = 9000;
            mTvSetUpTime.setText(R.string.home_02300);
        });

        mTvSetUpTime = findViewById(R.id.tv_setUp_time);//上面两条是时间控件

        mBtnTime = findViewById(R.id.btn_time);
        mBtnTime.setOnClickListener(v -> onSetUpDistance(2));//时间自定义

        mLlSetUpK150 = findViewById(R.id.ll_setUp_k150);
        mLlSetUpK150.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("150");
            mCalorie = 150;
        });

        mLlSetUpK200 = findViewById(R.id.ll_setUp_k200);
        mLlSetUpK200.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("200");
            mCalorie = 200;
        });

        mLlSetUpK300 = findViewById(R.id.ll_setUp_k300);
        mLlSetUpK300.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("300");
            mCalorie = 300;
        });

        mLlSetUpK400 = findViewById(R.id.ll_setUp_k400);
        mLlSetUpK400.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("400");
            mCalorie = 400;
        });

        mLlSetUpK500 = findViewById(R.id.ll_setUp_k500);
        mLlSetUpK500.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("500");
            mCalorie = 500;
        });

        mLlSetUpK600 = findViewById(R.id.ll_setUp_k600);
        mLlSetUpK600.setOnClickListener(v -> {
            mTvSetUpCalorie.setText("600");
            mCalorie = 600;
        });

        mTvSetUpCalorie = findViewById(R.id.tv_setUp_calorie);//上面两条是卡路里控件

        mBtnCalorie = findViewById(R.id.btn_calorie);
        mBtnCalorie.setOnClickListener(view -> onSetUpDistance(3));//卡路里自定义

        // Uploads the goals and starts the ride; see sendTargetSet.
        mBtnSetUpDistance = findViewById(R.id.btn_setUp_distance);
        mBtnSetUpDistance.setOnClickListener(v -> sendTargetSet());

        mRlCustom = findViewById(R.id.rl_custom);
        mTvSetUpCustom2 = findViewById(R.id.tv_set_up_custom2);
        mTvSetUpDistance2 = findViewById(R.id.tv_setUp_distance2);
        mTvSetUpDistance2Unit = findViewById(R.id.tv_setUp_distance2_unit);

        mBtnSetupSave = findViewById(R.id.btn_setup_save);
        mBtnSetupSave.setOnClickListener(v -> {
            // An empty buffer means nothing was typed, so a toast is shown and the panel stays
            // open.
            if (mDistanceStr.equals("")) {
                showToast(getString(R.string.home_setup_target_cannot_be_empty));
                return;
            }

            if (position == 0) {
                try {
                    int length = mDistanceStr.length();//获取总长度
                    int indexOf = mDistanceStr.indexOf(".");//小数点的索引（位置）
                    String str = mDistanceStr;
                    // A trailing dot is dropped before parsing, so an input of "12." sets
                    // mDistance to 12 and shows "12". An input of "12.5" passes through unchanged.
                    if (indexOf > 0 && length - 1 - indexOf == 0) {//小数点在最后一位，小数点后无数字
                        str = mDistanceStr.substring(0, indexOf);//去除小数点
                    }
                    mDistance = Double.valueOf(str);
                    mTvSetUpDistance.setText("" + str);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (position == 2) {
                // Long.valueOf expects digits only; the dot key is hidden when the calorie keypad
                // is opened, and the digit keys stop at three characters.
                mCalorie = Long.valueOf(mDistanceStr);
                mTvSetUpCalorie.setText("" + mDistanceStr);
            } else if (position == 1) {
                // Time is parsed from the displayed HH:MM:SS text rather than the buffer, so the
                // zero padding counts. For example, a buffer of "0130" shows "01:30:00" and yields
                // 3600 + 1800 = 5400 seconds.
                String textStr = mTvSetUpDistance2.getText().toString().trim();
                String hourStr = textStr.substring(0, 2);
                String minuteStr = textStr.substring(3, 5);
                String secondStr = textStr.substring(6, 8);
                // An all-zero time is refused by returning early, which leaves the keypad panel
                // open.
                if (hourStr.equals("00") && minuteStr.equals("00") && secondStr.equals("00")) {
                    return;
                }
                mTime = Long.valueOf(hourStr) * 3600 + Long.valueOf(minuteStr) * 60 + Long.valueOf(secondStr);
                mTvSetUpTime.setText(textStr);
            }
            // Closing the panel does not clear mDistanceStr; it is cleared when onSetUpDistance
            // next opens the panel.
            mRlCustom.setVisibility(View.GONE);
            mLlSettingGoals.setVisibility(View.VISIBLE);
            isBoo = false;
        });

        // Collapses the keypad without saving, so the goal fields keep their previous values.
        mLlSetupShrink = findViewById(R.id.ll_setup_shrink);
        mLlSetupShrink.setOnClickListener(v -> {
            mRlCustom.setVisibility(View.GONE);
            mLlSettingGoals.setVisibility(View.VISIBLE);
            isBoo = false;
        });

        // Digit keys 1 to 9 share this logic and differ only in the digit appended. Distance
        // allows at most three digits before the dot and calories at most three digits. Time input
        // goes to onTransformTime, which validates and displays it itself.
        mBtnNum1 = findViewById(R.id.btn_num1);
        mBtnNum1.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                // The limit is checked on the displayed text, not the buffer. The "--" placeholder
                // has length 2, so the first digit passes, and after that the text equals the
                // buffer.
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(1);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            // i counts the digits after the dot. Appending is allowed with no dot or with a dot
            // just typed (i == 0), but not once one decimal digit exists (i == 1). So "12."
            // becomes "12.1", and a further key press is ignored.
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "1";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        // Same rules as key 1, appending 2.
        mBtnNum2 = findViewById(R.id.btn_num2);
        mBtnNum2.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(2);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "2";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum3 = findViewById(R.id.btn_num3);
        mBtnNum3.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(3);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "3";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum4 = findViewById(R.id.btn_num4);
        mBtnNum4.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(4);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "4";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum5 = findViewById(R.id.btn_num5);
        mBtnNum5.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(5);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "5";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum6 = findViewById(R.id.btn_num6);
        mBtnNum6.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(6);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "6";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum7 = findViewById(R.id.btn_num7);
        mBtnNum7.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(7);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "7";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum8 = findViewById(R.id.btn_num8);
        mBtnNum8.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(8);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "8";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNum9 = findViewById(R.id.btn_num9);
        mBtnNum9.setOnClickListener(v -> {
            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(9);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "9";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        // Zero follows the digit-key rules with one extra check: it is ignored on an empty
        // distance or calorie buffer, so neither value starts with 0. Time input still accepts 0
        // first, as in "00:30:00".
        mBtnNum0 = findViewById(R.id.btn_num0);
        mBtnNum0.setOnClickListener(v -> {
            if (position == 0 || position == 2) {
                if (mDistanceStr.equals("")) {
                    return;
                }
            }

            if (position == 0) {
                int indexOf = mDistanceStr.indexOf(".");
                int length = mTvSetUpDistance2.getText().toString().length();
                if (indexOf == -1 && length > 2) {
                    return;
                }
            } else if (position == 2) {
                if (mTvSetUpDistance2.getText().toString().length() > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(0);
                return;
            }
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            int i = 0;//小数点后的位数
            if (indexOf > 0) {
                i = length - 1 - indexOf;
            }
            if (i > 1 || i == 0) {
                mDistanceStr = mDistanceStr + "0";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNumSpot = findViewById(R.id.btn_num_spot);
        mBtnNumSpot.setOnClickListener(v -> {
            int length = mDistanceStr.length();//总长度
            int indexOf = mDistanceStr.indexOf(".");//小数点在字符串中的位置
            // A dot is added only after at least one digit and only once; with an empty buffer or
            // an existing dot the key does nothing.
            if (length > 0 && indexOf == -1) {
                mDistanceStr = mDistanceStr + ".";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });

        mBtnNumDel = findViewById(R.id.ll_num_del);
        mBtnNumDel.setOnClickListener(v -> {
            // Nothing to delete on an empty buffer.
            if (mDistanceStr.equals("")) {
                return;
            }

            // For time, this first redraws the display and key highlights from the current buffer
            // length. When the buffer already holds six digits, onTransformTime does nothing.
            if (position == 1) {
                onTransformTime(-1);
            }

            String textStr2 = mTvSetUpDistance2.getText().toString().trim();
            // A placeholder means there is no typed value to remove, so the buffer is left alone.
            if (!textStr2.equals("--") && !textStr2.equals("--:--:--")) {
                mDistanceStr = mDistanceStr.substring(0, mDistanceStr.length() - 1);

                String str = mDistanceStr;
                int length = str.length();

                // Removing the last character brings back the placeholder. For time, the
                // highlights return to key 1 only, matching the rule that the first hour digit is
                // 0 or 1.
                if (length == 0) {
                    if (position == 1) {
                        onBtnBack(0);
                        mTvSetUpDistance2.setText("--:--:--");
                    } else {
                        mTvSetUpDistance2.setText("--");
                    }
                } else {
                    if (position == 1) {
                        // Redraws the shorter time buffer with padding: deleting from "0130"
                        // leaves "013", which still shows "01:30:00", with all keys highlighted
                        // for the next units digit.
                        onTransformTime(-1);
                    } else {
                        mTvSetUpDistance2.setText(mDistanceStr);
                    }
                }
            }
        });

        String sportModeStr = getString(R.string.content_ride);
        mBtnSetUpDistance.setText(String.format(getString(R.string.home_set_up_start), sportModeStr));

        // Tab taps ignore the tab that is already selected; otherwise they update position and let
        // onSelected redraw tabs, sections and highlights. mDistanceStr is not cleared here.
        mLlGoalsDistance = findViewById(R.id.ll_goals_distance);
        mLlGoalsDistance.setOnClickListener(v -> {
            if (position == 0) {
                return;
            }
            position = 0;
            onSelected();
        });

        mTvGoalsDistance = findViewById(R.id.tv_goals_distance);

        mLlGoalsTime = findViewById(R.id.ll_goals_time);
        mLlGoalsTime.setOnClickListener(v -> {
            if (position == 1) {
                return;
            }
            position = 1;
            onSelected();
        });

        mTvGoalsTime = findViewById(R.id.tv_goals_time);

        mLlGoalsCalorie = findViewById(R.id.ll_goals_calorie);
        mLlGoalsCalorie.setOnClickListener(v -> {
            if (position == 2) {
                return;
            }
            position = 2;
            onSelected();
        });

        mTvGoalsCalorie = findViewById(R.id.tv_goals_calorie);

        // Pull-to-refresh re-runs getTargetGet. The callback reports 1 for failure and 2 for
        // success, and each ends the refresh after a 500 ms delay with the matching result.
        mSlGoals = findViewById(R.id.sl_goals);
        mSlGoals.setRefreshHeader(new ClassicsHeader(this));//下拉刷新初始化
        mSlGoals.setEnableLoadMore(false);
        mSlGoals.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getTargetGet(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int msg) {
                        //刷新的回调接口
                        if (msg == 1) {
                            refreshlayout.finishRefresh(500, false, false);//传入false表示刷新失败
                        } else if (msg == 2) {
                            //完成刷新(如果延时大于0，则会有一个动画滚回去，所以可能会有延时)
                            refreshlayout.finishRefresh(500, true, false);
                        }
                    }
                });
            }
        });

        // The watch manager and the login token both come from the shared ManagerServer instance.
        managerServer = ManagerServer.getInstance(this);
        mCL880WearManager = managerServer.mCL880WearManager;
        token = managerServer.getToken();

        // The initial load passes no callback, since no refresh animation is running yet.
        getTargetGet(null);//获取后台数据接口
        isSend = true;
    }

    /**
     * Prepares the keypad panel for goal type i: 1 is distance (dot key and km unit shown), 2 is
     * time (dot and unit hidden, "--:--:--" placeholder), and 3 is calories (dot hidden, Kcal
     * unit). The buffer is cleared for any i before the preset screen is swapped for the panel.
     */
    private void onSetUpDistance(int i) {
        String str = "";
        if (i == 1) {
            mBtnNumSpot.setVisibility(View.VISIBLE);
            str = getString(R.string.content_distance1);
            mTvSetUpDistance2Unit.setVisibility(View.VISIBLE);
            mTvSetUpDistance2Unit.setText("km");
            mTvSetUpDistance2.setText("--");
        } else if (i == 2) {
            mBtnNumSpot.setVisibility(View.INVISIBLE);
            str = getString(R.string.content_time2);
            mTvSetUpDistance2Unit.setVisibility(View.GONE);
            mTvSetUpDistance2.setText("--:--:--");
        } else if (i == 3) {
            mBtnNumSpot.setVisibility(View.INVISIBLE);
            str = getString(R.string.content_calorie_consumption);
            mTvSetUpDistance2Unit.setVisibility(View.VISIBLE);
            mTvSetUpDistance2Unit.setText("Kcal");
            mTvSetUpDistance2.setText("--");
        }
        mDistanceStr = "";
        mTvSetUpCustom2.setText(String.format(getString(R.string.home_set_up_custom2), str));

        mLlSettingGoals.setVisibility(View.GONE);
        mRlCustom.setVisibility(View.VISIBLE);
        isBoo = true;
    }

    /**
     * Redraws the three tabs and sections for the current position and resets the digit
     * highlights. Distance and calories highlight all keys, while time highlights key 1 only,
     * because a time entry starts with an hour tens digit of 0 or 1.
     */
    private void onSelected() {
        if (position == 0) {
            mLlGoalsDistance.setBackgroundResource(R.drawable.my_indicator);
            mTvGoalsDistance.setTextColor(getColor(R.color.main_txt));

            mLlGoalsTime.setBackgroundResource(0);
            mTvGoalsTime.setTextColor(getColor(R.color.white));

            mLlGoalsCalorie.setBackgroundResource(0);
            mTvGoalsCalorie.setTextColor(getColor(R.color.white));

            mLlSetUpDistance.setVisibility(View.VISIBLE);
            mLlSetUpTime.setVisibility(View.GONE);
            mLlSetUpCalorie.setVisibility(View.GONE);

            onBtnBack(3);
        } else if (position == 1) {
            mLlGoalsDistance.setBackgroundResource(0);
            mTvGoalsDistance.setTextColor(getColor(R.color.white));

            mLlGoalsTime.setBackgroundResource(R.drawable.my_indicator);
            mTvGoalsTime.setTextColor(getColor(R.color.main_txt));

            mLlGoalsCalorie.setBackgroundResource(0);
            mTvGoalsCalorie.setTextColor(getColor(R.color.white));

            mLlSetUpTime.setVisibility(View.VISIBLE);
            mLlSetUpDistance.setVisibility(View.GONE);
            mLlSetUpCalorie.setVisibility(View.GONE);

            onBtnBack(0);
        } else if (position == 2) {
            mLlGoalsDistance.setBackgroundResource(0);
            mTvGoalsDistance.setTextColor(getColor(R.color.white));

            mLlGoalsTime.setBackgroundResource(0);
            mTvGoalsTime.setTextColor(getColor(R.color.white));

            mLlGoalsCalorie.setBackgroundResource(R.drawable.my_indicator);
            mTvGoalsCalorie.setTextColor(getColor(R.color.main_txt));

            mLlSetUpCalorie.setVisibility(View.VISIBLE);
            mLlSetUpTime.setVisibility(View.GONE);
            mLlSetUpDistance.setVisibility(View.GONE);

            onBtnBack(3);
        }
    }

    /**
     * 获取目标后台数据
     */
    private void getTargetGet(SportsRefreshCallback refreshCallback) {

        // Fetches the stored goals for sport type mSpType. refreshCallback may be null, as on the
        // initial load. When present, it receives 1 on a network, server-code or parse failure and
        // 2 after the goals are applied.
        HttpUtil.sendTargetGet(token, mSpType, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures after onDestroy are dropped; otherwise they count as a failed refresh.
                if (!isSend) {
                    return;
                }
                if (refreshCallback != null) {
                    //通过接口回调，传递数据给生成的对象
                    refreshCallback.onRefresh(1);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // After onDestroy, the body is closed without being read and the reply is ignored.
                if (!isSend) {
                    response.close();
                    return;
                }
                final ResponseBody responseBody = response.body();
                try {
                    // ResponseBody.string() reads the whole body and closes it, so no separate
                    // close is needed on this path.
                    JSONObject jsonObject = new JSONObject(responseBody.string());

                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");

                    // Only code 200 applies data; onTargetGet posts the field and label updates to
                    // the UI thread.
                    if (code == 200) {
                        final JSONObject jsonDataObject = jsonObject.getJSONObject("data");

                        onTargetGet(jsonDataObject);
                        if (refreshCallback != null) {
                            //通过接口回调，传递数据给生成的对象
                            refreshCallback.onRefresh(2);
                        }
                    } else if (code == 4030) {
                        // Code 4030 logs the user out and opens the login screen.
                        showToast(getString(R.string.user_non_existent));
                        // The refresh callback is not called on this path; the user is logged off
                        // and LogInActivity is started.
                        ManagerServer.logOff();

                        startActivity(new Intent(SettingGoals1Activity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        // Other codes are only logged with the server message and reported to the
                        // refresh as a failure.
                        Log.d("", "message: " + message);
                        if (refreshCallback != null) {
                            //通过接口回调，传递数据给生成的对象
                            refreshCallback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A body that is not valid JSON, or that lacks code, message or data, lands
                    // here and is reported as a failure unless the activity is already destroyed.
                    e.printStackTrace();
                    if (!isSend) {
                        return;
                    }
                    if (refreshCallback != null) {
                        //通过接口回调，传递数据给生成的对象
                        refreshCallback.onRefresh(1);
                    }
                }
            }
        });
    }

    /**
     * Copies the server goals into the fields on the UI thread. Keys are read in the order
     * calories, distance, duration, tyreSize, so a missing key throws and leaves the later fields
     * at their old values.
     */
    private void onTargetGet(JSONObject jsonObject) {
        runOnUiThread(() -> {
            try {
                mCalorie = jsonObject.getLong("calories");
                mDistance = jsonObject.getDouble("distance");
                mTime = jsonObject.getLong("duration");
                tyreSize = jsonObject.getInt("tyreSize");

                // A label is only replaced for a positive value, so a stored 0 keeps whatever the
                // label showed while the field itself becomes 0.
                if (mDistance > 0) {
                    mTvSetUpDistance.setText("" + mDistance);
                }
                if (mCalorie > 0) {
                    mTvSetUpCalorie.setText("" + mCalorie);
                }
                if (mTime > 0) {
                    // Duration arrives in seconds and is formatted by ToolUtil for display.
                    mTvSetUpTime.setText(ToolUtil.transformationTimeStr(mTime));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 更新目标后台数据
     */
    private void sendTargetSet() {
        // Start time is sent as whole seconds since the epoch.
        Date date = new Date();
        long time = date.getTime();
        long startTime = time / 1000;

        // All three goals and tyreSize are uploaded whatever tab is selected. The ride screen
        // below is opened without waiting for this reply.
        HttpUtil.sendTargetSet(token, mSpType, mCalorie, startTime, mDistance, mTime, 0L, 0, tyreSize, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Upload failures are not reported to the user.
                if (!isSend) {
                    return;
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                final ResponseBody responseBody = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Success needs no further action on this screen.
                    if (code == 200) {
                    } else if (code == 4030) {
                        // Same log-out handling as in getTargetGet.
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();

                        startActivity(new Intent(SettingGoals1Activity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        Log.d("", "message: " + message);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        /// 设置运动模式
        if (mCL880WearManager.isWatchType == 2) {
            mCL880WearManager.setSportMode(4);
        }

        Intent intent = new Intent(SettingGoals1Activity.this, RideActivity.class);
        // goalsType is position + 1, so 1 is distance, 2 time and 3 calories. Only the matching
        // goal extra is added: a double for distance and a long for time or calories.
        intent.putExtra("goalsType", position + 1);
        if (position == 0) {
            intent.putExtra("goalsDistance", mDistance);
        } else if (position == 1) {
            intent.putExtra("goalsTime", mTime);
        } else if (position == 2) {
            intent.putExtra("goalsCalorie", mCalorie);
        }
        startActivity(intent);
        // Hands the flow list built through ActivityCollector.addFlowActivity to
        // removeFlowActivities after the ride screen has been started.
        ActivityCollector.removeFlowActivities();
    }

    /**
     * Appends time digit i (0 to 9) to the six-digit HHMMSS buffer, or with i = -1 only redraws
     * it. It then shows the buffer zero-padded to six digits as HH:MM:SS. Once six digits are
     * stored, nothing changes.
     */
    private void onTransformTime(int i) {
        int length = mDistanceStr.length();
        if (length < 6) {
            if (i > -1) {
                //时分秒共六位数字
                length = length + 1;
                // Odd lengths are tens digits. The first (hour tens) must be 0 or 1, and the third
                // and fifth (minute and second tens) must be 0 to 5, so a 6 typed after "01" is
                // ignored.
                if (length % 2 == 1) {
                    if (length == 1) {
                        if (i > 1) {
                            return;
                        }
                    }
                    if (length > 1) {
                        if (i > 5) {
                            return;
                        }
                    }
                }
                mDistanceStr = mDistanceStr + i;
                // Highlights the keys allowed next. After a tens digit (odd length), any units
                // digit may follow, so all keys are highlighted; after a full pair, only 1 to 5
                // are highlighted for the next tens digit.
                if (length % 2 == 1) {
                    onBtnBack(3);
                } else if (length % 2 == 0) {
                    onBtnBack(2);
                }
            } else {
                if (length % 2 == 1) {
                    onBtnBack(3);
                } else if (length % 2 == 0) {
                    onBtnBack(2);
                }
            }
            // Padding uses length, which is the new length after an append. For example, typing 1
            // then 3 gives "13", padded to "130000" and shown as "13:00:00".
            StringBuffer sb = new StringBuffer(mDistanceStr);
            for (int k = 0; k < 6 - length; k++) {
                sb.append("0");
            }
            // The second colon goes at index 5 because the first insertion has already shifted the
            // text by one.
            sb.insert(2, ":");
            sb.insert(5, ":");
            mTvSetUpDistance2.setText(sb.toString());
        }
    }

    /**
     * Marks the allowed digit keys with my_mine_back and clears the rest: 0 marks key 1 only, 2
     * marks keys 1 to 5, and 3 marks 1 to 9. Key 0 is never touched, and other values change
     * nothing.
     */
    private void onBtnBack(int i) {
        if (i == 0) {
            mBtnNum1.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum2.setBackgroundResource(0);
            mBtnNum3.setBackgroundResource(0);
            mBtnNum4.setBackgroundResource(0);
            mBtnNum5.setBackgroundResource(0);
            mBtnNum6.setBackgroundResource(0);
            mBtnNum7.setBackgroundResource(0);
            mBtnNum8.setBackgroundResource(0);
            mBtnNum9.setBackgroundResource(0);
        } else if (i == 2) {
            mBtnNum1.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum2.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum3.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum4.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum5.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum6.setBackgroundResource(0);
            mBtnNum7.setBackgroundResource(0);
            mBtnNum8.setBackgroundResource(0);
            mBtnNum9.setBackgroundResource(0);
        } else if (i == 3) {
            mBtnNum1.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum2.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum3.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum4.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum5.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum6.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum7.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum8.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum9.setBackgroundResource(R.drawable.my_mine_back);
        }
    }

    /**
     * Back first closes the keypad panel if it is open, leaving the buffer and goals as they are;
     * only the next press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isBoo) {
            mRlCustom.setVisibility(View.GONE);
            mLlSettingGoals.setVisibility(View.VISIBLE);
            isBoo = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending getTargetGet and sendTargetSet callbacks from using this destroyed
        // activity.
        isSend = false;
    }
}
