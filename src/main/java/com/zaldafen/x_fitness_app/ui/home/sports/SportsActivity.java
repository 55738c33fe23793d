/*
 * Runs a live workout screen that combines heart-rate readings and cumulative step and distance
 * packets from a wearable with a one-second timer. Each timer tick uses the latest heart rate,
 * held in a field, to advance elapsed time, add calories, plot a heart-rate chart point and count
 * one second into a heart-rate zone. Sport packets drive steps, pace and distance. A start flag
 * gates both streams, so pausing freezes the counters and moves the device baselines along. Chart
 * points produced while the activity is stopped are buffered and drawn on resume, and confirming
 * the stop dialog saves a MainSport row, then a Sports row linked to its id.
 */
package com.zaldafen.x_fitness_app.ui.home.sports;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.chileaf.fitness.common.heart.HeartRateMeasurementCallback;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.GuideViewPagerAdapter;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.BodySportCallback;
import com.zaldafen.x_fitness_app.data.entity.MainSport;
import com.zaldafen.x_fitness_app.data.entity.Sports;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.ZoomOutPageTransformer;
import com.calvefen.chartlibrary.CardioChart;
import com.calvefen.chartlibrary.CardioChart1;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * Registers itself as the heart-rate, body-sport, page-change and device-status listener. Every
 * callback does its view work through runOnUiThread.
 */
public class SportsActivity extends BaseActivity implements HeartRateMeasurementCallback, BodySportCallback, ViewPager.OnPageChangeListener, DeviceStatusCallback {
    private View mRlToggle;
    private ImageView mImgToggle;
    private ImageView mImgDistanceIoc;
    private TextView mTxtTitleDistance;
    private TextView mTxtHr;
    private TextView mTxtAvgHr;
    private TextView mTxtMaxHr;
    private TextView mTxtSpeed;
    private TextView mTxtDistance;
    private TextView mTxtCalorie;
    private TextView mTxtTime;
    private TextView mTxtTypeView;
    private ImageButton mIbContinue;
    private ImageButton mIbFinish;
    private RelativeLayout mHeartRateZoneChartView;
    private RelativeLayout mPaceChartView;
    private LinearLayout mLayoutContainer;

    private View mllStyle;//页面指示点
    private View mllStyle1;//页面指示点
    private View mllStyle2;//页面指示点

    private ViewPager viewpager; // 对应的viewPager

    /**
     * Order matters: initView takes the zone-time chart from page 0, the bar container from page 1
     * and the pace chart from page 2.
     */
    private int[] pics = { R.layout.guid_view1, R.layout.guid_view2, R.layout.guid_view3 };// 每个页面的view数据

    private List<View> views;// 每个页面的view

    private GuideViewPagerAdapter adapter;

    /**
     * True while the workout runs and false after the pause button; both device callbacks and the
     * pause/resume handler check it.
     */
    private boolean start = true;
    /**
     * True when the toggle tile shows distance and false when it shows steps; sport packets
     * refresh only the value currently shown.
     */
    private boolean toggle = true;
    /**
     * Elapsed seconds, raised once per timer tick; it is also saved as the session time.
     */
    private long time = 0;
    /**
     * -1 means no step packet has been seen yet, so the next packet only sets the baseline.
     */
    private int previousStep = -1;
    private int mStep = 0;
    private CardioChart cardioChart;
    private CardioChart1 cardioChart1;

    private ArrayList<Integer> mRealtimeHrList = new ArrayList<>();//记录下实时心率
    private ArrayList<Integer> mData = new ArrayList<>();//某个界面不可显示的时候
    private ArrayList<Double> mData1 = new ArrayList<>();//某个界面不可显示的时候
    private int maxHr = 0;
    private int avgHr = 0;
    private ManagerServer mManagerServer;
    private UserInfo mUserInfo = null;
    /**
     * Age in years, used by the calorie formula and for the max heart rate; 24 is kept when no
     * user row loads or the computed age is 1 or less.
     */
    private int avg = 24;
    private int sex = 0;
    private int weight = 49;
    private long uId = 0;
    /**
     * Sport type from the sports_Type extra; 1 and 6 pick the run and walk icons, and the value is
     * saved with the session.
     */
    private int mType = 1;
    private long timeGetTime;
    /**
     * True between onStop and onResume; chart points are then queued in mData and mData1, and the
     * zone bars are not rebuilt.
     */
    private boolean mStop = false;
    private int selectDevice = 0;
    private CL880WearManager mCL880WearManager;
    private String mac = "";
    /**
     * One chart value per timer tick, saved as the session's heart-rate series.
     */
    private ArrayList<Integer> hrValueList = new ArrayList<>();
    /**
     * Age-based maximum heart rate computed in initUI; every reading is expressed as a percentage
     * of it.
     */
    private int mMaxHR = 0;
    /**
     * Latest strap reading, read by every tick; it is reset to 0 on disconnect.
     */
    private int hrValue = 0;
    /**
     * Unrounded running calorie total; only rounded copies are shown or saved.
     */
    private double mCalorieDouble = 0;
    private ArrayList<Double> paceList = new ArrayList<>();
    /**
     * With index, tracks the device's cumulative distance: the first packet sets this baseline and
     * each later packet adds its difference to mDistanceSum.
     */
    private double mRealTimeDistance = 0;
    private int index = 0;
    private double mDistanceSum = 0;
    /**
     * Sliding window of recent step totals, used to average steps per packet for pace.
     */
    private ArrayList<Integer> ints = new ArrayList<>();
    /**
     * Counts consecutive sport packets that averaged under one step; once enough pile up, the pace
     * reads zero.
     */
    private int mIndex = 0;
    /**
     * Seconds spent in each of the five heart-rate zones, with zone n at index n-1.
     */
    private int[] mCounts = new int[5];
    /**
     * Total seconds counted into mCounts; it is the denominator for the bar widths.
     */
    private long mHrListCount = 0;

    /**
     * Ticks every 1000 ms for up to 9000000 ms (2.5 hours). Pausing cancels it, and resuming calls
     * start, which begins that window again.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(9000000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one second to the clock, then turns the current heart rate into a
            // calorie increment, a chart value and a zone index.
            runOnUiThread(() -> {
                time++;
                String formattedTime = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                mTxtTime.setText(formattedTime);

                //卡路里计算
                double caloriesBurned = 0;
                //男性：卡路里 = -55.0969 + (0.6309 × 心率) + (0.1988 x 体重) + (0.2017 × 年龄) / 4.184 × 60 × 时间（小时）

                //女性：卡路里 = -20.4022 + (0.4472 × 心率) - (0.1263 x 体重) + (0.074 × 年龄) / 4.184 × 60 × 时间（小时）

                if (sex == 1) {//男性
                    // Per-tick share of the formula: the bracket divided by 4.184 and by 60. For a
                    // male at 150 bpm, weight 70 and age 30, the bracket is 59.505, which gives
                    // about 0.237 per tick.
                    caloriesBurned = (-55.0969 + 0.6309 * hrValue + 0.1988 * weight + 0.2017 * avg) / 4.184 / 60;
                } else {//女性
                    caloriesBurned = (-20.4022 + 0.4472 * hrValue - 0.1263 * weight + 0.074 * avg) / 4.184 / 60;
                }
                // Negative results, such as the male bracket with a heart rate of 0 at typical
                // weights, are dropped, so the total never shrinks.
                double e = 0 + caloriesBurned;
                if (e > 0) {
                    mCalorieDouble += caloriesBurned;
                }


                // Rounded to two decimals with Locale.US so the decimal point parses. The view
                // keeps its previous text until the total is above 0.
                double parseDouble = Double.valueOf(String.format(Locale.US, "%.2f", mCalorieDouble));
                if (parseDouble > 0) {
                    mTxtCalorie.setText("" + parseDouble);
                }

                int hrChart = 0;

                //x-y
                //0~50: 0~50
                //50~60: 50~100
                //60~70: 100~150
                //70~80: 150~200
                //80~90: 200~250
                //90~100: 250~300
                int index = 0;
                // A heart rate of 0 leaves hrChart and index at 0, which plots 0 and counts into
                // no zone.
                if (hrValue != 0) {
                    // Percentage of mMaxHR, truncated. With mMaxHR 189 and hrValue 160, v is 84,
                    // so index is 4 and hrChart = 4 / 10 * 50 + 200 = 220.
                    int v = (int) (((double) hrValue / mMaxHR) * 100);
                    if (v > 90) {
                        index = 5;
                        hrChart = (int) (((v - 90) / 10F) * 50 + 250);
                    } else if (v > 80 && v <= 90) {
                        index = 4;
                        hrChart = (int) (((v - 80) / 10F) * 50 + 200);
                    } else if (v > 70 && v <= 80) {
                        index = 3;
                        hrChart = (int) (((v - 70) / 10F) * 50 + 150);
                    } else if (v > 60 && v <= 70) {
                        index = 2;
                        hrChart = (int) (((v - 60) / 10F) * 50 + 100);
                    } else if (v > 50 && v <= 60) {
                        index = 1;
                        hrChart = (int) (((v - 50) / 10F) * 50 + 50);
                    } else {
                        // At 50 percent or less, this reduces to hrChart = v, so 40 percent plots
                        // at 40; index stays 0, so bindData counts no zone.
                        if (v > 0) {
                            hrChart = (int) (((v * 2) / 100F) * 50);
                        }
                    }
                }
                hrValueList.add(hrChart);



                // While stopped, points are queued for onResume instead of drawn.
                if (mStop) {
                    mData.add(hrChart);
                } else {
                    ArrayList<Integer> data = new ArrayList<>();
                    data.add(hrChart);
                    cardioChart.updateCharts(data);
                }
                // Called every tick, so each zone count grows by one second at a time.
                bindData(index);
            });
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_sports;
    }

    /**
     * Binds the views, loads the user profile to derive age, sex and weight, computes mMaxHR and
     * starts the timer; the sport type is applied last.
     */
    @Override
    protected void initUI() {


        fullScreen(this);
        // The layout is shared with RunActivity, whose countdown shows by default.
        findViewById(R.id.ll_start).setVisibility(View.GONE);
        findViewById(R.id.ll_watch_sports).setVisibility(View.VISIBLE);

        mIbContinue = findViewById(R.id.ib_continue);
        // Toggles pause. Pausing cancels the timer and swaps the two button icons; resuming
        // restores the sport icon and the pause icon and restarts the timer.
        mIbContinue.setOnClickListener(view -> {
            if (start) {
                start = false;
                mIbFinish.setImageResource(R.drawable.continue_ioc);
                mIbContinue.setImageResource(R.drawable.finish_ioc);
                countDownTimer.cancel();
            } else {
                start = true;
                if (mType == 1) {
                    mIbFinish.setImageResource(R.drawable.run_ioc);
                } else if (mType == 6) {
                    mIbFinish.setImageResource(R.drawable.walk_ioc);
                }
                mIbContinue.setImageResource(R.drawable.pause_ioc);
                countDownTimer.start();
                // Steps time back one second before ticks resume, so the first tick after resuming
                // only restores the paused value instead of advancing the clock.
                if (time >= 0) {
                    time--;
                }
            }
        });
        mIbFinish = findViewById(R.id.ib_finish);
        // The finish button opens the stop dialog only while paused.
        mIbFinish.setOnClickListener(view -> {
            if (!start) {
                showDialog(this, (String) getResources().getText(R.string.content_are_yo_sure_you_want_to_stop_training),
                        (String) getResources().getText(R.string.content_continue), (String) getResources().getText(R.string.ok));
            }
        });

        mRlToggle = findViewById(R.id.rl_toggle);
        // Switches the tile between steps and distance; distance is shown as mDistanceSum divided
        // by 100000, to two decimals.
        mRlToggle.setOnClickListener(view -> {
            if (toggle) {
                mImgDistanceIoc.setImageResource(R.drawable.steps_ioc);
                mImgDistanceIoc.setColorFilter(0x0000);
                mTxtTitleDistance.setText(R.string.content_steps);
                mImgToggle.setImageResource(R.drawable.right_white_ioc);
                mTxtDistance.setText("" + mStep);
                toggle = false;
            } else {
                mImgDistanceIoc.setImageResource(R.drawable.distance_ioc);
                mImgDistanceIoc.setColorFilter(Color.rgb(135, 27, 211));
                mTxtTitleDistance.setText(R.string.content_distance);
                mImgToggle.setImageResource(R.drawable.left_white_ioc);
                mTxtDistance.setText(String.format(Locale.US, "%.2f", mDistanceSum / 100000));
                toggle = true;
            }
        });

        mTxtHr = findViewById(R.id.txt_hr);
        mTxtSpeed = findViewById(R.id.txt_speed);
        mTxtDistance = findViewById(R.id.txt_distance);
        mTxtCalorie = findViewById(R.id.txt_calorie);

        mImgDistanceIoc = findViewById(R.id.img_distanceIoc);
        mTxtTitleDistance = findViewById(R.id.txt_titleDistance);
        mImgToggle = findViewById(R.id.img_toggle);

        mTxtTime = findViewById(R.id.txt_time);

        viewpager = findViewById(R.id.viewpager);
        mllStyle = findViewById(R.id.ll_style);
        mllStyle1 = findViewById(R.id.ll_style1);
        mllStyle2 = findViewById(R.id.ll_style2);
        mTxtTypeView = findViewById(R.id.txt_typeView);

        mTxtMaxHr = findViewById(R.id.txt_maxHr);
        mTxtAvgHr = findViewById(R.id.txt_avgHr);

        // Must run before the timer starts, because ticks draw into cardioChart and into the bar
        // container created there.
        initView();

        mManagerServer = ManagerServer.getInstance(this);
        mCL880WearManager = mManagerServer.mCL880WearManager;
        mManagerServer.addDeviceStatusCallback(this);
        try {
            // Reads the newest user row with the stored user id. A NumberFormatException while
            // parsing the birth year is caught and keeps the defaults for age, sex and weight.
            mUserInfo = LitePal.where("id = ?", mManagerServer.getUId() + "").findLast(UserInfo.class);
            if (mUserInfo != null) {
                Calendar calendar = Calendar.getInstance();
                // Age is the current year minus the first four characters of the formatted birth
                // date.
                avg = calendar.get(Calendar.YEAR) - Integer.valueOf(ToolUtil.formatYmd(mUserInfo.getAge()).substring(0, 4));
                if (avg <= 1) {
                    avg = 24;
                }
                sex = mUserInfo.getSex();
                uId = mUserInfo.getId();//用户id
                if (mUserInfo.getUnit() == 0) {
                    weight = mUserInfo.getWeight();
                } else {
                    // A non-zero unit means the stored weight is in pounds; dividing by 2.20462
                    // gives kilograms, so 110 becomes 49.
                    weight = (int) (mUserInfo.getWeight() / 2.20462);
                    if (weight <= 1) {
                        weight = 48;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Max heart rate is 205.8 - 0.685 × age, rounded through %.0f; age 24 gives 189.36, stored
        // as 189.
        mMaxHR = Integer.parseInt(String.format(Locale.US, "%.0f", (205.8 - avg * 0.685)));

        // Session start timestamp, later saved in MainSport.
        timeGetTime = new Date().getTime();
        countDownTimer.start();

        try {
            if (getIntent() != null) {
                String sportsType = getIntent().getStringExtra("sports_Type");
                if (sportsType != null) {
                    // Only types 1 and 6 change the icon; other values keep the layout default. A
                    // non-numeric extra is caught and leaves mType at 1.
                    mType = Integer.valueOf(sportsType);
                    if (mType == 1) {
                        mIbFinish.setImageResource(R.drawable.run_ioc);
                    } else if (mType == 6) {
                        mIbFinish.setImageResource(R.drawable.walk_ioc);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Subscribes this activity to the wear manager's heart-rate and sport streams, then finds the
     * device whose status events are reported.
     */
    @Override
    protected void initData(Bundle bundle) {
        mCL880WearManager.addHeartRateMeasurementCallback(this);
        mCL880WearManager.addBodySportCallback(this);

        // mac is the address of the connected device of type 2. It stays empty when there is none,
        // and then no status event matches.
        int findConnectTypeIndex = mManagerServer.findConnectTypeIndex(2);
        if (findConnectTypeIndex != -1) {
            mac = mManagerServer.macs.get(findConnectTypeIndex);
        }

    }

    /**
     * Inflates the three pages in order and attaches a chart or container from each. The pace
     * chart is seeded with a single 0 point.
     */
    private void initView() {
        if (views == null) {
            views = new ArrayList<>();
        }


        // 初始化每个页面
        for (int i = 0; i < pics.length; i++) {
            View view = LayoutInflater.from(this).inflate(pics[i], null);
            views.add(view);
            if (i == 0) {
                mHeartRateZoneChartView = view.findViewById(R.id.heart_rate_zone_chart_view);
                cardioChart = new CardioChart();
                cardioChart.setZoomEnabled(false, false);
                cardioChart.setPanEnabled(false, false);
                cardioChart.initCardioChart(this, mHeartRateZoneChartView);
            }else  if (i == 1) {
                mLayoutContainer = view.findViewById(R.id.layout_container);
            } else if (i == 2) {
                mPaceChartView = view.findViewById(R.id.pace_chart_chart_view);
                cardioChart1 = new CardioChart1();
                cardioChart1.setZoomEnabled(false, false);
                cardioChart1.setPanEnabled(false, false);
                cardioChart1.initCardioChart(this, mPaceChartView, 10);
                ArrayList<Float> floats = new ArrayList<>();
                floats.add(0F);
                cardioChart1.updateChartsFloat(floats);
            }


        }

        adapter = new GuideViewPagerAdapter(views);
        viewpager.setAdapter(adapter);


        viewpager.addOnPageChangeListener(this);

        viewpager.setPageTransformer(true, new ZoomOutPageTransformer());
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Highlights the indicator dot for the selected page and sets the caption that names its
     * chart.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mllStyle.setBackgroundResource(R.drawable.slip_circular_back);
            mllStyle1.setBackgroundResource(R.drawable.slip_circular1_back);
            mllStyle2.setBackgroundResource(R.drawable.slip_circular1_back);
            mTxtTypeView.setText(R.string.content_heart_rate_td_chart);
        } else if (position == 1) {
            mllStyle.setBackgroundResource(R.drawable.slip_circular1_back);
            mllStyle1.setBackgroundResource(R.drawable.slip_circular_back);
            mllStyle2.setBackgroundResource(R.drawable.slip_circular1_back);
            mTxtTypeView.setText(R.string.content_heart_rate_zone_chart);
        }   else if (position == 2) {
            mllStyle.setBackgroundResource(R.drawable.slip_circular1_back);
            mllStyle1.setBackgroundResource(R.drawable.slip_circular1_back);
            mllStyle2.setBackgroundResource(R.drawable.slip_circular_back);
            mTxtTypeView.setText(R.string.content_pace_chart);
        }
    }

    /**
     * From Lollipop on, lets content draw under a transparent status bar; on KitKat, sets the
     * translucent-status flag instead.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }


    /**
     * Shows a confirm popup. The cancel label has no listener and only closes it, while confirm
     * saves the session and leaves for the summary screen.
     */
    protected void showDialog(Context context, String content, String cancel, String confirm) {
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asConfirm("", content,
                        cancel, confirm,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                double tempCalories = 0;
                                // Calories are saved as 0 when the view still shows --, meaning no
                                // positive total was ever displayed.
                                if (!(mTxtCalorie.getText().toString().trim()).equals("--")) {
                                    tempCalories = Double.valueOf((String.format(Locale.US, "%.2f", mCalorieDouble)));
                                }
                                ArrayList<Integer> integers = new ArrayList<>();
                                for (int i = 0; i < 5; i++) {
                                    integers.add(mCounts[i]);
                                }
                                // The MainSport row is saved first and read back with findLast so
                                // that its id can link the Sports row; the Sports save depends on
                                // this order.
                                MainSport mainSport = new MainSport();
                                mainSport.setTimestamp(timeGetTime);
                                mainSport.setSportType(mType);
                                mainSport.setUid(uId);
                                mainSport.save();
                                MainSport mainSportTemp = LitePal.findLast(MainSport.class);
                                Sports sports = new Sports();
                                sports.setPace(paceList);
                                sports.setHeartRate(hrValueList);
                                sports.setDistance(mDistanceSum);
                                sports.setTime(time);
                                sports.setCalorie(tempCalories);
                                sports.setSteps(mStep);
                                sports.setMaxHeartRate(maxHr);
                                sports.setAvgHeartRate(avgHr);
                                sports.setCounts(integers);
                                sports.setHrListCount(mHrListCount);
                                sports.setMid(mainSportTemp.getId());
                                sports.save();
                                // Passes null to the status callback registration and stops the
                                // timer before opening the summary screen.
                                mManagerServer.addDeviceStatusCallback(null);
                                countDownTimer.cancel();
                                Intent intent = new Intent(SportsActivity.this, SportsDisplayActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, null, false)
                .show();
    }

    @Override
    public void onHeartRateMeasurementReceived(BluetoothDevice bluetoothDevice, int i, Boolean aBoolean, Integer integer, List<Integer> list) {
        // hrValue is updated even while paused, so ticks use the current reading once resumed; the
        // displayed stats change only while running.
        hrValue = i;
        if (start) {
            runOnUiThread(() -> {
                mTxtHr.setText("" + i);

                mRealtimeHrList.add(i);
                // Max and average are recomputed over all readings each time, and the average is
                // rounded to the nearest integer; readings 120, 130 and 131 give 127.
                maxHr = Collections.max(mRealtimeHrList);
                avgHr = (int) Math.round(mRealtimeHrList.stream().mapToDouble(e -> e.doubleValue()).summaryStatistics().getAverage());
                mTxtMaxHr.setText("" + maxHr);
                mTxtAvgHr.setText("" + avgHr);

            });
        }
    }

    /**
     * Turns cumulative device totals into session deltas for steps and distance, and derives pace
     * from a short window of step totals.
     */
    @Override
    public void onSportReceived(BluetoothDevice device, int step, int calories, int distance) {
        runOnUiThread(() -> {
            if (start) {
                // The device reports cumulative step totals. The first packet only sets the
                // baseline. Later packets add the difference.
                if (previousStep == -1) {
                    previousStep = step;
                } else {
                    // Totals of 1000, 1010 and 1025 leave mStep at 0, then 10, then 25.
                    int dilute = step - previousStep;
                    mStep += dilute;
                    previousStep = step;
                    if (!toggle) {
                        mTxtDistance.setText("" + mStep);
                    }
                }

                // Once four totals are held, the three differences sum to the newest minus the
                // oldest; the oldest total is then dropped, so three remain between packets.
                ints.add(mStep);
                double speed = 0;
                if (ints.size() > 3) {
                    int f = (ints.get(1) - ints.get(0)) + (ints.get(2) - ints.get(1)) + (ints.get(3) - ints.get(2));
                    double avg = f / 3.0;

                    if (avg >= 1) {
                        // For totals 0, 4, 8 and 12, avg is 4, so speed = 0.0166667 / (4 * 0.5 /
                        // 1000) ≈ 8.33 before formatting.
                        speed = 0.016666666666666666 / (avg * 0.5 / 1000);
                        mTxtSpeed.setText(ToolUtil.transformationTimeDistance(String.format(Locale.US, "%.2f", speed)));

                        paceList.add(speed);

                        mIndex = 0;
                    } else {
                        // Only the fifth low packet in a row, and later ones, reset the text to
                        // 0'00"; fewer slow packets keep the last pace shown.
                        if (mIndex > 3) {
                            mTxtSpeed.setText("0'00\"");
                        }
                        mIndex++;
                    }

                    ints.remove(0);

                }

                // speed stays 0 until the window fills, or when the average is below one step, so
                // those packets chart 0.
                if (mStop) {
                    mData1.add(speed);
                } else {
                    ArrayList<Double> data = new ArrayList<>();
                    data.add(speed);
                    cardioChart1.updateChartsDouble(data);
                }


                // index is 0 only for the very first packet, which sets the distance baseline.
                if (index == 0) {
                    mRealTimeDistance = distance;
                }

                index++;
                // From the second packet on, index reaches 2 here, so each packet adds its
                // distance difference and index drops back to 1.
                if (index == 2) {
                    mDistanceSum += (distance - mRealTimeDistance);
                    if (toggle) {
                        mTxtDistance.setText(String.format(Locale.US, "%.2f", mDistanceSum / 100000));
                    }
                    mRealTimeDistance = distance;
                    index = 1;
                }


            } else {
                // While paused, the baselines follow the device, so steps and distance covered
                // during the pause are never added.
                previousStep = step;
                mRealTimeDistance = distance;
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // From here until onResume, chart points are queued instead of drawn.
        mStop = true;

        // Each stop starts with empty buffers.
        mData = new ArrayList<>();//某个界面不可显示的时候


        mData1 = new ArrayList<>();//某个界面不可显示的时候
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStop = false;
        // Queued points are drawn in one call, and the buffers are replaced.
        if (mData.size() > 0) {
            cardioChart.updateCharts(mData);
            mData = new ArrayList<>();
        }
        if (mData1.size() > 0) {
            cardioChart1.updateChartsDouble(mData1);
            mData1 = new ArrayList<>();
        }
    }

    /**
     * Stops the timer and passes null to the same wear-manager registration calls used in
     * initData.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        mCL880WearManager.addHeartRateMeasurementCallback(null);
        mCL880WearManager.addBodySportCallback(null);
        super.onDestroy();
    }


    /**
     * Records one second in zone hr (1 to 5; 0 records nothing). When the screen is unlocked and
     * the activity is visible, it rebuilds all five bars, from zone 5 down to zone 1.
     */
    public void bindData(int hr) {


        if (!isScreenOff(this) && !mStop) {
            mLayoutContainer.removeAllViews();
        }

        // Counting happens even when the bars are not rebuilt, so time spent in the background is
        // still tallied.
        if (hr > 0) {
            mCounts[hr - 1] += 1;
            mHrListCount++;
        }
        long all = mHrListCount;
        if (!isScreenOff(this) && !mStop) {
            for (int i = 5; i > 0; i--) {
                View item = null;
                try {
                    item = LayoutInflater.from(this).inflate(R.layout.h_bar_item, mLayoutContainer, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                View bar = item.findViewById(R.id.bar);
                Button button = item.findViewById(R.id.btn);
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                RelativeLayout container = item.findViewById(R.id.bar_container);
                container.measure(0, 0);
                // measure(0, 0) measures with an unspecified spec; the full bar span is four times
                // that width plus 5.
                Width1 = container.getMeasuredWidth() * 4 + 5;
                lp.width = 0;
                button.setText("" + (i));
                if (i == 5) {
                    bar.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                    button.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                    double percent = 0;
                    if (mCounts[i - 1] > 0) {
                        // Each bar's width is its share of all counted seconds; 30 of 120 seconds
                        // with Width1 at 405 gives 101.
                        percent = (mCounts[i - 1] / (double) all) * Width1;
                    }
                    lp.width = (int) percent;

                    // The label shows the zone's seconds formatted as a time.
                    String formattedTime = ToolUtil.transformationTime(mCounts[i - 1]) + ToolUtil.transformationTime_MS(mCounts[i - 1]);
                    ((TextView) item.findViewById(R.id.percent)).setText(formattedTime);
                } else if (i == 4) {
                    bar.setBackgroundColor(getResources().getColor(R.color.yun_color));
                    button.setBackgroundColor(getResources().getColor(R.color.yun_color));

                    double percent = 0;
                    if (mCounts[i - 1] > 0) {
                        percent = (mCounts[i - 1] / (double) all) * Width1;
                    }
                    lp.width = (int) percent;

                    String formattedTime = ToolUtil.transformationTime(mCounts[i - 1]) + ToolUtil.transformationTime_MS(mCounts[i - 1]);
                    ((TextView) item.findViewById(R.id.percent)).setText(formattedTime);
                } else if (i == 3) {
                    bar.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                    button.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                    double percent = 0;
                    if (mCounts[i - 1] > 0) {
                        percent = (mCounts[i - 1] / (double) all) * Width1;
                    }
                    lp.width = (int) percent;

                    String formattedTime = ToolUtil.transformationTime(mCounts[i - 1]) + ToolUtil.transformationTime_MS(mCounts[i - 1]);
                    ((TextView) item.findViewById(R.id.percent)).setText(formattedTime);
                } else if (i == 2) {
                    bar.setBackgroundColor(getResources().getColor(R.color.yun_color2));
                    button.setBackgroundColor(getResources().getColor(R.color.yun_color2));
                    double percent = 0;
                    if (mCounts[i - 1] > 0) {
                        percent = (mCounts[i - 1] / (double) all) * Width1;
                    }
                    lp.width = (int) percent;

                    String formattedTime = ToolUtil.transformationTime(mCounts[i - 1]) + ToolUtil.transformationTime_MS(mCounts[i - 1]);
                    ((TextView) item.findViewById(R.id.percent)).setText(formattedTime);
                } else if (i == 1) {
                    bar.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                    button.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                    double percent = 0;
                    if (mCounts[i - 1] > 0) {
                        percent = (mCounts[i - 1] / (double) all) * Width1;
                    }
                    lp.width = (int) percent;

                    String formattedTime = ToolUtil.transformationTime(mCounts[i - 1]) + ToolUtil.transformationTime_MS(mCounts[i - 1]);
                    ((TextView) item.findViewById(R.id.percent)).setText(formattedTime);
                }


                final View finalItem = item;
                // The width is applied just before the item first draws. The animator then sets
                // the width to its animated value times the laid-out width.
                finalItem.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                finalItem.getViewTreeObserver().removeOnPreDrawListener(this);

                                finalItem.findViewById(R.id.bar_container).getWidth();
                                finalItem.findViewById(R.id.percent).getWidth();

                                bar.setLayoutParams(lp);
                                finalItem.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        final int initWidth = bar.getWidth();
                                        // With a duration of 0, the animation jumps to its end
                                        // value of 1, leaving the width at initWidth.
                                        ValueAnimator anim = ObjectAnimator.ofFloat(bar, "alpha", 0F, 1F).setDuration(0);
                                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float mAnimatorValue = (Float) anim.getAnimatedValue();
                                                lp.width = (int) (mAnimatorValue * initWidth);
                                                bar.setLayoutParams(lp);
                                            }

                                        });
                                        anim.start();
                                    }
                                }, 0L);

                                // Returning false cancels this draw pass, so the next pass uses
                                // the new layout params.
                                return false;
                            }
                        });

                mLayoutContainer.addView(item);
            }
        }


    }

    /**
     * Last computed full bar width, recomputed for every item in bindData.
     */
    private int Width1 = 0;


    /**
     * Reacts only to events for the stored mac; status 1 shows a connected toast and status 2 a
     * disconnect toast.
     */
    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice device) {
        runOnUiThread(() -> {
            if (mac.equals(device.getAddress())) {
                if (status == 1) {
                    Toast toast = Toast.makeText(SportsActivity.this, device.getName() + " " + getResources().getString(R.string.content_connected), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 120);
                    toast.show();
                } else if (status == 2) {
                    // Clearing hrValue makes later ticks plot 0 and skip zone counting until a new
                    // reading arrives.
                    hrValue = 0;
                    Toast toast = Toast.makeText(SportsActivity.this, device.getName() + " " + getResources().getString(R.string.content_disconnect1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 120);
                    toast.show();
                }
            }
        });
    }

    /**
     * The back key opens the stop dialog whether or not the workout is paused.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(this, (String) getResources().getText(R.string.content_are_yo_sure_you_want_to_stop_training),
                    (String) getResources().getText(R.string.content_continue), (String) getResources().getText(R.string.ok));
        }
        return false;
    }

    /**
     * Treats keyguard-restricted input mode as screen off; bindData then skips rebuilding the
     * bars.
     */
    public static boolean isScreenOff(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }


}
