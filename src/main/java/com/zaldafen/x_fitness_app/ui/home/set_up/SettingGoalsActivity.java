/*
 * Lets the user pick a run goal by distance, time or calories, either from preset tiles or from a
 * custom keypad, then uploads the goals and opens the run screen. initUI wires every view. The
 * selected tab in position (0 distance, 1 time, 2 calories) decides which preset panel shows and
 * how keypad digits are checked and parsed. Keypad input builds up as text in mDistanceStr for all
 * three modes, and the save button converts that text into mDistance, mTime or mCalorie. At start
 * getTargetGet loads the stored goals into those fields, and sendTargetSet uploads all three
 * before launching RunActivity with the selected one, while isSend lets network callbacks be
 * ignored after onDestroy.
 */
package com.zaldafen.x_fitness_app.ui.home.set_up;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunActivity;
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

/**
 * All screen state lives in instance fields: the three goal values, the keypad text, the selected
 * tab, and two flags, one for the custom panel and one for whether callbacks may still act.
 */
public class SettingGoalsActivity extends BaseActivity {
    private View mLlSettingGoals;
    private TextView mTvToTitle;
    private View mImgToBack;
    /**
     * Preset panels for the three goal kinds; onSelected shows exactly one of them for each valid
     * position and hides the other two.
     */
    private View mLlSetUpDistance, mLlSetUpTime, mLlSetUpCalorie;
    private View mllSetUp15, mLlSetUp20, mLlSetUp30, mLlSetUp40, mLlSetUp50, mLlSetUp100;
    private View mLlSetUp21, mLlSetUp42, mLlSetUpTime1, mLlSetUpTime2, mLlSetUpTime3, mLlSetUpTime4, mLlSetUpTime5, mLlSetUpTime6;
    private View mLlSetUpK150, mLlSetUpK200, mLlSetUpK300, mLlSetUpK400, mLlSetUpK500, mLlSetUpK600;
    /**
     * Each goal has a label showing its current value and a button that opens the custom keypad
     * for that kind.
     */
    private TextView mTvSetUpDistance, mTvGoalsDistance;
    private Button mBtnDistance;
    private TextView mTvSetUpTime, mTvGoalsTime;
    private Button mBtnTime;
    private TextView mTvSetUpCalorie, mTvGoalsCalorie;
    private Button mBtnCalorie;
    private Button mBtnSetUpDistance;
    private Button mBtnSetupSave;
    /**
     * Keypad buttons; onBtnBack restyles the backgrounds of 1 to 9 to mark which digits time entry
     * accepts next, and button 0 is never restyled.
     */
    private Button mBtnNum1, mBtnNum2, mBtnNum3, mBtnNum4, mBtnNum5, mBtnNum6, mBtnNum7, mBtnNum8, mBtnNum9, mBtnNum0, mBtnNumSpot;
    private View mBtnNumDel;
    private View mLlGoalsDistance, mLlGoalsTime, mLlGoalsCalorie;
    private SmartRefreshLayout mSlGoals;
    /**
     * Custom keypad panel, shown in place of mLlSettingGoals while a custom value is typed.
     */
    private View mRlCustom;
    /**
     * mTvSetUpDistance2 shows the keypad entry, or the placeholder "--" or "--:--:--" while
     * nothing is typed; the delete handler checks for these placeholders.
     */
    private TextView mTvSetUpCustom2, mTvSetUpDistance2, mTvSetUpDistance2Unit;
    private View mLlSetupShrink;
    /**
     * Distance goal in kilometres, matching the "km" unit shown on the keypad.
     */
    private double mDistance;
    /**
     * mTime is in seconds (presets 60 to 3600, and save computes h*3600 + m*60 + s); mCalorie
     * matches the "Kcal" unit label.
     */
    private long mTime, mCalorie;
    /**
     * Sent unchanged as the sport type with both the get and the set request.
     */
    private int mSpType = 1;
    private ManagerServer managerServer;
    private CL880WearManager mCL880WearManager;
    /**
     * position is the selected tab (0 distance, 1 time, 2 calories); tyreSize is read from the
     * server response and sent back unchanged when the goals are saved.
     */
    private int position = 0, tyreSize = 0;
    /**
     * Raw keypad text for every mode, not only distance; in time mode it holds up to six digits in
     * HHMMSS order, without colons.
     */
    private String mDistanceStr = "";
    /**
     * True while the custom keypad panel is visible, so onBackPressed closes the panel instead of
     * the screen.
     */
    private boolean isBoo = false;
    /**
     * Filled from ManagerServer near the end of initUI, before the first request is sent.
     */
    private String token = "";

    /**
     * Cleared in onDestroy; every network callback checks it first so a late response does not
     * touch a finished screen.
     */
    private boolean isSend = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_setting_goals;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);//设置全屏
        ActivityCollector.addFlowActivity(this);
        mLlSettingGoals = findViewById(R.id.ll_settingGoals);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_setting_goals);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlSetUpDistance = findViewById(R.id.ll_setUp_distance);
        mLlSetUpTime = findViewById(R.id.ll_setUp_time);
        mLlSetUpCalorie = findViewById(R.id.ll_setUp_calorie);
        // These preset listeners write mTvSetUpDistance, which is only assigned further down; that
        // works because each lambda reads the field when clicked, after initUI has finished.
        mllSetUp15 = findViewById(R.id.ll_setUp_15);
        mllSetUp15.setOnClickListener(v -> {
            mTvSetUpDistance.setText("0.8");
            mDistance = 0.8;
        });
        mLlSetUp20 = findViewById(R.id.ll_setUp_20);
        mLlSetUp20.setOnClickListener(v -> {
            mTvSetUpDistance.setText("1.0");
            mDistance = 1.0;
        });
        mLlSetUp30 = findViewById(R.id.ll_setUp_30);
        mLlSetUp30.setOnClickListener(v -> {
            mTvSetUpDistance.setText("2.0");
            mDistance = 2.0;
        });
        mLlSetUp40 = findViewById(R.id.ll_setUp_40);
        mLlSetUp40.setOnClickListener(v -> {
            mTvSetUpDistance.setText("3.0");
            mDistance = 3.0;
        });
        mLlSetUp50 = findViewById(R.id.ll_setUp_50);
        mLlSetUp50.setOnClickListener(v -> {
            mTvSetUpDistance.setText("5.0");
            mDistance = 5.0;
        });
        mLlSetUp100 = findViewById(R.id.ll_setUp_100);
        mLlSetUp100.setOnClickListener(v -> {
            mTvSetUpDistance.setText("10.0");
            mDistance = 10.0;
        });
        mLlSetUp21 = findViewById(R.id.ll_setUp_21);
        mLlSetUp21.setOnClickListener(v -> {
            // The two longest presets are the half marathon (21.0975 km) and marathon (42.195 km)
            // distances.
            mTvSetUpDistance.setText("21.0975");
            mDistance = 21.0975;
        });
        mLlSetUp42 = findViewById(R.id.ll_setUp_42);
        mLlSetUp42.setOnClickListener(v -> {
            mTvSetUpDistance.setText("42.195");
            mDistance = 42.195;
        });
        mTvSetUpDistance = findViewById(R.id.tv_setUp_distance);
        mBtnDistance = findViewById(R.id.btn_distance);
        // Opens the keypad for a custom distance; onSetUpDistance(1) repeats the reset of the text
        // and panel and also shows the decimal key and the km unit.
        mBtnDistance.setOnClickListener(v -> {
            mDistanceStr = "";
            mTvSetUpDistance2.setText("--");
            mLlSettingGoals.setVisibility(View.GONE);
            mRlCustom.setVisibility(View.VISIBLE);
            onSetUpDistance(1);
            isBoo = true;
        });
        mLlSetUpTime1 = findViewById(R.id.ll_setUp_time1);
        mLlSetUpTime1.setOnClickListener(v -> {
            // Time presets store seconds, and each label is written in the same HH:MM:SS shape
            // that the save handler reads back.
            mTime = 60;
            mTvSetUpTime.setText("00:01:00");
        });
        mLlSetUpTime2 = findViewById(R.id.ll_setUp_time2);
        mLlSetUpTime2.setOnClickListener(v -> {
            mTime = 15 * 60;
            mTvSetUpTime.setText("00:15:00");
        });
        mLlSetUpTime3 = findViewById(R.id.ll_setUp_time3);
        mLlSetUpTime3.setOnClickListener(v -> {
            mTime = 30 * 60;
            mTvSetUpTime.setText("00:30:00");
        });
        mLlSetUpTime4 = findViewById(R.id.ll_setUp_time4);
        mLlSetUpTime4.setOnClickListener(v -> {
            mTime = 40 * 60;
            mTvSetUpTime.setText("00:40:00");
        });
        mLlSetUpTime5 = findViewById(R.id.ll_setUp_time5);
        mLlSetUpTime5.setOnClickListener(v -> {
            mTime = 50 * 60;
            mTvSetUpTime.setText("00:50:00");
        });
        mLlSetUpTime6 = findViewById(R.id.ll_setUp_time6);
        mLlSetUpTime6.setOnClickListener(v -> {
            mTime = 60 * 60;
            mTvSetUpTime.setText("01:00:00");
        });
        mTvSetUpTime = findViewById(R.id.tv_setUp_time);
        mBtnTime = findViewById(R.id.btn_time);
        // Opens the keypad in time mode: the decimal key is hidden and the placeholder becomes
        // "--:--:--".
        mBtnTime.setOnClickListener(v -> {
            onSetUpDistance(2);
        });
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
        mTvSetUpCalorie = findViewById(R.id.tv_setUp_calorie);
        mBtnCalorie = findViewById(R.id.btn_calorie);
        mBtnCalorie.setOnClickListener(v -> {
            onSetUpDistance(3);
        });
        mBtnSetUpDistance = findViewById(R.id.btn_setUp_distance);
        // The start button uploads the goals and moves on to the run screen in one step.
        mBtnSetUpDistance.setOnClickListener(v -> {
            sendTargetSet();
        });
        mRlCustom = findViewById(R.id.rl_custom);
        mTvSetUpCustom2 = findViewById(R.id.tv_set_up_custom2);
        mTvSetUpDistance2 = findViewById(R.id.tv_setUp_distance2);
        mTvSetUpDistance2Unit = findViewById(R.id.tv_setUp_distance2_unit);
        mBtnSetupSave = findViewById(R.id.btn_setup_save);
        // Save converts the typed text into a goal value and returns to the preset view.
        mBtnSetupSave.setOnClickListener(v -> {
            // With nothing typed, a toast is shown and the keypad panel stays open.
            if (mDistanceStr.equals("")) {
                showToast(getString(R.string.home_setup_target_cannot_be_empty));
                return;
            }
            // The parse branch is chosen by the selected tab in position, not by which custom
            // button opened the panel.
            if (position == 0) {
                try {
                    // A trailing decimal point is dropped before parsing: "12." gives point=2,
                    // len=3, digits after the point 0, so dis becomes "12" and mDistance 12.0.
                    int len = mDistanceStr.length();
                    int point = mDistanceStr.indexOf(".");
                    String dis;
                    dis = mDistanceStr;
                    if (point > 0) {
                        int len2 = len - 1 - point;
                        if (len2 == 0) {
                            dis = mDistanceStr.substring(0, point);
                        }
                    }
                    mDistance = Double.valueOf(dis);
                    mTvSetUpDistance.setText("" + dis);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (position == 2) {
                // The keypad caps calorie input at three digits, so the value fits easily in a
                // long; "450" becomes 450.
                mCalorie = Long.valueOf(mDistanceStr);
                mTvSetUpCalorie.setText("" + mDistanceStr);
            } else if (position == 1) {
                // Reads the displayed text rather than mDistanceStr, because onTransformTime has
                // already padded it with zeros and inserted colons; the fixed offsets 0-2, 3-5 and
                // 6-8 rely on that HH:MM:SS shape.
                String dis = mTvSetUpDistance2.getText().toString().trim();
                String hour = dis.substring(0, 2);
                String minute = dis.substring(3, 5);
                String second = dis.substring(6, 8);
                // An all-zero time returns early, so the panel stays open and mTime is not
                // changed.
                if (hour.equals("00") && minute.equals("00") && second.equals("00")) {
                    return;
                }
                // Example: "01:30:00" gives 3600 + 1800 + 0 = 5400 seconds.
                Long mHour = Long.valueOf(hour) * 60 * 60;
                Long mMinute = Long.valueOf(minute) * 60;
                Long mSecond = Long.valueOf(second);
                mTime = mHour + mMinute + mSecond;
                mTvSetUpTime.setText(dis);
            }
            mRlCustom.setVisibility(View.GONE);
            mLlSettingGoals.setVisibility(View.VISIBLE);
            isBoo = false;
        });
        mLlSetupShrink = findViewById(R.id.ll_setup_shrink);
        // Collapses the panel without saving; the typed text stays in mDistanceStr until the next
        // open resets it through onSetUpDistance.
        mLlSetupShrink.setOnClickListener(v -> {
            mRlCustom.setVisibility(View.GONE);
            mLlSettingGoals.setVisibility(View.VISIBLE);
            isBoo = false;
        });
        mBtnNum1 = findViewById(R.id.btn_num1);
        // Digit handler; the nine digit buttons share this logic and differ only in the digit they
        // append.
        mBtnNum1.setOnClickListener(v -> {
            // In distance mode, without a point, a displayed length above 2 means three integer
            // digits are already typed; the placeholder "--" is also 2 long, so the first digit
            // passes.
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(1);
                return;
            }
            // len2 counts the digits after the point; exactly one means the decimal is already
            // entered, so "12.5" (len 4, point 2, len2 1) refuses more digits, while "12." (len2
            // 0) accepts one.
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "1";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum2 = findViewById(R.id.btn_num2);
        // In calorie mode the three-digit cap makes "999" the largest entry this keypad can
        // produce.
        mBtnNum2.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(2);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "2";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum3 = findViewById(R.id.btn_num3);
        // In distance mode the longest entry is three integer digits plus one decimal, for example
        // "999.9".
        mBtnNum3.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(3);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "3";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum4 = findViewById(R.id.btn_num4);
        // In time mode a 4 is refused as the very first digit, because onTransformTime accepts
        // only 0 or 1 for the hours tens.
        mBtnNum4.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(4);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "4";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum5 = findViewById(R.id.btn_num5);
        // In time mode 5 is the largest digit accepted in the tens place of minutes or seconds.
        mBtnNum5.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(5);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "5";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum6 = findViewById(R.id.btn_num6);
        // In time mode 6 to 9 are refused in any tens place but accepted as a units digit, so
        // "00:06:00" is reachable but "00:60:00" is not.
        mBtnNum6.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(6);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "6";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum7 = findViewById(R.id.btn_num7);
        mBtnNum7.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(7);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "7";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum8 = findViewById(R.id.btn_num8);
        mBtnNum8.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(8);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "8";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum9 = findViewById(R.id.btn_num9);
        mBtnNum9.setOnClickListener(v -> {
            if (position == 0) {
                int point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (point == -1 && len2 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                int len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(9);
                return;
            }
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            int len2 = 0;
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "9";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNum0 = findViewById(R.id.btn_num0);
        // Zero is refused as the first character in distance and calorie modes, so those values
        // start with 1 to 9; time mode accepts a leading zero, as in "00:45:00".
        mBtnNum0.setOnClickListener(v -> {
            if (position == 0) {
                if (mDistanceStr.equals("")) {
                    return;
                }
            } else if (position == 2) {
                if (mDistanceStr.equals("")) {
                    return;
                }
            }
            int len;
            int point;
            int len2;
            if (position == 0) {
                point = mDistanceStr.indexOf(".");
                String str2 = mTvSetUpDistance2.getText().toString();
                int len3 = str2.length();
                if (point == -1 && len3 > 2) {
                    return;
                }
            } else if (position == 2) {
                String str2 = mTvSetUpDistance2.getText().toString();
                len2 = str2.length();
                if (len2 > 2) {
                    return;
                }
            } else if (position == 1) {
                onTransformTime(0);
                return;
            }

            // From here on zero follows the same append rules as the other digits, including the
            // one-decimal limit.
            len2 = 0;
            len = mDistanceStr.length();
            point = mDistanceStr.indexOf(".");
            if (point > 0) {
                len2 = len - 1 - point;
            }
            if (len2 <= 1 && len2 != 0) {
                return;
            }
            mDistanceStr += "0";
            mTvSetUpDistance2.setText(mDistanceStr);
        });
        mBtnNumSpot = findViewById(R.id.btn_num_spot);
        // A point needs at least one digit before it and no point already present; the key is only
        // shown in distance mode.
        mBtnNumSpot.setOnClickListener(v -> {
            int len = mDistanceStr.length();
            int point = mDistanceStr.indexOf(".");
            if (len > 0 && point == -1) {
                mDistanceStr += ".";
                mTvSetUpDistance2.setText(mDistanceStr);
            }
        });
        mBtnNumDel = findViewById(R.id.ll_num_del);
        // Delete removes the last typed character in every mode.
        mBtnNumDel.setOnClickListener(v -> {
            if (mDistanceStr.equals("")) {
                return;
            }
            // In time mode this call redraws the current text before trimming; the redraw that
            // reflects the deletion comes after the trim.
            if (position == 1) {
                onTransformTime(-1);
            }
            String str2 = mTvSetUpDistance2.getText().toString().trim();
            // A placeholder on screen means nothing is left to delete.
            if (str2.equals("--") || str2.equals("--:--:--")) {
                return;
            }
            mDistanceStr = mDistanceStr.substring(0, mDistanceStr.length() - 1);
            // Once empty, time mode restores "--:--:--" and marks only digit 1, since the next
            // digit is the hours tens again.
            if (mDistanceStr.length() == 0) {
                if (position == 1) {
                    onBtnBack(0);
                    mTvSetUpDistance2.setText("--:--:--");
                } else {
                    mTvSetUpDistance2.setText("--");
                }
            } else {
                // A non-empty time is re-padded by onTransformTime, for example "134" shows as
                // "13:40:00".
                if (position == 1) {
                    onTransformTime(-1);
                } else {
                    mTvSetUpDistance2.setText(mDistanceStr);
                }
            }
        });

        // The start button label is built from the run string placed into a format resource.
        String unit = getString(R.string.content_run);
        String txt = String.format(getString(R.string.home_set_up_start), unit);
        mBtnSetUpDistance.setText(txt);

        mLlGoalsDistance = findViewById(R.id.ll_goals_distance);
        // Each tab changes position and restyles the screen only when a different tab is tapped.
        mLlGoalsDistance.setOnClickListener(v -> {
            if (position != 0) {
                position = 0;
                onSelected();
            }
        });
        mTvGoalsDistance = findViewById(R.id.tv_goals_distance);
        mLlGoalsTime = findViewById(R.id.ll_goals_time);
        mLlGoalsTime.setOnClickListener(v -> {
            if (position != 1) {
                position = 1;
                onSelected();
            }
        });
        mTvGoalsTime = findViewById(R.id.tv_goals_time);
        mLlGoalsCalorie = findViewById(R.id.ll_goals_calorie);
        mLlGoalsCalorie.setOnClickListener(v -> {
            if (position != 2) {
                position = 2;
                onSelected();
            }
        });
        mTvGoalsCalorie = findViewById(R.id.tv_goals_calorie);
        mSlGoals = findViewById(R.id.sl_goals);
        mSlGoals.setRefreshHeader(new ClassicsHeader(this));
        mSlGoals.setEnableLoadMore(false);
        // Pull to refresh reloads the stored goals; result 1 finishes the refresh as failed and 2
        // as successful, both after a 500 ms delay.
        mSlGoals.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getTargetGet(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int isType) {
                        if (isType == 1) {
                            refreshlayout.finishRefresh(500, false, false);
                        } else if (isType == 2) {
                            refreshlayout.finishRefresh(500, true, false);
                        }
                    }
                });
            }
        });
        // The token must be read before getTargetGet, since the request carries it;
        // mCL880WearManager is kept for sendTargetSet.
        managerServer = ManagerServer.getInstance(this);
        mCL880WearManager = managerServer.mCL880WearManager;
        token = managerServer.getToken();
        getTargetGet(null);

        isSend = true;
    }

    /**
     * Configures and opens the keypad panel; type is 1 distance, 2 time, 3 calories, which is one
     * higher than the position numbering.
     */
    private void onSetUpDistance(int type) {
        String tips = "";
        if (type == 1) {
            mBtnNumSpot.setVisibility(View.VISIBLE);
            tips = getString(R.string.content_distance1);
            mTvSetUpDistance2Unit.setVisibility(View.VISIBLE);
            mTvSetUpDistance2Unit.setText("km");
            mTvSetUpDistance2.setText("--");
        } else if (type == 2) {
            mBtnNumSpot.setVisibility(View.INVISIBLE);
            tips = getString(R.string.content_time2);
            mTvSetUpDistance2Unit.setVisibility(View.GONE);
            mTvSetUpDistance2.setText("--:--:--");
        } else if (type == 3) {
            mBtnNumSpot.setVisibility(View.INVISIBLE);
            tips = getString(R.string.content_calorie_consumption);
            mTvSetUpDistance2Unit.setVisibility(View.VISIBLE);
            mTvSetUpDistance2Unit.setText("Kcal");
            mTvSetUpDistance2.setText("--");
        }
        // Each open starts from empty input, so an earlier unsaved entry is discarded.
        mDistanceStr = "";
        // The prompt text is built by placing the goal kind into a format resource.
        String txt = String.format(getString(R.string.home_set_up_custom2), tips);
        mTvSetUpCustom2.setText(txt);
        mLlSettingGoals.setVisibility(View.GONE);
        mRlCustom.setVisibility(View.VISIBLE);
        isBoo = true;
    }

    /**
     * Highlights the selected tab, shows its preset panel and sets the keypad digit marking to
     * match.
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
            // Distance and calories mark all of 1 to 9; time uses onBtnBack(0) instead, because
            // its first digit may only be 0 or 1 and only 1 gets marked.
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
     * Loads the stored goals; the callback is null on the first load and comes from pull to
     * refresh otherwise.
     */
    private void getTargetGet(SportsRefreshCallback sportsRefreshCallback) {
        HttpUtil.sendTargetGet(token, mSpType, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After onDestroy a failure is dropped without reporting a refresh result.
                if (!isSend) {
                    return;
                }
                Log.d("", "onFailure: ");
                if (sportsRefreshCallback != null) {
                    sportsRefreshCallback.onRefresh(1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases it when its body will not be read.
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody responseBody = response.body();
                try {
                    // Reading the body consumes it; the reply is expected to be JSON with code,
                    // message and, on success, a data object.
                    JSONObject jsonObjectA = new JSONObject(responseBody.string());
                    int code = jsonObjectA.getInt("code");
                    String message = jsonObjectA.getString("message");
                    if (code == 200) {
                        JSONObject jsonObject = jsonObjectA.getJSONObject("data");
                        onTargetGet(jsonObject);
                        if (sportsRefreshCallback != null) {
                            sportsRefreshCallback.onRefresh(2);
                        }
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(SettingGoalsActivity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        Log.d("", "message: " + message);
                        if (sportsRefreshCallback != null) {
                            sportsRefreshCallback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    if (sportsRefreshCallback != null) {
                        sportsRefreshCallback.onRefresh(1);
                    }
                }
            }
        });
    }

    /**
     * OkHttp delivers callbacks on its worker threads, so field and view updates are posted to the
     * UI thread.
     */
    private void onTargetGet(JSONObject jsonObject) {
        runOnUiThread(() -> {
            try {
                // Missing keys throw JSONException; fields read before the failing key keep their
                // new values and later ones keep the old ones.
                mCalorie = jsonObject.getLong("calories");
                mDistance = jsonObject.getDouble("distance");
                mTime = jsonObject.getLong("duration");
                tyreSize = jsonObject.getInt("tyreSize");
                // Fields take any value, but labels change only for positive values, so a stored 0
                // leaves the label's current text in place.
                if (mDistance > 0) {
                    mTvSetUpDistance.setText("" + mDistance);
                }
                if (mCalorie > 0) {
                    mTvSetUpCalorie.setText("" + mCalorie);
                }
                if (mTime > 0) {
                    mTvSetUpTime.setText(ToolUtil.transformationTimeStr(mTime));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uploads all three goals whatever tab is selected, then starts the run; the upload is
     * asynchronous, so the run screen opens without waiting for its result.
     */
    private void sendTargetSet() {
        Date date = new Date();
        // Milliseconds since the epoch divided by 1000 gives Unix seconds.
        long modifyTime = date.getTime() / 1000;
        HttpUtil.sendTargetSet(token, mSpType, mCalorie, modifyTime, mDistance, mTime, 0L, 0, tyreSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSend) {
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody responseBody = response.body();
                try {
                    JSONObject jsonObjectA = new JSONObject(responseBody.string());
                    int code = jsonObjectA.getInt("code");
                    String message = jsonObjectA.getString("message");
                    // Success needs no handling here because the screen moves on below whether or
                    // not the upload succeeds.
                    if (code == 200) {
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(SettingGoalsActivity.this, LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        Log.d("", "message: " + message);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Only a watch type of 2 gets setSportMode(0) before the run starts.
        if (mCL880WearManager.isWatchType == 2) {
            mCL880WearManager.setSportMode(0);
        }
        Intent intent = new Intent(SettingGoalsActivity.this, RunActivity.class);
        // goalsType is position + 1 (1 distance, 2 time, 3 calories), and only the matching extra
        // is added; for example the time tab with "00:30:00" gives goalsType 2 and goalsTime 1800.
        intent.putExtra("goalsType", position + 1);
        if (position == 0) {
            intent.putExtra("goalsDistance", mDistance);
        } else if (position == 1) {
            intent.putExtra("goalsTime", mTime);
        } else if (position == 2) {
            intent.putExtra("goalsCalorie", mCalorie);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        // Pairs with the addFlowActivity registration made at the start of initUI.
        ActivityCollector.removeFlowActivities();
    }

    /**
     * Handles time entry: pos 0 to 9 appends a digit and -1 only redraws; the first digit may be 0
     * or 1, any tens digit at most 5 and units any digit. Nothing happens once six digits are
     * typed.
     */
    private void onTransformTime(int pos) {
        int len = mDistanceStr.length();
        if (len < 6) {
            if (pos > -1) {
                // len becomes the digit count including this digit; odd means it lands in the tens
                // place of hours, minutes or seconds.
                len = len + 1;
                int len2 = len % 2;
                if (len2 == 1 && len == 1 && pos > 1) {
                    return;
                }
                if (len2 == 1 && pos > 5) {
                    return;
                }
                mDistanceStr += pos;
                // The highlight shows what the next digit may be: after a tens digit any digit
                // (type 3), after a units digit the next is a tens digit, 1 to 5 (type 2); "1"
                // then 3 gives "13" and onBtnBack(2).
                if (len2 == 1) {
                    onBtnBack(3);
                } else if (len2 == 0) {
                    onBtnBack(2);
                }
            } else {
                // For a redraw len is the current count, and the same parity rule restores the
                // marking.
                int len2 = len % 2;
                if (len2 == 1) {
                    onBtnBack(3);
                } else if (len2 == 0) {
                    onBtnBack(2);
                }
            }
            // Pads to six digits and inserts colons at 2 and 5: "13" becomes "130000" then
            // "13:00:00".
            StringBuffer sBuffer = new StringBuffer(mDistanceStr);
            for (int i = 0; i < 6 - len; i++) {
                sBuffer.append("0");
            }
            sBuffer.insert(2, ":");
            sBuffer.insert(5, ":");
            mTvSetUpDistance2.setText(sBuffer.toString());
        }
    }

    /**
     * Marks digits only visually: type 0 marks 1, type 2 marks 1 to 5, type 3 marks 1 to 9;
     * onTransformTime does the actual checking.
     */
    private void onBtnBack(int type) {
        if (type == 0) {
            mBtnNum1.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum2.setBackgroundResource(0);
            mBtnNum3.setBackgroundResource(0);
            mBtnNum4.setBackgroundResource(0);
            mBtnNum5.setBackgroundResource(0);
            mBtnNum6.setBackgroundResource(0);
            mBtnNum7.setBackgroundResource(0);
            mBtnNum8.setBackgroundResource(0);
            mBtnNum9.setBackgroundResource(0);
        } else if (type == 2) {
            mBtnNum1.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum2.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum3.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum4.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum5.setBackgroundResource(R.drawable.my_mine_back);
            mBtnNum6.setBackgroundResource(0);
            mBtnNum7.setBackgroundResource(0);
            mBtnNum8.setBackgroundResource(0);
            mBtnNum9.setBackgroundResource(0);
        } else if (type == 3) {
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

    @Override
    public void onBackPressed() {
        // Back first closes the keypad panel without saving; only a second press leaves the
        // screen.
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
        // Requests already in flight are not cancelled; their callbacks return early once the flag
        // below is false.
        super.onDestroy();
        //忽略后续请求回调
        isSend = false;
    }
}
