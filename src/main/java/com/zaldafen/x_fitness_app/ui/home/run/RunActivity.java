/*
 * Runs an outdoor run screen. It starts with a spoken 3-2-1 countdown. After that, a one-second
 * timer counts elapsed time, reads the latest heart rate, estimates calories and tallies seconds
 * per heart-rate zone. Phone GPS fixes or watch packets build the route, distance and pace. The
 * name of the connected device, read in initData, sets isWatchType, which decides which device
 * callbacks feed the shared fields and whether phone location runs at all. Pause, resume and end
 * can come from the on-screen controls or from the device; both paths flip start, stop or restart
 * the timer and send the matching command back. On end, saveData packs the totals into a Sports
 * record once, and a confirm dialog either opens the result screen or closes.
 */
package com.zaldafen.x_fitness_app.ui.home.run;

import android.Manifest;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.android.chileaf.fitness.common.heart.HeartRateMeasurementCallback;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.BodySportCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.OutdoorRunningCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.OutdoorWalkingCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SpecificFunctionSwitchCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportModeExitStatusCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportsRealTimeDataCallback;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.Sports;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RunSports;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.SportsUtils;
import com.zaldafen.x_fitness_app.util.LocationUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.SpeechUtils;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.callback.OnCountDownStateChangeListener;
import com.zaldafen.x_fitness_app.utils.dialog.HeartDialog;
import com.zaldafen.x_fitness_app.utils.view.LineChartView;
import com.zaldafen.x_fitness_app.utils.view.PausePressView;
import com.zaldafen.x_fitness_app.utils.view.PausePressView2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hjq.language.MultiLanguages;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 跑步界面
 */
public class RunActivity extends BaseActivity implements HeartRateMeasurementCallback, BodySportCallback, DeviceStatusCallback,
        SpecificFunctionSwitchCallback, OutdoorRunningCallback, OutdoorWalkingCallback,
        OnCountDownStateChangeListener, AMapLocationListener, SportsRealTimeDataCallback,
        SportModeExitStatusCallback, LocationSource {
    /**
     * Countdown value. Each tick of startTimer decrements it first, so the screen speaks 3, 2 and
     * 1 and starts the run when it reaches 0.
     */
    private int startIndex = 4;
    private static final int REQUEST_PERMISSIONS = 9527;
    /**
     * True while the run is counting. The device pause and resume handlers check it so a repeated
     * status does not pause or resume twice.
     */
    private boolean start = true;
    /**
     * time is elapsed run seconds, one per timer tick. timeGetTime is the setup moment in epoch
     * seconds and is saved as the record's timestamp.
     */
    private long time = 0, timeGetTime;
    /**
     * -1 means no step reading has arrived yet from a type 0 device; see onSportReceived.
     */
    private int previousStep = -1;
    private int mStep = 0;
    /**
     * Only the goal picked by goalsType is filled: distance in metres, time in timer seconds, and
     * calorie compared directly with mCalorieDouble.
     */
    private long goalsTime, goalsCalorie;
    private double goalsDistance;
    /**
     * Every nonzero per-second heart rate. onHeartRate uses its size as the sample count for the
     * average.
     */
    private ArrayList<Integer> mRealtimeHrList = new ArrayList<>();
    private int maxHr = 0;
    private int avgHr = 0;
    private int minHR = 0;
    /**
     * Running sum of those samples; avgHr is this sum divided by the list size.
     */
    private Integer hrAvgInteger = 0;
    private UserInfo mUserInfo = null;
    /**
     * Age in years once user info loads. The calorie formula and the maximum heart rate use it; 24
     * is the fallback.
     */
    private int avg = 24;
    private int sex = 0;
    /**
     * Body weight fed into the per-second calorie formula.
     */
    private int weight = 49;
    private long uId = 0;
    private int mType = 1;
    private ArrayList<Double> mPaces = new ArrayList<>(), paceList = new ArrayList<>();
    private double mRealTimeDistance = 0, mDistanceSum = 0, mCalorieDouble = 0;
    private String mac = "";
    /**
     * 0 is a heart-rate and step device, 1 is a watch named XW100 or BBW10 that streams sport
     * data, and 2 is a watch named CL680 that reports GPS, distance and pace itself. Chosen once
     * in initData.
     */
    private int isWatchType = 0;
    private CL880WearManager mCL880WearManager;
    private ManagerServer mManagerServer;
    /**
     * Per-second heart rate as a whole percent of mMaxHR. It is shown in the zone dialog and saved
     * with the record.
     */
    private ArrayList<Integer> hrValueList = new ArrayList<>();
    private int mMaxHR = 0, hrValue = 0;
    private long hrValueDate = 0;
    /**
     * Seconds spent in each zone, keyed "0" to "5" as strings built from the zone index vs.
     */
    private Map<String, Long> timeHRMap = new HashMap<>();
    private Timer timer = null;
    /**
     * Period of the run timer in ms. time grows by one per period, so every time value and time
     * goal is in seconds.
     */
    private long TIME_DURATION = 1000;
    /**
     * Last pace in decimal minutes per km, included in the snapshots handed to sportsUtils and the
     * map screen.
     */
    private double realPace = 0;
    private SportsUtils sportsUtils = null;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private boolean isLock = false;
    private int goalsType = 0;
    /**
     * Cleared on the first saveData call. Ending from the screen and from the device therefore
     * cannot build and show the record twice.
     */
    private boolean isSaveData = true;
    /**
     * Set once a goal is announced. Every goal check skips when it is true, so the target is
     * spoken only once.
     */
    private boolean isStop = false;
    private Sports mSports = null;
    /**
     * Seconds per zone as a list indexed 0 to 5, parallel to timeHRMap, handed to
     * mLine.setYListTime.
     */
    private ArrayList<Long> listTime = new ArrayList<>();
    /**
     * Map label language; it stays zh_cn unless the lookup in initUI picks another.
     */
    private String language = "zh_cn";

    private BasePopupView runDialog;

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        speechUtils = SpeechUtils.getInstance(this);
        mLlStart = findViewById(R.id.ll_start);
        mLlSports = findViewById(R.id.ll_sports);
        mTvStart = findViewById(R.id.tv_start);
        startTimer = new Timer();
        // Fires at 160 ms and then every second. At 160, 1160 and 2160 ms it shows and speaks 3, 2
        // and 1; at 3160 ms it cancels itself and starts the run.
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // A tick already queued when the timer was cancelled, for example by
                    // onDestroy, finds startTimer null and does nothing.
                    if (startTimer == null) {
                        return;
                    }
                    startIndex--;
                    if (startIndex != 0) {
                        String steak = startIndex + "";
                        speechUtils.startSpeak(steak);
                        mTvStart.setText(steak);
                    }
                    if (startIndex == 0) {
                        startTimer.cancel();
                        startTimer = null;
                        mLlStart.setVisibility(View.GONE);
                        mLlSports.setVisibility(View.VISIBLE);
                        // Type 2 watches send their own GPS fixes, so phone location is set up
                        // only for types 0 and 1. Type 1 also has to be switched into sport mode.
                        if (isWatchType != 2) {
                            if (isWatchType == 1) {
                                mCL880WearManager.setSportMode(1);
                            }
                            // Seeds the location dot with the last known fix so the map shows a
                            // position before the first fresh fix arrives.
                            if (mListener != null) {
                                AMapLocation location = mLocationUtil.getAMapLocation();
                                if (location != null) {
                                    mListener.onLocationChanged(location);// 显示定位点
                                }
                            }
                            initLocation();
                            checkingAndroidVersion();
                        }
                        // false because checkingAndroidVersion has just started location, so
                        // startTime need not start it.
                        startTime(false);
                    }
                });
            }
        }, 160, 1000);


        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.content_run2);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setVisibility(View.GONE);
        mIbMore = findViewById(R.id.ib_more);
        mIbMore.setVisibility(View.GONE);
        // Opens the zone dialog, but returns early while isLock is true.
        mIbMore.setOnClickListener(v -> {
            if (isLock) {
                return;
            }
            heartDialogShow();
        });
        mTvRunHeart = findViewById(R.id.tv_run_heart);
        mTvRunPace = findViewById(R.id.tv_run_pace);
        mTvRunPace.setText("0'00\"");
        mTvRunDistance = findViewById(R.id.tv_run_distance);
        mTvRunTime = findViewById(R.id.tv_run_time);
        mRlRunPause = findViewById(R.id.rl_run_pause);
        mBtnRunPause = findViewById(R.id.btn_run_pause);
        mBtnRunPause.setOnClickListener(v -> stopViw());
        mLlRunEnd = findViewById(R.id.ll_run_end);
        mBtnRunRetry = findViewById(R.id.btn_run_retry);
        // Resume button: swaps the end panel back for the pause controls, tells the device to
        // resume, and restarts the timer and phone location.
        mBtnRunRetry.setOnClickListener(v -> {
            mLlRunEnd.setVisibility(View.GONE);
            mRlRunPause.setVisibility(View.VISIBLE);
            // The restarted timer ticks at once and adds a second. Taking one off first keeps the
            // resumed clock from jumping ahead.
            if (time >= 0) {
                time -= 1;
            }
            start = true;
            if (isWatchType == 2) {
                mCL880WearManager.setSpecificFunctionSwitch(1);
            } else if (isWatchType == 1) {
                mCL880WearManager.setSportModeExit(1);
            }
            startTime(true);
        });
        mImgRunEnd = findViewById(R.id.img_run_end);
        mImgRunEnd.setOnCountDownStateChangeListener(this);
        mImgRunLock = findViewById(R.id.img_run_lock);
        mImgRunLock.setColor(R.color.home_title);
        // Holding the lock control until its countdown ends hides the pause controls and stops the
        // bottom sheet and the map from reacting to touches. The unlock control below reverses
        // each step.
        mImgRunLock.setOnCountDownStateChangeListener(new OnCountDownStateChangeListener() {
            @Override
            public void onCountDownEnd() {
                mRlRunPause.setVisibility(View.GONE);
                mImgRunUnlock.setVisibility(View.VISIBLE);
                mImgRunLock.clear();
                bottomSheetBehavior.setDraggable(false);
                mAMap.getUiSettings().setAllGesturesEnabled(false);
            }

            @Override
            public void onCountDownCancel() {

            }
        });

        mLlRunMap = findViewById(R.id.ll_run_map);
        // Opens the full map with a snapshot of heart rate, pace, distance, time and device type.
        mLlRunMap.setOnClickListener(v -> {
            Intent intent = new Intent(this, RunMapActivity.class);
            RunSports p = new RunSports(hrValue, realPace, mDistanceSum, time, isWatchType);
            intent.putExtra("run_key", p);
            startActivity(intent);
        });

        mImgRunUnlock = findViewById(R.id.img_run_unlock);
        mImgRunUnlock.setColor(R.color.home_title);
        mImgRunUnlock.setVisibility(false);
        mImgRunUnlock.setOnCountDownStateChangeListener(new OnCountDownStateChangeListener() {
            @Override
            public void onCountDownEnd() {
                mImgRunUnlock.setVisibility(View.GONE);
                mRlRunPause.setVisibility(View.VISIBLE);
                mImgRunUnlock.clear();
                bottomSheetBehavior.setDraggable(true);
                mAMap.getUiSettings().setAllGesturesEnabled(true);
            }

            @Override
            public void onCountDownCancel() {

            }
        });
        mRunMap2 = findViewById(R.id.run_map2);
        mBsbRun = findViewById(R.id.bsb_run);
        bottomSheetBehavior = BottomSheetBehavior.from(mBsbRun);
        mLine = findViewById(R.id.conn_heart_rate_zone_chart_view);
        // Shared instances: sportsUtils relays live data and the route, and mManagerServer holds
        // the connected device lists and the wear manager.
        sportsUtils = SportsUtils.getInstance(this);
        mManagerServer = ManagerServer.getInstance(this);
        mCL880WearManager = mManagerServer.mCL880WearManager;
        // Registers for connect and disconnect events; stopSports later passes null in its place.
        mManagerServer.addDeviceStatusCallback(this);

        uId = mManagerServer.getUId();
        try {
            // Loads the last user row for the current id to get age, sex and maximum heart rate.
            // This must run before initLine, which builds the zone labels from mMaxHR.
            mUserInfo = LitePal.where("id = ?", "" + uId).findLast(UserInfo.class);
            if (mUserInfo != null) {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date());
                Calendar ageDate = Calendar.getInstance();
                // getAge is read as a date in ms, and ToolUtil.ToAvg turns it into years relative
                // to now.
                ageDate.setTime(new Date(mUserInfo.getAge()));
                avg = ToolUtil.ToAvg(now, ageDate);
                sex = mUserInfo.getSex();
                mMaxHR = ToolUtil.ToMaxHeart(avg);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            // A Protocol language of 1 forces Chinese and 2 forces English. 0 follows the system
            // locale and falls back to the server's language setting. Any exception, such as there
            // being no Protocol row, keeps zh_cn.
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language = "en";
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language = "zh_cn";
                } else {
                    if (mManagerServer.language == 1) {
                        language = "zh_cn";
                    } else if (mManagerServer.language == 2) {
                        language = "en";
                    }
                }
            } else if (protocol.getLanguage() == 1) {
                language = "zh_cn";
            } else if (protocol.getLanguage() == 2) {
                language = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeGetTime = new Date().getTime() / 1000;

        // 0 means no goal. A distance goal arrives in km and is scaled to metres, so 5 becomes
        // 5000 to match mDistanceSum.
        goalsType = getIntent().getIntExtra("goalsType", 0);

        if (goalsType == 1) {
            goalsDistance = getIntent().getDoubleExtra("goalsDistance", 0d) * 1000;
        } else if (goalsType == 2) {
            goalsTime = getIntent().getLongExtra("goalsTime", 0L);
        } else if (goalsType == 3) {
            goalsCalorie = getIntent().getLongExtra("goalsCalorie", 0L);
        }

        // initLine depends on mMaxHR from the user lookup above.
        initLine();
        initRunDialog();
        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle state) {
        try {
            // Finds the connected device of connect type 2. macs and names are parallel lists, so
            // the same index gives its address and its name.
            int position = mManagerServer.findConnectTypeIndex(2);
            Log.d("", "initData: ");
            if (position != -1) {
                mac = mManagerServer.macs.get(position);
                String name = mManagerServer.names.get(position);
                // The name decides isWatchType and which callbacks are registered; stopSports
                // clears the same set for each type.
                if (name != null && !name.equals("") && name.contains("CL680")) {
                    isWatchType = 2;
                    mCL880WearManager.addSpecificFunctionSwitchCallback(this);
                    // mType is 1, so running packets are used; any other value would take walking
                    // packets.
                    if (mType == 1) {
                        mCL880WearManager.addOutdoorRunningCallback(this);
                    } else {
                        mCL880WearManager.addOutdoorWalkingCallback(this);
                    }
                } else if (name != null && !name.equals("") && (name.contains("XW100") || name.contains("BBW10"))) {
                    isWatchType = 1;
                    mCL880WearManager.addSportsRealTimeDataCallback(this);
                    mCL880WearManager.addHeartRateMeasurementCallback(this);
                    mCL880WearManager.addSportModeExitStatusCallback(this);
                } else {
                    mCL880WearManager.addHeartRateMeasurementCallback(this);
                    mCL880WearManager.addBodySportCallback(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map view must receive onCreate with the saved state before initMap calls getMap.
        mRunMap2.onCreate(state);
        initMap();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_sports;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sets up the zone chart with six colours and six Y labels at 50, 60, 70, 80, 90 and 100
     * percent of mMaxHR; for example, 196 gives 98, 117, 137, 156, 176 and 196. listTime gets one
     * zero counter per zone so onUpdateHr can index it 0 to 5.
     */
    void initLine() {
        ArrayList<Integer> mColor = new ArrayList<>();
        mColor.add(getColor(R.color.color_9E9D9D));
        mColor.add(getColor(R.color.color_0ed8f2));
        mColor.add(getColor(R.color.color_00d091));
        mColor.add(getColor(R.color.color_ffc01d));
        mColor.add(getColor(R.color.color_f87b01));
        mColor.add(getColor(R.color.color_FF1E00));


        ArrayList<String> mYList = new ArrayList<>();
        mYList.add((int) (mMaxHR * 0.5) + "");
        mYList.add((int) (mMaxHR * 0.6) + "");
        mYList.add((int) (mMaxHR * 0.7) + "");
        mYList.add((int) (mMaxHR * 0.8) + "");
        mYList.add((int) (mMaxHR * 0.9) + "");
        mYList.add(mMaxHR + "");

        mLine.setBgListColor(mColor);
        mLine.setMaxValues(220f);
        mLine.setYTextLeft(false);
        mLine.setShowTarget(false);
        mLine.setHasLabels(false);
        mLine.setShowSelect(false);
        mLine.setValues(hrValueList);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        mLine.setYList(mYList);
    }

    @Override
    public void onHeartRateMeasurementReceived(BluetoothDevice bluetoothDevice, int heartRateValue, Boolean isWearing, Integer energyExpended, List<Integer> rRInterval) {
        // Only stores the rate and its arrival time. The one-second timer reads it and treats it
        // as 0 once it is more than 3 s old.
        runOnUiThread(() -> {
            hrValue = heartRateValue;
            hrValueDate = new Date().getTime();
        });
    }

    @Override
    public void onSportReceived(BluetoothDevice bluetoothDevice, int step, int caloriesVal, int distanceVal) {
        runOnUiThread(() -> {
            if (isWatchType == 0 && start) {
                // The first reading only sets the baseline, since previousStep is -1. Later
                // readings add only positive differences, so a counter that drops or resets adds
                // nothing.
                if (previousStep >= 0) {
                    int diff = step - previousStep;
                    if (diff > 0) {
                        mStep += diff;
                    }
                }

                previousStep = step;
            }
        });
    }

    @Override
    public void onDeviceStatusReceived(int deviceStatus, BluetoothDevice bluetoothDevice) {
        runOnUiThread(() -> {
            // Ignores events for any device other than the one whose mac was chosen in initData.
            if (mac.equals(bluetoothDevice.getAddress())) {
                // 1: connected, 2: disconnected
                if (deviceStatus == 1) {
                    Toast toast = Toast.makeText(this, bluetoothDevice.getName() + " " + getResources()
                            .getString(R.string.content_connected), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 120);
                    toast.show();
                    // After a reconnect, asks the watch for its current switch state; the answer
                    // comes back through onSpecificFunctionSwitchReceived.
                    mCL880WearManager.getSpecificFunctionSwitch();
                } else if (deviceStatus == 2) {
                    // Zeroed so the display does not keep showing a stale rate while the device is
                    // gone.
                    hrValue = 0;
                    mTvRunHeart.setText("" + hrValue);
                    Toast toast = Toast.makeText(this, bluetoothDevice.getName() + " "
                            + getResources().getString(R.string.content_disconnect1), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 120);
                    toast.show();
                }
            }
        });
    }

    /**
     * Starts the per-second run timer. isPause is true on a screen or type 1 resume, after phone
     * location was stopped, so location is restarted when the device is not type 2 and the
     * permissions are held.
     */
    private void startTime(boolean isPause) {
        if (isPause && isWatchType != 2
                && isRequestPermission()
        ) {
            startLocation();
        }
        // A new Timer each time, because stopTime cancels the old one and drops the reference.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // A rate older than 3000 ms counts as 0, so a silent device stops adding
                    // calories and zone time.
                    if ((new Date().getTime() - hrValueDate) > 3000) {
                        hrValue = 0;
                    }
                    mTvRunHeart.setText("" + hrValue);
                    onHeartRate(hrValue);
                    time += 1;
                    // Time goal: it is announced on the tick where elapsed seconds equal
                    // goalsTime, so 1800 fires at 30:00.
                    if (goalsType == 2 & !isStop) {
                        long mTime = goalsTime - time;
                        if (mTime == 0) {
                            speechUtils.startSpeak(getString(R.string.home_setup_target));
                            isStop = true;
                        }
                    }
                    String mTimeStr = ToolUtil.transformationTimeStr(time);
                    mTvRunTime.setText(mTimeStr);

                    // Each tick hands sportsUtils a snapshot of rate, pace, distance, time and
                    // type.
                    RunSports p = new RunSports(hrValue, realPace, mDistanceSum, time, isWatchType);
                    sportsUtils.setRunCallback(p);
                    // Calories and zones are counted only for seconds with a live heart rate.
                    if (hrValue > 0) {
                        double mKcal = 0;
                        // Only type 0 estimates calories from heart rate; the watch callbacks
                        // overwrite mCalorieDouble with the values they report.
                        if (isWatchType == 0) {
                            // 每秒消耗卡路里
                            if (sex == 1) {
                                //男
                                mKcal = (-55.0969 + (0.6309 * hrValue) + (0.1988 * weight) + (0.2017 * avg)) / 4.184 / 60;
                            } else {
                                //女
                                mKcal = (-20.4022 + (0.4472 * hrValue) - (0.1263 * weight) + (0.074 * avg)) / 4.184 / 60;
                            }
                            // For a man with rate 150, weight 49 and age 24: (-55.0969 + 94.635 +
                            // 9.7412 + 4.8408) / 4.184 / 60 ≈ 0.216 kcal for this second. A result
                            // of zero or below, which low rates give, adds nothing.
                            if (mKcal > 0) {
                                mCalorieDouble += mKcal;
                                if (goalsType == 3 && !isStop) {
                                    if (mCalorieDouble >= goalsCalorie) {
                                        speechUtils.startSpeak(getString(R.string.home_setup_target));
                                        isStop = true;
                                    }
                                }
                            }
                        }

                        int value = 0;
                        if (hrValue != 0) {
                            // Rate as a truncated percent of the maximum: 150 of 190 is 78.9,
                            // which becomes 78.
                            value = (int) (((double) hrValue / mMaxHR) * 100);
                        }
                        // Zone index from the percent: above 90 is 5, 81 to 90 is 4, 71 to 80 is
                        // 3, 61 to 70 is 2, 51 to 60 is 1, and 50 or less stays 0. So 78 lands in
                        // zone 3.
                        int vs = 0;
                        if (value > 90) {
                            vs = 5;
                        } else if (value > 80 && value <= 90) {
                            vs = 4;
                        } else if (value > 70 && value <= 80) {
                            vs = 3;
                        } else if (value > 60 && value <= 70) {
                            vs = 2;
                        } else if (value > 50 && value <= 60) {
                            vs = 1;
                        }
                        // Adds one second to this zone's count, starting at 1 when the key is
                        // absent.
                        long mTime = timeHRMap.get(vs + "") != null ? (timeHRMap.get(vs + "") + 1) : 1;
                        timeHRMap.put(vs + "", mTime);
                        hrValueList.add(value);

                        // Also adds the second to the parallel listTime and plots the percent on
                        // the chart.
                        onUpdateHr(value, vs);
                    }
                });
            }
        }, 0, TIME_DURATION);
    }

    /**
     * Cancels the run timer and drops it; it does nothing when no timer is running.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Type 2 watch control: mode 2 pauses, 1 resumes and 0 ends the run. Checking start keeps a
     * repeated pause or resume from acting twice.
     */
    @Override
    public void onSpecificFunctionSwitchReceived(BluetoothDevice device, int mode) {
        runOnUiThread(() -> {
            if (mode == 2 && start) {
                mRlRunPause.setVisibility(View.GONE);
                mLlRunEnd.setVisibility(View.VISIBLE);
                start = false;
                stopTime();
            } else if (mode == 1 && !start) {
                mLlRunEnd.setVisibility(View.GONE);
                mRlRunPause.setVisibility(View.VISIBLE);
                if (time >= 0) {
                    // Offsets the immediate first tick of the new timer, as the resume button
                    // does.
                    time -= 1;
                }
                start = true;
                // false because type 2 runs do not set up phone location.
                startTime(false);
            } else if (mode == 0) {
                saveData();
            }
        });
    }


    /**
     * Type 1 watch control uses other codes: 0 pauses, 1 resumes and 2 ends. Pausing also stops
     * phone location, so resume passes true to start it again.
     */
    @Override
    public void onSportModeExitStatusReceived(BluetoothDevice device, final int mode) {
        runOnUiThread(() -> {
            if (mode == 0 && start) {
                if (mLocationClient != null) {
                    mLocationClient.stopLocation();
                }
                mRlRunPause.setVisibility(View.GONE);
                mLlRunEnd.setVisibility(View.VISIBLE);
                start = false;
                stopTime();
            } else if (mode == 1 && !start) {
                mLlRunEnd.setVisibility(View.GONE);
                mRlRunPause.setVisibility(View.VISIBLE);
                if (time >= 0) {
                    time -= 1;
                }
                start = true;
                startTime(true);
            } else if (mode == 2) {
                saveData();
            }
        });
    }


    @Override
    public void onOutdoorRunningReceived(BluetoothDevice device, int calorie, int heat, int sportTime,
                                         int sportDuration, int heartRate, int pace,
                                         int paceSecond, int cadence, int displacement, int heat2,
                                         int distance, double mLatitude, double mLongitude, int mGpsGuidanceFlag, int sportStep) {
        // The packet's values replace distance, steps, calories and heart rate rather than adding
        // to them, so they are taken as running totals. Distance is in metres and shown in km with
        // two decimals, so 3456 shows 3.46.
        runOnUiThread(() -> {
            hrValue = heartRate;
            hrValueDate = new Date().getTime();

            mDistanceSum = distance;
            mTvRunDistance.setText(String.format(Locale.US, "%.2f", mDistanceSum / 1000));

            mStep = sportStep;
            mCalorieDouble = calorie;

            if (pace != 0 || paceSecond != 0) {
                // Minutes and seconds as decimal minutes. For example, 5 and 30 give 5.5.
                realPace = pace + paceSecond / 60.0;
                paceList.add(realPace);
            }

            // The pace text is built from the raw minute and second parts, even when both are 0.
            String mTimeStr = ToolUtil.transformationTimeDistance2(pace, paceSecond);
            mTvRunPace.setText(mTimeStr);

            // Only fixes flagged 1 are added to the route.
            if (mGpsGuidanceFlag == 1) {
                addWatchFix(mLatitude, mLongitude);
            }

            // The calorie and distance goals are checked here because type 2 runs have no phone
            // location; the time goal stays with the timer.
            if (goalsType == 3 && !isStop) {
                if (mCalorieDouble >= goalsCalorie) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            } else if (goalsType == 1 && !isStop) {
                if (mDistanceSum >= goalsDistance) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            }
        });
    }

    @Override
    public void onOutdoorWalkingReceived(BluetoothDevice device, int calorie, int heat, int sportTime,
                                         int sportDuration, int heartRate, int pace,
                                         int paceSecond, int cadence, double displacement,
                                         int sportStep, double mLongitude, double mLatitude, int mGpsGuidanceFlag) {
        // Works like the running handler, but for walking packets, with displacement used as the
        // distance. Its parameter list has longitude before latitude, while addWatchFix takes
        // latitude first.
        runOnUiThread(() -> {
            hrValue = heartRate;
            hrValueDate = new Date().getTime();

            mDistanceSum = displacement;
            mTvRunDistance.setText(String.format(Locale.US, "%.2f", displacement / 1000));

            mStep = sportStep;
            mCalorieDouble = calorie;

            if (pace != 0 || paceSecond != 0) {
                realPace = pace + paceSecond / 60.0;
                paceList.add(realPace);
            }

            String mTimeStr = ToolUtil.transformationTimeDistance2(pace, paceSecond);
            mTvRunPace.setText(mTimeStr);

            // Only fixes flagged 1 are added to the route.
            if (mGpsGuidanceFlag == 1) {
                addWatchFix(mLatitude, mLongitude);
            }

            if (goalsType == 3 && !isStop) {
                if (mCalorieDouble >= goalsCalorie) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            } else if (goalsType == 1 && !isStop) {
                if (displacement >= goalsDistance) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            }
        });
    }

    /**
     * Adds a CL680 fix to the route. The first one also centers the camera at zoom 16. The fix is
     * wrapped as an AMapLocation so sportsUtils receives the same shape as phone fixes.
     */
    private void addWatchFix(double mLatitude, double mLongitude) {
        // latLng is set only for the first point of the route; later fixes only extend latLngList.
        if (latLngList.size() == 0) {
            latLng = new LatLng(mLatitude, mLongitude);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        }
        latLngList.add(new LatLng(mLatitude, mLongitude));

        AMapLocation mAMapLocation = new AMapLocation("CL680");
        mAMapLocation.setLongitude(mLongitude);
        mAMapLocation.setLatitude(mLatitude);
        // Stored as the last fix, the same field the phone jump filter compares against.
        aMapLocation = mAMapLocation;
        sportsUtils.setRunLatLngCallback(latLng, latLngList, aMapLocation);
    }

    @Override
    public void onSportRealTimeDataReceived(BluetoothDevice device, int steps, int active, int distance, int calories,
                                            int heartMin, int heartMax, int swolf, int strokes,
                                            int indoorSportsStateChangeNotification) {
        // Applies only when the state notification is 1. Calories are divided by 10 in integer
        // arithmetic, so 257 becomes 25. Type 1 distance comes from phone GPS in
        // onLocationChanged, not from this packet.
        runOnUiThread(() -> {
            if (indoorSportsStateChangeNotification == 1) {
                mStep = steps;

                mCalorieDouble = calories / 10;
                if (goalsType == 3 && !isStop && mCalorieDouble >= goalsCalorie) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            }
        });
    }

    /**
     * Passes null for the same callbacks that initData registered for this isWatchType.
     */
    private void stopSports() {
        mManagerServer.addDeviceStatusCallback(null);
        if (isWatchType == 2) {
            mCL880WearManager.addSpecificFunctionSwitchCallback(null);
            if (mType == 1) {
                mCL880WearManager.addOutdoorRunningCallback(null);
            } else {
                mCL880WearManager.addOutdoorWalkingCallback(null);
            }
        } else if (isWatchType == 1) {
            mCL880WearManager.addSportModeExitStatusCallback(null);
            mCL880WearManager.addSportsRealTimeDataCallback(null);
            mCL880WearManager.addHeartRateMeasurementCallback(null);
        } else {
            mCL880WearManager.addHeartRateMeasurementCallback(null);
            mCL880WearManager.addBodySportCallback(null);
        }

    }

    @Override
    public void onCountDownEnd() {
        // Holding the end control until its countdown finishes ends the run.
        downEnd();
    }

    private void downEnd() {
        // The status callback is detached before the end command is sent, so any echoed end status
        // is not handled here; saveData would also ignore a second call.
        if (isWatchType == 1) {
            mCL880WearManager.addSportModeExitStatusCallback(null);
            mCL880WearManager.setSportModeExit(2);
        } else if (isWatchType == 2) {
            mCL880WearManager.addSpecificFunctionSwitchCallback(null);
            mCL880WearManager.setSpecificFunctionSwitch(0);
        }
        saveData();
    }

    @Override
    public void onCountDownCancel() {
    }

    /**
     * Builds the Sports record once and shows the save dialog; every later call returns at once.
     */
    private void saveData() {
        if (!isSaveData) {
            return;
        }
        isSaveData = false;
        double avg1 = 0, min = 0, max1;
        // Pace stats are in min/km, and with no samples all three stay 0. Below API 24 a loop
        // replaces the stream: min takes the first item and then any smaller one, and total / size
        // is the mean, so 5.0, 6.0 and 7.0 give min 5.0 and mean 6.0.
        if (paceList.size() > 0) {
            max1 = Collections.max(paceList);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                DoubleSummaryStatistics statistics = paceList.stream()
                        .mapToDouble(Double::doubleValue)
                        .summaryStatistics();
                min = statistics.getMin();
                avg1 = statistics.getAverage();
            } else {
                int size = paceList.size();
                double total = 0;
                for (int i = 0; i < size; i++) {
                    double item = paceList.get(i);
                    total += item;
                    if (min > item || i == 0) {
                        min = item;
                    }
                }
                avg1 = total / size;
            }
        } else {
            max1 = 0;
        }

        mSports = new Sports();
        mSports.setPace(paceList);
        mSports.setPaveAvg(avg1);
        // Pace is min/km, so the fastest pace (paceMax) is the smallest value and the slowest (paveMin) the biggest.
        mSports.setPaceMax(min);
        mSports.setPaveMin(max1);
        mSports.setHeartRate(hrValueList);
        mSports.setDistance(mDistanceSum); // metres for every watch type
        mSports.setTime(time);
        mSports.setCalorie(mCalorieDouble);
        mSports.setSteps(mStep);
        mSports.setMaxHeartRate(maxHr);
        mSports.setAvgHeartRate(avgHr);
        mSports.setMinHeartRate(minHR);
        mSports.setTimestamp(timeGetTime);
        mSports.setCounts(timeHRMap);
        mSports.setSportType(1);
        // The dialog is built once and kept after dismiss, so it is shown only when it is not
        // already showing.
        if (runDialog.isDismiss()) {
            runDialog.show();
        }
    }

    /**
     * Back does nothing; finish is called only from the save dialog's buttons.
     */
    @Override
    public void onBackPressed() {
    }

    private AMap mAMap;
    private MapView mRunMap2;
    private UiSettings mUiSettings;
    private View mBsbRun;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Given by the map through activate and cleared by deactivate; fixes are pushed to it to move
     * the location dot.
     */
    private OnLocationChangedListener mListener;
    /**
     * First route point, used for the start marker and the camera.
     */
    private LatLng latLng = null;
    /**
     * Route points in order; phone fixes and watch fixes both append here.
     */
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Last accepted fix; the phone jump filter compares accuracy against it.
     */
    private AMapLocation aMapLocation = null;
    private ImageView mImgClose;
    private PausePressView mImgRunEnd, mImgRunLock;
    private PausePressView2 mImgRunUnlock;
    private View mLlRunEnd, mLlStart, mLlSports, mLlRunMap;
    private TextView mTvStart;
    private TextView mTitle;
    private ImageButton mIbMore;
    private TextView mTvRunHeart;
    private TextView mTvRunPace;
    private TextView mTvRunDistance;
    private TextView mTvRunTime;
    private View mRlRunPause;
    private LineChartView mLine;
    /**
     * Countdown timer; nulled once the run starts or the screen is destroyed.
     */
    private Timer startTimer;
    private ImageButton mBtnRunPause, mBtnRunRetry;
    private SpeechUtils speechUtils;
    private LocationUtil mLocationUtil;

    /**
     * Runtime permissions exist from API 23, so older systems start location straight away.
     */
    private void checkingAndroidVersion() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission();
        } else {
            startLocation();
        }
    }

    /**
     * Starts location if all four permissions are held; otherwise it asks for them with request
     * code 9527, which the annotation ties to this method for EasyPermissions.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,      //允许程序通过WiFi或移动基站的方式获取用户错略的经纬度信息
                Manifest.permission.ACCESS_FINE_LOCATION,         //允许程序通过GPS芯片接收卫星的定位信息
                Manifest.permission.READ_PHONE_STATE,             //读取手机状态信息
                Manifest.permission.WRITE_EXTERNAL_STORAGE,       //写外部存储器
        };
        if (EasyPermissions.hasPermissions(this, perms)) { //检查是否获取该权限
            //已经打开权限
            startLocation();
        } else {
            //未获取权限，申请定位权限
            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
        }
    }

    /**
     * Checks the same permission set without asking. Below API 23 permissions are granted at
     * install, so it returns true.
     */
    private boolean isRequestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] perms = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,      //允许程序通过WiFi或移动基站的方式获取用户错略的经纬度信息
                    Manifest.permission.ACCESS_FINE_LOCATION,         //允许程序通过GPS芯片接收卫星的定位信息
                    Manifest.permission.READ_PHONE_STATE,             //读取手机状态信息
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,       //写外部存储器
            };
            if (EasyPermissions.hasPermissions(this, perms)) { //检查是否获取该权限
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Builds the map only once; getMap requires the mRunMap2.onCreate call that initData makes
        // first.
        if (mAMap == null) {
            mAMap = mRunMap2.getMap();
            mAMap.setMapLanguage(language);
            mAMap.setMinZoomLevel(5);
            // With this activity as the location source, AMap hands over its listener through
            // activate, and onLocationChanged pushes fixes to it.
            mAMap.setLocationSource(this);// 设置定位监听
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);

            mAMap.getUiSettings().setAllGesturesEnabled(true);
            // 地图控制器
            mUiSettings = mAMap.getUiSettings();
            // 不显示缩放按钮
            mUiSettings.setZoomControlsEnabled(false);

            setupLocationStyle();
            mAMap.setMapType(AMap.MAP_TYPE_NAVI);
        }
    }

    /**
     * 设置自定义定位小蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.img_position));

        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 将自定义的 myLocationStyle 对象添加到地图上
        myLocationStyle.anchor(0.5f, 0.576f);
        // Follow mode keeps the camera on the dot, and the transparent stroke and fill hide the
        // accuracy circle.
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW));

    }

    /**
     * Only configures the client for high-accuracy fixes every 1000 ms without cache, delivered to
     * onLocationChanged; startLocation starts it after the permission check. An exception is only
     * logged, and startLocation skips a null client.
     */
    private void initLocation() {
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(this);
            //设置定位参数
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);//设置定位监听
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            //高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 每次都刷新
            mLocationOption.setOnceLocationLatest(false);
            mLocationOption.setNeedAddress(true);
            //设置网络请求超时时间
            mLocationOption.setHttpTimeOut(20000);
            //设置定位间隔
            mLocationOption.setInterval(1000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            // 启用传感器
            mLocationOption.setSensorEnable(true);

            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Phone fix handler: extends the route, adds distance, derives pace and checks the
        // distance goal. Fixes with a nonzero error code are only logged.
        runOnUiThread(() -> {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    int size = latLngList.size();
                    // First good fix: start marker, a one-point line, a dot update and the camera
                    // at zoom 16, with no distance or pace yet.
                    if (size == 0) {
                        latLngList.add(ToolUtil.convertToLatLng(aMapLocation));
                        latLng = latLngList.get(0);
                        mAMap.setMapLanguage(language);
                        mAMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_position_start)));
                        PolylineOptions polylineOptions = new PolylineOptions()
                                .addAll(latLngList)
                                .width(14).setDottedLine(false).color(0xFF00FF00);
                        mAMap.addPolyline(polylineOptions);
                        if (mListener != null) {
                            mListener.onLocationChanged(aMapLocation);
                        }
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    } else {
                        LatLng latLngItem = ToolUtil.convertToLatLng(aMapLocation);
                        // Straight-line metres from the last kept point.
                        float space = AMapUtils.calculateLineDistance(latLngList.get(size - 1), latLngItem);
                        // 跳点过滤：距离越大，要求的精度越高
                        if (space > 100) {
                            // A jump of more than 100 m needs accuracy of 70 m or better and no
                            // worse than the last fix. Above 20 m the next check tightens that to
                            // 30 m, so a 150 m jump with accuracy 40 is dropped. Dropped fixes
                            // leave this.aMapLocation unchanged.
                            if (aMapLocation.getAccuracy() > 70 || aMapLocation.getAccuracy() > this.aMapLocation.getAccuracy()) {
                                return;
                            }
                        }
                        if (space > 20) {
                            if (aMapLocation.getAccuracy() > 30 || aMapLocation.getAccuracy() > this.aMapLocation.getAccuracy()) {
                                return;
                            }
                        }
                        latLngList.add(latLngItem);

                        // Type 2 distance comes from the watch, so phone distance is added only
                        // for types 0 and 1.
                        if (isWatchType == 0 || isWatchType == 1) {
                            mDistanceSum += space;
                            // Rounded to two decimals for display, so 1234.6 m shows 1.23.
                            String lastValueString = String.format(Locale.US, "%.2f", mDistanceSum / 1000);
                            double lastValue = Double.valueOf(lastValueString);
                            mTvRunDistance.setText(lastValue + "");

                            if (goalsType == 1 && !isStop) {
                                if (mDistanceSum >= goalsDistance) {
                                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                                    isStop = true;
                                }
                            }
                        }


                        // Pace assumes the step took one second, matching the 1000 ms interval: 1
                        // / 60 / (space / 1000) min per km, so 4 m gives 4.17. Values above 80,
                        // meaning under about 0.21 m, count as standing still and show 0'00".
                        double minPaceBy1000 = 0;
                        if (space > 0) {
                            minPaceBy1000 = 1.0d / 60.0d / ((double) space / 1000d);
                            if (minPaceBy1000 > 80) {
                                minPaceBy1000 = 0;
                            }
                        }

                        realPace = minPaceBy1000;
                        if (minPaceBy1000 > 0) {
                            String s = String.format(Locale.US, "%.2f", minPaceBy1000);
                            mTvRunPace.setText(ToolUtil.transformationTimeDistance(s));
                            paceList.add(minPaceBy1000);
                        } else {
                            mTvRunPace.setText("0'00\"");
                        }

                        // A new polyline of the whole route is added on every kept fix.
                        PolylineOptions polylineOptions = new PolylineOptions()
                                .addAll(latLngList)
                                .width(14).setDottedLine(false).color(0xFF00FF00);
                        mAMap.setMapLanguage(language);
                        mAMap.addPolyline(polylineOptions);
                        if (mListener != null) {
                            mListener.onLocationChanged(aMapLocation);
                        }
                    }
                    // Becomes the reference for the next jump check before the route is relayed
                    // through sportsUtils.
                    this.aMapLocation = aMapLocation;
                    sportsUtils.setRunLatLngCallback(latLng, latLngList, aMapLocation);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }

    /**
     * Starts the client only if it exists and is not already running, so repeated resumes do not
     * restart it.
     */
    private void startLocation() {
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client; only onDestroy calls this.
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Pause from the screen: shows the end panel, stops the timer and tells the device to pause
     * with type 2 switch 2 or type 1 mode 0, the same codes its own pause reports use.
     */
    private void stopViw() {
        // Only stopped: a destroyed client cannot be started again on resume.
        if (isWatchType != 2 && mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        mRlRunPause.setVisibility(View.GONE);
        mLlRunEnd.setVisibility(View.VISIBLE);
        start = false;
        stopTime();
        if (isWatchType == 2) {
            mCL880WearManager.setSpecificFunctionSwitch(2);
        } else if (isWatchType == 1) {
            mCL880WearManager.setSportModeExit(0);
        }
    }

    /**
     * True while the keyguard restricts input, as when the lock screen is showing.
     */
    public static boolean isScreenOff(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * Shows the zone dialog with the per-second percents, the maximum rate and the zone seconds.
     */
    private void heartDialogShow() {
        HeartDialog dialog = new HeartDialog(this, R.style.mdialog);
        dialog.setHrList(hrValueList, mMaxHR, timeHRMap);
        dialog.show();
    }

    /**
     * Keeps max, min and mean over nonzero rates only. min starts from the first rate because 0
     * means unset. The mean uses integer division, so 120, 130 and 131 sum to 381 and give 127.
     */
    private void onHeartRate(int hr) {
        if (hr > 0) {
            if (hr > maxHr) {
                maxHr = hr;
            }
            if (minHR == 0) {
                minHR = hr;
            } else if (hr < minHR) {
                minHR = hr;
            }
            mRealtimeHrList.add(hr);
            hrAvgInteger += hr;
            int size = mRealtimeHrList.size();
            int avg = hrAvgInteger / size;
            if (avg > 0) {
                avgHr = avg;
            }
        }

    }

    //为定位源设置定位监听，这里是为了把自定义的定位得到的位置设置到地图
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    //取消定位监听
    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each lifecycle call from its activity.
        mRunMap2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRunMap2.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        mRunMap2.onSaveInstanceState(state);
    }

    /**
     * Built once, kept after dismiss, and not closed by outside touches. Save opens the result
     * screen with mSports and finishes; Cancel finishes without it. Both act only while the dialog
     * is showing.
     */
    private void initRunDialog() {
        runDialog = new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(false)
                .asConfirm("", getString(R.string.content_sports),
                        getString(R.string.content_cancel), getString(R.string.content_save),
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (runDialog.isShow()) {
                                    Intent intent = new Intent(RunActivity.this, RunDisplayActivity.class);
                                    intent.putExtra("sport", mSports);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (runDialog.isShow()) {
                            finish();
                        }
                    }
                }, false);
    }

    /**
     * Adds one second to zone vs in listTime, which needs the six entries from initLine, then
     * passes the chart only the latest percent.
     */
    private void onUpdateHr(int hr, int vs) {
        runOnUiThread(() -> {
            Long item = listTime.get(vs);
            item += 1;
            listTime.set(vs, item);
            mLine.setYListTime(listTime);

            ArrayList<Integer> mList = new ArrayList<>();
            mList.add(hr);
            mLine.setValues(mList);
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers, destroys phone location and the map view, clears the sportsUtils
        // run callback, detaches device callbacks and stops speech.
        super.onDestroy();
        stopTime();
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        stopLocation();
        sportsUtils.addRunCallback(null);
        mRunMap2.onDestroy();
        stopSports();
        speechUtils.stopSpeak();
    }

}
