/*
 * Runs one ride session. A spoken three-second countdown leads into a one-second timer that
 * advances the clock, checks goals, estimates calories and maps heart rate into zones. Device and
 * GPS callbacks write speed, cadence, distance and track points into the shared fields. initData
 * sets isWatchType from the connected device and registers only the callbacks that type uses, and
 * that value decides where distance comes from: the CDNC/CDNS distance callback, the watch's
 * cycling frames, or AMap GPS points. Pause, resume and end can come from the on-screen controls
 * or from the watch, and all of them share the start flag, the timer and the time counter. Ending
 * builds one Sports record in saveData and a dialog then either opens it in RideDisplayActivity or
 * discards it.
 */
package com.zaldafen.x_fitness_app.ui.home.ride;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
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
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.CyclingCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SpecificFunctionSwitchCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportModeExitStatusCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportsRealTimeDataCallback;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.Sports;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RideRSports;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.SportsUtils;
import com.zaldafen.x_fitness_app.util.LocationUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.SpeechUtils;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.CyclingDataCallback;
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
import java.util.stream.DoubleStream;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity itself is the listener for every device, countdown and location callback. Each
 * manager keeps this activity registered until initCallback or stopSports passes null back.
 */
public class RideActivity extends BaseActivity implements HeartRateMeasurementCallback, CyclingDataCallback, DeviceStatusCallback, SpecificFunctionSwitchCallback, CyclingCallback, OnCountDownStateChangeListener, AMapLocationListener, SportsRealTimeDataCallback, SportModeExitStatusCallback, LocationSource {


    private ManagerServer mManagerServer;
    private CL880WearManager mCL880WearManager;
    private CDNCManager mCDNCManager;
    private CDNSManager mCDNSManager;
    /**
     * Running sum of every accepted heart rate. onHeartRate divides it by mRealtimeHrList.size()
     * to get avgHr.
     */
    private Integer hrAvgInteger = 0;
    private SportsUtils sportsUtils; // 关于运动数据处理工具类
    /**
     * initData indexes this with mUserInfo.getTyreSize() and copies the entry into both the CDNS
     * and the CDNC default wheel size. An index outside these 50 entries throws, the exception is
     * caught, and the defaults stay as they were.
     */
    private final int[] ints = {2340, 2284, 2268, 2224,
            2265, 2224, 2180, 2205,
            2168, 2199, 2174, 2155,
            2149, 2146, 2136, 2146,
            2105, 2133, 2114, 2102,
            2169, 2161, 2155, 2133,
            2114, 2105, 2097, 2089,
            2086, 2114, 2070, 2068,
            2105, 2055, 2089, 2051,
            2026, 1973, 1954, 1953,
            1952, 1948, 1910, 1907,
            1618, 1593, 1590, 1325,
            1282, 1272};// 轮胎尺寸列表
    /**
     * Holds every positive heart rate passed to onHeartRate. Only its size is read, as the divisor
     * for the average.
     */
    private ArrayList<Integer> mRealtimeHrList = new ArrayList<>();
    private int maxHr = 0;
    private int avgHr = 0;
    /**
     * A value of 0 means no reading has arrived yet. onHeartRate takes the first positive value
     * and after that only lowers it.
     */
    private int minHR = 0;
    /**
     * True while the ride runs and false after a pause. Sensor distance, cadence and GPS distance
     * are counted only while it is true. The watch pause and resume handlers check it so that a
     * repeated command does nothing.
     */
    private boolean start = true;
    /**
     * Elapsed ride seconds. Each timer tick adds one, and saveData stores the total as the ride
     * duration.
     */
    private int time = 0;//秒
    private UserInfo mUserInfo = null;
    private long uId = 0L;
    /**
     * Replaced in initUI by ToolUtil.ToAvg when a user row exists. It is passed to
     * ToolUtil.ToMaxHeart and used in the calorie formula.
     */
    private int avg = 24;
    private int sex = 0;
    /**
     * Read only by the calorie formula; this class never assigns it.
     */
    private int weight = 49;//kg
    /**
     * Address of the watch found in initData. It stays empty when the CDNC/CDNS managers are
     * connected or no device of connect type 2 is found, and then onDeviceStatusReceived matches
     * no device.
     */
    private String mac = "";
    private int isWatchType = 0; //设备类型 0-其他设备 1-XW100/BBW10 2-CL680   用于兼容多种硬件
    /**
     * One bar height for each tick that had a positive heart rate, produced by the zone mapping in
     * startTime. The list is stored as the ride's heart-rate series and is also handed to
     * HeartDialog.
     */
    private ArrayList<Integer> hrValueList = new ArrayList<>();//心率数据
    /**
     * Derived from avg in initUI and stays 0 when no user row is found. It sets the chart's Y
     * labels and is the divisor for the zone percentage.
     */
    private int mMaxHR = 0;
    private int hrValue = 0; // 实时心率
    /**
     * Time in milliseconds of the last heart-rate reading. The timer zeroes hrValue when this is
     * more than 3000 ms old.
     */
    private long hrValueDate = 0L;
    /**
     * Seconds spent in each zone, keyed by the zone number as a string from "0" to "5". It is
     * handed to HeartDialog.
     */
    private Map<String, Long> timeHRMap = new HashMap<>();//每个区间的心率
    private Timer timer = null; // 计时器
    private long TIME_DURATION = 1000;  //设置轮询任务时  间间隔1s
    /**
     * Countdown value. The first tick makes it 3, so 3, 2 and 1 are spoken, and the ride starts on
     * the tick that brings it to 0.
     */
    private int startIndex = 4;
    public AMapLocationClient mLocationClient = null;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数
    /**
     * First point of the track. It places the start marker and is handed to sportsUtils together
     * with latLngList.
     */
    private LatLng latLng = null;
    /**
     * Every point kept for the track, from GPS in onLocationChanged or from the watch in
     * onCyclingReceived. The polyline is always drawn from the whole list.
     */
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Last GPS location that was kept. The jump filter and the speed calculation in
     * onLocationChanged compare each new location against it.
     */
    private AMapLocation aMapLocation = null;
    private boolean isLock = false;
    /**
     * Last cadence and speed received. Each tick packs them into the RideRSports snapshot.
     */
    private int crankCadence; // 实时踏频
    private double realPace;//实时速度
    /**
     * Read from the intent: 0 means no goal, 1 a distance goal, 2 a time goal and 3 a calorie
     * goal. Whichever goal is set is announced once, guarded by isStop.
     */
    private int goalsType = 0;
    private long goalsTime;
    private double goalsDistance;
    private long goalsCalorie;// 卡路里目标
    /**
     * The first saveData call sets this to false. The record is then built and the dialog shown
     * only once, whichever end path arrives first.
     */
    private boolean isSave = true;
    /**
     * Set once the goal has been announced. After that no goal is checked again, and a time goal
     * switches the clock from remaining to elapsed time.
     */
    private boolean isStop = false;
    private Sports mSports = null;
    private LocationUtil mLocationUtil;
    /**
     * Ride start in epoch seconds, set in initUI and saved as the record's timestamp.
     */
    private long timeGetTime;
    /**
     * Seconds spent in each zone for the chart, six entries indexed by zone 0 to 5. initLine fills
     * them with zeros, and onUpdateHr needs those entries before its first get.
     */
    private ArrayList<Long> listTime = new ArrayList<>();
    /**
     * Label language for the map, chosen in initUI. It is passed to setMapLanguage every time the
     * map or the track is drawn.
     */
    private String language = "zh_cn";

    /**
     * Builds the views and the countdown, loads user data and goals, and creates the chart and the
     * save dialog. initData later uses mCL880WearManager, mCDNCManager, mCDNSManager and
     * mUserInfo, which are assigned here.
     */
    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        speechUtils = SpeechUtils.getInstance(this);
        mRideMap2 = findViewById(R.id.ride_map2);
        mLlStart = findViewById(R.id.ll_ride_start);
        mLlSports = findViewById(R.id.ll_ride_sports);
        mTvStart = findViewById(R.id.tv_ride_start);
        // The countdown timer first fires after 160 ms and then every second. Its work runs on the
        // UI thread, and the null check drops a tick that was queued before the timer was
        // cancelled.
        startTimer = new Timer();
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (startTimer == null) return;
                    startIndex -= 1;
                    if (startIndex != 0) {
                        String str = startIndex + "";
                        speechUtils.startSpeak(str);
                        mTvStart.setText(str);
                    }
                    // When the countdown reaches 0, the ride view replaces the countdown view.
                    // Watch types 0 and 1 send the last location held by LocationUtil to the map's
                    // blue dot, build the location client and start it through the permission
                    // check. Watch type 2 gets no GPS. startTime(false) then starts the ride timer
                    // without starting location a second time.
                    if (startIndex == 0) {
                        startTimer.cancel();
                        startTimer = null;
                        mLlStart.setVisibility(View.GONE);
                        mLlSports.setVisibility(View.VISIBLE);
                        if (isWatchType == 0 || isWatchType == 1) {
                            if (isWatchType == 1) {
                                // Tells a type 1 watch to enter sport mode 2.
                                // onSportRealTimeDataReceived reads calories only from frames
                                // whose sportMode is 2.
                                mCL880WearManager.setSportMode(2);
                            }
                            if (mListener != null) {
                                AMapLocation aMapLocation = mLocationUtil.getAMapLocation();
                                if (aMapLocation != null) {
                                    mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                                }
                            }
                            initLocation();
                            checkingAndroidVersion();
                        }
                        startTime(false);
                    }
                });
            }
        }, 160, 1000);
        //TXT
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.content_ride2);
        //IMG
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setVisibility(View.GONE);
        mIbMore = findViewById(R.id.ib_more);
        mIbMore.setVisibility(View.GONE);
        // The button is hidden here. When shown, it opens the heart-rate dialog only while isLock
        // is false.
        mIbMore.setOnClickListener((clickView) -> {
            if (!isLock) {
                heartDialogShow();
            }
        });
        mTvRideCadence = findViewById(R.id.tv_ride_cadence);
        mTvRidePace = findViewById(R.id.tv_ride_pace);
        mTvRideDistance = findViewById(R.id.tv_ride_distance);
        mTvRideTime = findViewById(R.id.tv_ride_time);
        //暂停动作
        mRlRidePause = findViewById(R.id.rl_ride_pause);
        mBtnRidePause = findViewById(R.id.btn_ride_pause);
        mBtnRidePause.setOnClickListener((view) -> {
            stopView();
            // Pausing stops GPS on every device except the CL680, which has no location client
            // running. Only stopped: a destroyed client cannot be started again on resume.
            if (isWatchType != 2 && mLocationClient != null) {
                mLocationClient.stopLocation();
            }
        });
        //结束动作
        mLlRideEnd = findViewById(R.id.ll_ride_end);
        mBtnRideRetry = findViewById(R.id.btn_ride_retry);
        // Resume from the end panel. time is lowered by one because startTime's new timer ticks at
        // once and adds one, so the clock continues from the paused value. The watch is told to
        // resume (switch 1 for type 2, exit status 1 for type 1), and GPS is restarted for the
        // non-type-2 watches.
        mBtnRideRetry.setOnClickListener((btnclick) -> {
            mLlRideEnd.setVisibility(View.GONE);
            mRlRidePause.setVisibility(View.VISIBLE);
            if (time >= 0) {
                time -= 1;
            }
            start = true;
            if (isWatchType == 2) {
                mCL880WearManager.setSpecificFunctionSwitch(1);
            } else if (isWatchType == 1) {
                mCL880WearManager.setSportModeExit(1);
            }
            if (isWatchType != 2) {
                startLocation();
            }
            startTime(true);
        });
        mImgRideEnd = findViewById(R.id.img_ride_end);
        // When mImgRideEnd's countdown ends, this activity's onCountDownEnd ends the ride.
        mImgRideEnd.setOnCountDownStateChangeListener(this);
        mImgRideLock = findViewById(R.id.img_ride_lock);
        mImgRideLock.setColor(R.color.home_title);
        // Lock: hides the pause controls and shows the unlock control. It stops bottom-sheet
        // dragging and all map gestures until the unlock countdown ends.
        mImgRideLock.setOnCountDownStateChangeListener(new OnCountDownStateChangeListener() {
            @Override
            public void onCountDownEnd() {
                mRlRidePause.setVisibility(View.GONE);
                mImgRideUnlock.setVisibility(View.VISIBLE);
                mImgRideLock.clear();
                bottomSheetBehavior.setDraggable(false);
                mAMap.getUiSettings().setAllGesturesEnabled(false);// 关闭手势
            }

            @Override
            public void onCountDownCancel() {

            }
        });
        mLlRideMap = findViewById(R.id.ll_ride_map);
        // Opens RideMapActivity with a snapshot of the current cadence, speed, distance, time and
        // watch type.
        mLlRideMap.setOnClickListener((on) -> {
            Intent intent = new Intent(this, RideMapActivity.class);
            RideRSports mRideRSports = new RideRSports(crankCadence, realPace, mDistanceSum, time, isWatchType);
            intent.putExtra("ride_key", mRideRSports);
            startActivity(intent);
        });
        mImgRideUnlock = findViewById(R.id.img_ride_unlock);
        mImgRideUnlock.setColor(R.color.home_title);
        mImgRideUnlock.setVisibility(false);
        // Unlock reverses the lock: the pause controls, bottom-sheet dragging and map gestures
        // return.
        mImgRideUnlock.setOnCountDownStateChangeListener(new OnCountDownStateChangeListener() {
            @Override
            public void onCountDownEnd() {
                mImgRideUnlock.setVisibility(View.GONE);
                mRlRidePause.setVisibility(View.VISIBLE);
                mImgRideUnlock.clear();
                bottomSheetBehavior.setDraggable(true);
                mAMap.getUiSettings().setAllGesturesEnabled(true);// 打开手势
            }

            @Override
            public void onCountDownCancel() {

            }
        });
        //BSB
        mBsbRide = findViewById(R.id.bsb_ride);
        bottomSheetBehavior = BottomSheetBehavior.from(mBsbRide);
        mLine = findViewById(R.id.conn_heart_rate_zone_chart_view);
        sportsUtils = SportsUtils.getInstance(this);
        mManagerServer = ManagerServer.getInstance(this);
        mCL880WearManager = mManagerServer.mCL880WearManager;
        mCDNCManager = mManagerServer.mCDNCManager;
        mCDNSManager = mManagerServer.mCDNSManager;

        uId = mManagerServer.getUId();
        // getAge() is read as epoch milliseconds to build a Date. ToolUtil.ToAvg then turns it and
        // today's date into avg, and ToMaxHeart turns avg into mMaxHR. Without a user row the
        // defaults stay: avg 24, sex 0 and mMaxHR 0.
        try {
            // 获取当前用户 userinfo 表中的 ID
            mUserInfo = LitePal.where("id = ?", uId + "").findLast(UserInfo.class);
            if (mUserInfo != null) {
                Calendar currentDate = Calendar.getInstance();
                currentDate.setTime(new Date()); // 设置当前时间
                Calendar c1 = Calendar.getInstance();
                c1.setTime(new Date(mUserInfo.getAge()));
                avg = ToolUtil.ToAvg(currentDate, c1);
                sex = mUserInfo.getSex();
                mMaxHR = ToolUtil.ToMaxHeart(avg);//获取最大心率
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A Protocol language of 0 follows the system language string, falling back to
        // mManagerServer.language. A value of 1 forces zh_cn and 2 forces en. Any exception, for
        // example from a null Protocol row, leaves language at zh_cn.
        try {

            Protocol lastProtocol = LitePal.findLast(Protocol.class);
            if (lastProtocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language = "en";
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language = "zh_cn";
                } else if (mManagerServer.language == 1) {
                    language = "zh_cn";
                } else if (mManagerServer.language == 2) {
                    language = "en";
                }
            } else if (lastProtocol.getLanguage() == 1) {
                language = "zh_cn";
            } else if (lastProtocol.getLanguage() == 2) {
                language = "en";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        timeGetTime = new Date().getTime() / 1000;
        goalsType = getIntent().getIntExtra("goalsType", 0);
        // The distance goal arrives in kilometres and is stored in metres, for example 5 becomes
        // 5000, so it compares directly with mDistanceSum.
        if (goalsType == 1) { // 距离目标
            goalsDistance = getIntent().getDoubleExtra("goalsDistance", 0) * 1000;
        } else if (goalsType == 2) { // 时间目标
            // startTime counts time down against this value. Both are formatted by the same
            // ToolUtil.transformationTimeStr.
            goalsTime = getIntent().getLongExtra("goalsTime", 0);
        } else if (goalsType == 3) { // 卡路里目标
            goalsCalorie = getIntent().getLongExtra("goalsCalorie", 0);
        }
        // initLine must run before the first timer tick, because onUpdateHr reads listTime by zone
        // index.
        initLine();
        //骑行数据对话框
        initRideDialog();
        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If neither the CDNC nor the CDNS manager is connected, the device of connect type 2 is
        // looked up and its name sets isWatchType. One name string gives type 2 with the switch
        // and cycling callbacks. The two others give type 1 with the heart-rate, real-time-data
        // and exit-status callbacks. Any other name keeps type 0 with heart rate only.
        if (!mCDNCManager.isConnected() && !mCDNSManager.isConnected()) {
            int index = mManagerServer.findConnectTypeIndex(2);
            // An index of -1 means no such device. No watch callback is registered, mac stays
            // empty and isWatchType stays 0.
            if (index != -1) {
                mac = mManagerServer.macs.get(index);
                String name = mManagerServer.names.get(index);
                if (name != null && !name.equals("")) {
                    if (name.contains("CL680")) {
                        isWatchType = 2;
                        mCL880WearManager.addSpecificFunctionSwitchCallback(this);
                        mCL880WearManager.addCyclingCallback(this);
                    } else if (name.contains("XW100") || name.contains("BBW10")) {
                        mCL880WearManager.addHeartRateMeasurementCallback(this);
                        mCL880WearManager.addSportsRealTimeDataCallback(this);
                        mCL880WearManager.addSportModeExitStatusCallback(this);
                        isWatchType = 1;
                    } else {
                        mCL880WearManager.addHeartRateMeasurementCallback(this);
                    }
                } else {
                    mCL880WearManager.addHeartRateMeasurementCallback(this);
                }
            }
        } else {
            // A connected CDNC/CDNS manager keeps isWatchType at 0. Distance and cadence then come
            // through mManagerServer, and heart rate from the wear manager.
            mManagerServer.addCyclingDataCallback(this);
            mCL880WearManager.addHeartRateMeasurementCallback(this);
        }
        try {
            if (mUserInfo != null) {
                // Both managers get the same entry; see ints.
                CDNSManager.SETTINGS_WHEEL_SIZE_DEFAULT = ints[mUserInfo.getTyreSize()];
                CDNCManager.SETTINGS_WHEEL_SIZE_DEFAULT = ints[mUserInfo.getTyreSize()];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRideMap2.onCreate(savedInstanceState);// 地图生命周期，必须调用
        initMap();
        // Registered for every watch type, but the toasts appear only for the device whose address
        // equals mac.
        mManagerServer.addDeviceStatusCallback(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ride;
    }

    /**
     * Six zone colours from zone 0 to zone 5 and six Y labels at 50 to 100 percent of mMaxHR. For
     * mMaxHR 190 the labels are 95, 114, 133, 152, 171 and 190.
     */
    void initLine() {
        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(getColor(R.color.color_9E9D9D));
        integers.add(getColor(R.color.color_0ed8f2));
        integers.add(getColor(R.color.color_00d091));
        integers.add(getColor(R.color.color_ffc01d));
        integers.add(getColor(R.color.color_f87b01));
        integers.add(getColor(R.color.color_FF1E00));

        //y坐标数据List
        ArrayList<String> yList = new ArrayList<String>();
        yList.add((int) (mMaxHR * 0.5) + "");
        yList.add((int) (mMaxHR * 0.6) + "");
        yList.add((int) (mMaxHR * 0.7) + "");
        yList.add((int) (mMaxHR * 0.8) + "");
        yList.add((int) (mMaxHR * 0.9) + "");
        yList.add(mMaxHR + "");

        mLine.setBgListColor(integers);
        mLine.setMaxValues(220.0f);
        mLine.setYTextLeft(false);
        mLine.setShowTarget(false);
        mLine.setHasLabels(false);
        mLine.setShowSelect(false);
        mLine.setValues(hrValueList);
        // Six zeros, one per zone index 0 to 5, which onUpdateHr increments.
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        listTime.add(0L);
        mLine.setYList(yList);
    }

    @Override
    public void onHeartRateMeasurementReceived(BluetoothDevice bluetoothDevice, int heartRate, Boolean isContact, Integer energy, List<Integer> rrIntervals) {
        // The value and its time are written on the UI thread, where the timer also reads them.
        // The timestamp drives the three-second staleness check.
        runOnUiThread(() -> {
            hrValue = heartRate;
            hrValueDate = new Date().getTime();
        });
    }

    private double mDistanceLsb = 0;
    private double mDistanceSum = 0;
    private double mCalorieDouble = 0;
    private List<Integer> cadenceList = new ArrayList<>();
    private ArrayList<Double> paceList = new ArrayList<>();

    /**
     * 行程状态更新
     *
     * <p>
     * 行驶距离（以米为单位）为累计值，本次骑行距离按增量累加。
     * <p>
     * 瞬时速度（以米每秒为单位）
     *
     * @param bluetoothDevice
     * @param totalTimeRide
     * @param totalDistRide
     * @param instantSpeed
     */
    @Override
    public void onDistanceChanged(BluetoothDevice bluetoothDevice, float totalTimeRide, float totalDistRide, float instantSpeed) {
        runOnUiThread(() -> {
            if (isWatchType == 0) { // 如果为CDNS设备
                // The first reading becomes the baseline, so the device's earlier total is not
                // counted. A baseline of 0 counts as not set yet.
                if (mDistanceLsb == 0) {
                    mDistanceLsb = totalDistRide;
                }
                if (start) {
                    // Only the increase since the last reading is added. With a baseline of 1200
                    // m, a reading of 1250 m adds 50 m and the screen shows 0.05 km. The distance
                    // goal for this path is checked here.
                    if (totalDistRide != mDistanceLsb) {
                        mDistanceSum += (totalDistRide - mDistanceLsb);
                        double distance = mDistanceSum / 1000;
                        if (distance > 0) {
                            mTvRideDistance.setText(String.format(Locale.US, "%.2f", distance));
                        }
                        mDistanceLsb = totalDistRide;
                        if (goalsType == 1 && !isStop && mDistanceSum >= goalsDistance) {
                            speechUtils.startSpeak(getString(R.string.home_setup_target));
                            isStop = true;
                        }
                    }
                    // Converts metres per second to km/h: 5 m/s gives 18. The screen shows whole
                    // numbers. realPace keeps two decimals, and the string is formatted with
                    // Locale.US so Double.valueOf can parse the decimal point. Every value also
                    // goes into paceList for the saved statistics.
                    double paceOne = instantSpeed * 3.6f;
                    if (paceOne > -1) {
                        mTvRidePace.setText(String.format(Locale.US, "%.0f", paceOne));
                        realPace = Double.valueOf(String.format(Locale.US, "%.2f", paceOne));
                        paceList.add(realPace);
                    }
                } else {
                    // While paused, the baseline follows the device total, so metres ridden during
                    // the pause are not added on resume.
                    mDistanceLsb = totalDistRide;
                }
            }
        });
    }

    /**
     * 自行车曲柄数据更新
     *
     * @param bluetoothDevice
     * @param cumulativeCrankRevolutions
     * @param lastCrankEventTime
     */
    @Override
    public void onCrankDataChanged(BluetoothDevice bluetoothDevice, float cumulativeCrankRevolutions, float lastCrankEventTime) {
        runOnUiThread(() -> {
            if (start) {
                if (isWatchType == 0) { // 如果为CDNS设备
                    // The value is rounded through a Locale.US string, so 87.6 becomes 88. It is
                    // kept in cadenceList for the saved average cadence.
                    int cadence = Integer.valueOf(String.format(Locale.US, "%.0f", cumulativeCrankRevolutions));
                    crankCadence = cadence;
                    mTvRideCadence.setText(cadence + ""); // 踏频实时数据
                    cadenceList.add(cadence);
                }
            }
        });
    }

    @Override
    public void onDeviceStatusReceived(int statusConnect, BluetoothDevice deviceDisconnect) {
        runOnUiThread(() -> {
            // Only the device chosen in initData triggers a toast. Status 1 means connected and
            // status 2 means disconnected.
            if (mac.equals(deviceDisconnect.getAddress())) {
                if (statusConnect == 1) {
                    Toast toase = Toast.makeText(this, deviceDisconnect.getName() + " " + getResources().getString(R.string.content_connected), Toast.LENGTH_SHORT);
                    toase.setGravity(Gravity.TOP, 0, 120);
                    toase.show();
                } else if (statusConnect == 2) {
                    // Zeroing the heart rate on disconnect stops zone and chart updates until a
                    // new reading arrives.
                    hrValue = 0;
                    Toast toase = Toast.makeText(this, deviceDisconnect.getName() + " " + getResources().getString(R.string.content_disconnect1), Toast.LENGTH_SHORT);
                    toase.setGravity(Gravity.TOP, 0, 120);
                    toase.show();
                }
            }
        });
    }

    /**
     * Starts the one-second ride timer. When the argument is true, it also restarts GPS for watch
     * types 0 and 1 if the permissions are held. The timer field is overwritten, so the earlier
     * timer has to be cancelled through stopTime first.
     */
    private void startTime(boolean startTiem) {
        if (startTiem) {
            if (isWatchType != 2) {
                if (isRequestPermission()) {
                    startLocation();
                }
            }
        }
        // A delay of 0 makes the first tick run at once. That is why the resume paths subtract one
        // from time beforehand.
        timer = new Timer();
        /**
         * delay : 这里传递 0 代表立即执行。
         * period ：这里传递时间为间隔时间。
         */
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // A heart rate more than 3000 ms old counts as lost. onHeartRate then ignores
                    // the tick, and the zone block is skipped.
                    if (new Date().getTime() - hrValueDate > 3000) {
                        hrValue = 0;
                    }
                    onHeartRate(hrValue);
                    time += 1;
                    String times = "";
                    // For a time goal the remaining time is shown: 1800 − 600 shows 1200 seconds.
                    // At exactly 0 the goal is spoken and isStop is set, and from the next tick
                    // the elapsed time is shown instead.
                    if (goalsType == 2 && !isStop) {
                        long goalsTime1 = goalsTime - time;
                        times = ToolUtil.transformationTimeStr(goalsTime1);
                        if (goalsTime1 == 0) {
                            speechUtils.startSpeak(getString(R.string.home_setup_target));
                            isStop = true;
                        }
                    } else {
                        times = ToolUtil.transformationTimeStr(time);
                    }
                    mTvRideTime.setText(times);
                    // A fresh snapshot goes to sportsUtils every second for other screens.
                    RideRSports mRideRSports = new RideRSports(crankCadence, realPace, mDistanceSum, time, isWatchType);
                    sportsUtils.setRideCallback(mRideRSports);
                    if (hrValue > 0) {
                        double caloriePerMin = 0;
                        // Calories are estimated only for type 0; types 1 and 2 take calories from
                        // watch frames. With sex 1, heart rate 120, weight 49 and avg 24:
                        // (−55.0969 + 75.708 + 9.7412 + 4.8408) / 4.184 / 60 ≈ 0.140. That amount
                        // is added once per one-second tick.
                        if (isWatchType == 0) {
                            if (sex == 1) {
                                caloriePerMin = ((-55.0969 + (0.6309 * hrValue) + (0.1988 * weight) + (0.2017 * avg)) / 4.184) / 60;
                            } else {
                                caloriePerMin = ((-20.4022 + (0.4472 * hrValue) - (0.1263 * weight) + (0.074 * avg)) / 4.184) / 60;
                            }
                            //计算累计消耗总卡路里
                            if (caloriePerMin > 0) {
                                mCalorieDouble += caloriePerMin;
                                if (goalsType == 3 && !isStop && mCalorieDouble >= goalsCalorie) {
                                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                                    isStop = true;
                                }
                            }
                        }
                        int strength = 0;
                        // floatHr is the heart rate as a whole percentage of mMaxHR. For example,
                        // 150 of 200 gives 75, which selects zone 3. The zone number is strength,
                        // and mKHr is the bar height.
                        int floatHr = (int) ((double) hrValue / mMaxHR * 100.0);
                        float barHeight = (float) hrValue - mMaxHR;//高出最大心率的部分
                        float barRange = 255f - mMaxHR;//255与最大心率之间的距离
                        float mKHr = 0f;
                        if (hrValue == 0) {
                            floatHr = 0;
                        }
                        // Above 100 percent the zone is 0, and the height starts at 300 and rises
                        // with the excess over mMaxHR scaled against the gap up to 255. For mMaxHR
                        // 200 and heart rate 210: 10 / 55 × 50 + 300 ≈ 309.
                        if (floatHr > 100) {
                            strength = 0;
                            mKHr = (barHeight / barRange * 50) + 300f;
                        } else if (floatHr > 90 && floatHr <= 100) {
                            strength = 5;
                            mKHr = (((floatHr - 90f) / 10f) * 50) + 250f;
                        } else if (floatHr > 80 && floatHr <= 90) {
                            strength = 4;
                            mKHr = (((floatHr - 80f) / 10f) * 50) + 200f;
                        } else if (floatHr > 70 && floatHr <= 80) {
                            strength = 3;
                            mKHr = (((floatHr - 70f) / 10f) * 50) + 150f;
                        } else if (floatHr > 60 && floatHr <= 70) {
                            strength = 2;
                            mKHr = (((floatHr - 60f) / 10f) * 50) + 100f;
                        } else if (floatHr > 50 && floatHr <= 60) {
                            strength = 1;
                            mKHr = (((floatHr - 50f) / 10f) * 50) + 50f;
                        } else if (floatHr <= 0) {
                            strength = 0;
                            mKHr = 0f;
                        } else if (floatHr >= 0) {
                            mKHr = ((floatHr * 2f) / 100) * 50f;
                        }

                        //展示 每个心区的时间
                        Long hrNum = timeHRMap.get(strength + "");
                        if (hrNum != null) {
                            hrNum += 1;
                        } else {
                            hrNum = 1L;
                        }
                        timeHRMap.put(strength + "", hrNum);
                        //心率图表
                        int barHeightMin = (int) (mKHr);
                        hrValueList.add(barHeightMin);
                        onUpdateHr(floatHr, strength);

                    }

                });
            }
        }, 0L, TIME_DURATION);
    }

    /**
     * Cancels and clears the ride timer. With the field set to null, a second call does nothing.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onSpecificFunctionSwitchReceived(BluetoothDevice bluetoothDevice, int sportSign) {
        // Commands from a type 2 watch. 2 pauses and 1 resumes, each only when start is in the
        // opposite state. Resuming uses startTime(false) because this type has no location client.
        // 0 ends the ride: the callbacks are cleared without sending switch 0 back, then saveData
        // runs.
        runOnUiThread(() -> {
            if (sportSign == 2 && start) {
                mRlRidePause.setVisibility(View.GONE);
                mLlRideEnd.setVisibility(View.VISIBLE);
                start = false;
                stopTime();
            } else if (sportSign == 1 && !start) {
                mLlRideEnd.setVisibility(View.GONE);
                mRlRidePause.setVisibility(View.VISIBLE);
                if (time >= 0) {
                    time -= 1;
                }
                start = true;
                startTime(false);
            } else if (sportSign == 0) {
                initCallback(false);
                saveData();
            }
        });
    }

    @Override
    public void onSportModeExitStatusReceived(BluetoothDevice bluetoothDevice, int modeExit) {
        // Commands from a type 1 watch. 0 pauses and 1 resumes, guarded by start like the switch
        // handler, and resuming restarts GPS through startTime(true). 2 clears the callbacks and
        // saves.
        if (modeExit == 0 && start) {
            mRlRidePause.setVisibility(View.GONE);
            mLlRideEnd.setVisibility(View.VISIBLE);
            start = false;
            stopTime();
        } else if (modeExit == 1 && !start) {
            mLlRideEnd.setVisibility(View.GONE);
            mRlRidePause.setVisibility(View.VISIBLE);
            if (time >= 0) {
                time -= 1;
            }
            start = true;
            startTime(true);
        } else if (modeExit == 2) {
            initCallback(false);
            saveData();
        }
    }


    /**
     * 清空回调方法
     */
    private void initCallback(boolean isStop) {
        // Unregisters by passing null to each manager. The isStop parameter is separate from the
        // goal flag field: when it is true, a type 2 watch is also sent switch 0.
        mManagerServer.addDeviceStatusCallback(null);
        if (isWatchType == 2) {
            mCL880WearManager.addSpecificFunctionSwitchCallback(null);
            mCL880WearManager.addCyclingCallback(null);
            if (isStop)
                mCL880WearManager.setSpecificFunctionSwitch(0);
        } else {
            if (isWatchType == 1) {
                mCL880WearManager.addSportsRealTimeDataCallback(null);
                mCL880WearManager.addSportModeExitStatusCallback(null);
            }
            mManagerServer.addCyclingDataCallback(null);
            mCL880WearManager.addHeartRateMeasurementCallback(null);
        }
        mManagerServer.addCyclingDataCallback(null);
        mManagerServer.addDeviceStatusCallback(null);
    }

    /**
     * 返回骑行数据
     *
     * @param bluetoothDevice
     * @param calorie
     * @param asc_total
     * @param asc
     * @param desc
     * @param heartRate
     * @param energyR1
     * @param energyR2
     * @param speed
     * @param pace
     * @param distance
     * @param latitude
     * @param longitude
     * @param altitudelocation
     */
    @Override
    public void onCyclingReceived(BluetoothDevice bluetoothDevice, int calorie, int asc_total, int asc, int desc, int heartRate, int energyR1, int energyR2, int speed, double pace, int distance, double latitude, double longitude, int altitudelocation) {
        // A type 2 watch sends running totals. calorie and distance replace the fields instead of
        // being added. The speed is rounded to a whole number but shown as a double, for example
        // 18.0.
        runOnUiThread(() -> {
            hrValue = heartRate;
            hrValueDate = new Date().getTime();
            double v = Double.valueOf(String.format(Locale.US, "%.0f", pace));
            mTvRidePace.setText(v + "");
            realPace = v;
            mCalorieDouble = calorie;

            paceList.add(v);
            mDistanceSum = distance;
            mTvRideDistance.setText(String.format(Locale.US, "%.2f", mDistanceSum / 1000.0));
            // When altitudelocation is 1, the coordinates are converted with convertToLatLng1 and
            // appended, and the first one becomes latLng. aMapLocation is set only in
            // onLocationChanged, which this watch type has no location client to trigger.
            if (altitudelocation == 1) {
                if (latLngList.size() == 0) {
                    latLng = ToolUtil.convertToLatLng1(latitude, longitude);
                }
                latLngList.add(ToolUtil.convertToLatLng1(latitude, longitude));
                sportsUtils.setRideLatLngCallback(latLng, latLngList, aMapLocation);
            }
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

    /**
     * 返回运动实时数据
     *
     * In the order CL880WearReceivedDataCallback sends them. The frame has no speed or cadence;
     * this watch type's speed comes from GPS.
     */
    @Override
    public void onSportRealTimeDataReceived(BluetoothDevice bluetoothDevice, int step, int active, int distance, int calorie, int heartMin, int heartMax, int swolf, int strokes, int sportMode) {
        runOnUiThread(() -> {
            if (sportMode == 2) {
                // Integer division by 10: a frame calorie of 257 gives 25. Only frames whose
                // sportMode is 2 update calories.
                mCalorieDouble = (calorie / 10);
            }
            if (goalsType == 3 && !isStop) {
                if (mCalorieDouble >= goalsCalorie) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            } else if (goalsType == 1 && !isStop) {
                // The distance goal compares the frame's distance field directly with
                // goalsDistance. Speed, cadence and the track for this type come from
                // onLocationChanged.
                if (distance >= goalsDistance) {
                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                    isStop = true;
                }
            }
        });
    }

    @Override
    public void onCountDownEnd() {
        // End control. Each watch type's end-command callback is unregistered before the end
        // command is sent, so the watch's reply is not handled by the switch or exit-status
        // handlers. The ride is then saved.
        if (isWatchType == 1) {
            mCL880WearManager.addSportModeExitStatusCallback(null);
            mCL880WearManager.setSportModeExit(2);
        } else if (isWatchType == 2) {
            mCL880WearManager.addSpecificFunctionSwitchCallback(null);
            mCL880WearManager.setSpecificFunctionSwitch(0);
        }
        saveData();
    }

    private void saveData() {
        // isSave makes this run only once, whichever of the end paths reaches it first.
        if (isSave) {
            isSave = false;
            // Metres for every watch type (XW100/BBW10 rides add up GPS metres).
            double distance = mDistanceSum;
            int avgCadence = 0;

            double paceMax = 0;
            double paceAvg = 0;
            double paceMin = 0;
            // Average cadence. From 80, 85 and 86 the stream path gives 83.67, rounded to 84. The
            // pre-N loop uses integer division and gives 83.
            if (cadenceList.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DoubleStream doubleStream = cadenceList.stream().mapToDouble(o -> o.doubleValue());
                    DoubleSummaryStatistics summaryStatistics = doubleStream.summaryStatistics();
                    avgCadence = (int) Math.round(summaryStatistics.getAverage());
                } else {
                    int size = cadenceList.size();
                    Integer sum = 0;
                    for (int i = 0; i < size; i++) {
                        sum += cadenceList.get(i);  //取出数据集中的数据
                    }
                    avgCadence = sum / size;
                }
            }
            // Maximum, average and minimum over every speed in paceList. All three stay 0 when no
            // speed was recorded.
            if (paceList.size() > 0) {
                paceMax = Collections.max(paceList);
                //java8的新特性，针对集合中数据类型为数值类型的可以用下面两种方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DoubleStream doubleStream = paceList.stream().mapToDouble(o -> o.doubleValue());
                    DoubleSummaryStatistics summaryStatistics = doubleStream.summaryStatistics();
                    paceAvg = summaryStatistics.getAverage();
                    paceMin = summaryStatistics.getMin();
                } else {
                    double sum = 0;
                    double temp = 0;
                    for (int i = 0; i < paceList.size(); i++) {
                        double value = paceList.get(i);
                        sum += value;
                        // The i == 0 condition seeds temp with the first value, so the minimum is
                        // not stuck at the initial 0.
                        if (temp > value || i == 0) {
                            temp = value;
                        }
                    }
                    paceMin = temp;
                    paceAvg = (sum / paceList.size());
                }
            }
            // Builds the record with sport type 4 and zero steps. The heart-rate series is the
            // list of bar heights, not raw beats per minute.
            mSports = new Sports();
            mSports.setPace(paceList);
            mSports.setPaveAvg(paceAvg);
            mSports.setPaceMax(paceMax);
            mSports.setPaveMin(paceMin);
            mSports.setHeartRate(hrValueList);
            mSports.setDistance(distance);
            mSports.setTime(time);
            mSports.setCalorie(mCalorieDouble);
            mSports.setSteps(0);
            mSports.setMaxHeartRate(maxHr);
            mSports.setAvgHeartRate(avgHr);
            mSports.setMinHeartRate(minHR);
            mSports.setTimestamp(timeGetTime);
            mSports.setCadence(avgCadence);
            mSports.setSportType(4);
            // The dialog is shown only while it is not already on screen.
            if (rideDialog.isDismiss()) {
                rideDialog.show();
            }
        }
    }

    private void initRideDialog() {
        // Built once and kept after dismiss so saveData can show it again. Touching outside does
        // not close it. The confirm button sends mSports to RideDisplayActivity and finishes. The
        // cancel button finishes without opening the record.
        rideDialog = new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(false)
                .asConfirm("", getString(R.string.content_sports),
                        getString(R.string.content_cancel),
                        getString(R.string.content_save), new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Both buttons act only while the dialog is showing.
                                if (rideDialog.isShow()) {
                                    Intent intent = new Intent(RideActivity.this, RideDisplayActivity.class);
                                    intent.putExtra("rideSports", mSports);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (rideDialog.isShow()) {
                                    finish();
                                }
                            }
                        }, false);
    }

    @Override
    public void onCountDownCancel() {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        runOnUiThread(() -> {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    // For the first point: the start marker, a one-point polyline and the blue
                    // dot. No distance is counted for it.
                    int size = latLngList.size();
                    if (size == 0) {
                        latLng = ToolUtil.convertToLatLng(amapLocation);
                        latLngList.add(latLng);
                        mAMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_position_start)));
                        PolylineOptions mPolUtil = new PolylineOptions().addAll(latLngList).width(14).setDottedLine(false).color(Color.GREEN);
                        mAMap.setMapLanguage(language);
                        mAMap.addPolyline(mPolUtil);
                        if (mListener != null && amapLocation != null) {
                            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                        }
                    } else {
                        LatLng lus = ToolUtil.convertToLatLng(amapLocation);
                        // This fix is not yet in the list, so index size - 1 is the previous
                        // fix.
                        float distance = AMapUtils.calculateLineDistance(latLngList.get(size - 1), lus);
                        // A jump over 100 m returns before distance is counted when accuracy is
                        // over 70 or above the previous fix's value. Jumps over 40 m use a limit
                        // of 30 instead. aMapLocation is always set once the first fix has been
                        // handled.
                        if (distance > 100) {
                            if (amapLocation.getAccuracy() > 70 || amapLocation.getAccuracy() > aMapLocation.getAccuracy()) {
                                return;
                            }
                        }
                        if (distance > 40) {
                            if (amapLocation.getAccuracy() > 30 || amapLocation.getAccuracy() > aMapLocation.getAccuracy()) {
                                return;
                            }
                        }
                        // The point passed the jump filter and is added to the track. Distance and
                        // speed are counted from GPS only for a type 1 watch while the ride runs;
                        // other watch types only draw the track.
                        latLngList.add(lus);
                        if (isWatchType == 1 && start) {
                            mDistanceSum += distance;
                            // Converts to kilometres with two decimals through a Locale.US string:
                            // 1234.5 m shows 1.23.
                            double distanceA = Double.valueOf(String.format(Locale.US, "%.2f", mDistanceSum / 1000));
                            mTvRideDistance.setText(distanceA + "");
                            if (goalsType == 1 && !isStop) {
                                if (mDistanceSum >= goalsDistance) {
                                    speechUtils.startSpeak(getString(R.string.home_setup_target));
                                    isStop = true;
                                }
                            }
                            double pace = 0;
                            // cout is the time in seconds since the previous kept fix. Example:
                            // 50 m in 10 s gives 50 / 10 * 3.6 = 18 km/h.
                            // Values above 200 are shown as 0 and not recorded.
                            double cout = (amapLocation.getTime() - aMapLocation.getTime()) / 1000.0;
                            if (distance > 0 && cout > 0) {
                                pace = distance / cout * 3.6;
                            }
                            if (pace > 200) {
                                pace = 0;
                            }
                            if (pace > 0) {
                                mTvRidePace.setText(String.format(Locale.US, "%.0f", pace));
                                paceList.add(pace);
                            } else {
                                mTvRidePace.setText("0");
                            }
                        }
                    }
                    // The kept location becomes the reference for the next one. Filtered locations
                    // return before this line, so the next location is compared with the last kept
                    // one.
                    aMapLocation = amapLocation;
                    sportsUtils.setRideLatLngCallback(latLng, latLngList, amapLocation);

                    // Each kept point adds a new polyline built from the whole track.
                    PolylineOptions mPolUtil = new PolylineOptions().addAll(latLngList).width(14).setDottedLine(false).color(Color.GREEN);
                    mAMap.setMapLanguage(language);
                    mAMap.addPolyline(mPolUtil);
                    if (mListener != null && amapLocation != null) {
                        mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        });
    }

    /**
     * Below Android 6.0 location starts directly. From 6.0 it goes through requestPermission.
     */
    private void checkingAndroidVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果要适配6.0，就必须动态申请权限
            requestPermission();
        } else {
            if (mLocationClient != null)
                mLocationClient.startLocation();//启动定位
        }
    }

    private static final int REQUEST_PERMISSIONS = 9527;

    /**
     * 动态获取权限，兼容android6.0以上的动态权限申请
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startLocation();
        } else {
            // 没有申请过权限，现在去申请
            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
        }
    }

    /**
     * Checks the same four permissions as requestPermission without asking for them. Below Android
     * 6.0 it reports true.
     */
    private boolean isRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果要适配6.0，就必须动态申请权限
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, perms)) {
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * Set by activate and cleared by deactivate. While it is null, locations are not sent to the
     * map's blue dot.
     */
    private LocationSource.OnLocationChangedListener mListener;//定位监听器

    private AMap mAMap;//地图控制器对象
    private View mBsbRide;
    private BottomSheetBehavior bottomSheetBehavior;
    private MapView mRideMap2;
    private PausePressView mImgRideEnd;
    private TextView mTitle;
    private TextView mTvRideCadence;
    private TextView mTvRidePace;
    private TextView mTvRideDistance;
    private TextView mTvRideTime;
    private View mRlRidePause;
    private ImageButton mBtnRidePause;
    private View mLlRideEnd;
    private ImageButton mBtnRideRetry;
    private View mLlRideMap;
    private PausePressView2 mImgRideUnlock;
    private PausePressView mImgRideLock;
    private UiSettings mUiSettings;
    private View mLlStart;
    private TextView mTvStart;
    private Timer startTimer;
    private View mLlSports;
    private SpeechUtils speechUtils;
    private ImageView mImgClose;
    private ImageButton mIbMore;

    /**
     * 初始化地图
     */
    private void initMap() {
        // Sets up the map once. The map is its own location source through activate and
        // deactivate, has zoom buttons off, and uses the navigation map type.
        if (mAMap == null) {
            mAMap = mRideMap2.getMap();
            mAMap.setMapLanguage(language);
            // The minimum zoom of 17 keeps the view close to the rider.
            mAMap.setMinZoomLevel(17);
            /**设置定位监听*/
            mAMap.setLocationSource(this);
            /**设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false*/
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);
            mAMap.getUiSettings().setAllGesturesEnabled(true);// 打开手势
            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            setupLocationStyle();
            mAMap.setMapType(AMap.MAP_TYPE_NAVI);//设置导航地图模式
        }
    }

    /**
     * 设置定位图标
     */
    // 设置定位的样式
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.img_position));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // The accuracy circle set above has a transparent stroke and fill, so only the custom icon
        // appears, placed by this anchor.
        myLocationStyle.anchor(0.5f, 0.576f);
        // 将自定义的 myLocationStyle 对象添加到地图上
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(2));
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands over the listener that draws the blue dot. The countdown end and
        // onLocationChanged push locations to it.
        mListener = listener;
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes the null checks skip blue-dot updates.
        mListener = null;
    }

    /**
     * 初始化AMapLocationClientOption对象
     */
    private void initLocation() {
        //初始化client
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(this);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            // High-accuracy mode with repeated locations (setOnceLocationLatest(false)), a
            // 20-second network timeout and no cached locations. An exception here is printed, and
            // mLocationClient may stay null.
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocationLatest(false);
            mLocationOption.setNeedAddress(true);
            //设置定位请求超时时间，单位是毫秒
            mLocationOption.setHttpTimeOut(20000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The null check covers type 2, which never builds a client, and a failed initLocation.
        if (mLocationClient != null) {
            mLocationClient.startLocation();//启动定位
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位后，本地定位服务并不会被销毁
        if (mLocationClient != null) {
            // Stops location and destroys the client. Only onDestroy calls this; pausing only
            // stops the client.
            mLocationClient.stopLocation();
            //销毁定位客户端，同时销毁本地定位服务。
            mLocationClient.onDestroy();
        }
    }

    /**
     * Called from onDestroy. It sends type 2 switch 0 or type 1 exit status 2, and clears this
     * activity from every manager even when saveData already ran.
     */
    private void stopSports() {
        if (isWatchType == 2) {
            mCL880WearManager.addSpecificFunctionSwitchCallback(null);
            mCL880WearManager.addCyclingCallback(null);
            mCL880WearManager.setSpecificFunctionSwitch(0);
        } else if (isWatchType == 1) {
            mCL880WearManager.addSportsRealTimeDataCallback(null);
            mCL880WearManager.addSportModeExitStatusCallback(null);
            mCL880WearManager.addHeartRateMeasurementCallback(null);
            mCL880WearManager.setSportModeExit(2);
        } else {
            mCL880WearManager.addHeartRateMeasurementCallback(null);
        }
        mManagerServer.addCyclingDataCallback(null);
        mManagerServer.addDeviceStatusCallback(null);
    }

    /**
     * 心率弹窗
     */
    private void heartDialogShow() {

        // Shows the bar-height series, mMaxHR and the per-zone seconds.
        new HeartDialog(this, R.style.mdialog).setHrList(hrValueList, mMaxHR, timeHRMap).show();
    }

    /**
     * 暂停动画
     */
    private void stopView() {
        // Pause: shows the end panel, sets start to false, cancels the ride timer and sends the
        // pause command to the watch (switch 2 for type 2, exit status 0 for type 1).
        mRlRidePause.setVisibility(View.GONE);
        mLlRideEnd.setVisibility(View.VISIBLE);
        start = false;
        stopTime();
        // 实现停止测试指令
        if (isWatchType == 2) {
            mCL880WearManager.setSpecificFunctionSwitch(2);
        } else if (isWatchType == 1) {
            mCL880WearManager.setSportModeExit(0);
        }
    }

    /**
     * 心率统计处理（最大、最小、平均心率）
     *
     * @param heartRate
     */
    private void onHeartRate(int heartRate) {
        // Running statistics over positive readings. After 120, 130 and 110 the maximum is 130,
        // the minimum 110 and the average 360 / 3 = 120, using integer division.
        if (heartRate > 0) {
            if (heartRate > maxHr)
                maxHr = heartRate;

            if (minHR == 0)
                minHR = heartRate;
            else if (heartRate < minHR)
                minHR = heartRate;

            mRealtimeHrList.add(heartRate);
            hrAvgInteger += heartRate;
            int sunHr = hrAvgInteger / mRealtimeHrList.size();
            if (sunHr > 0)
                avgHr = sunHr;
        }
    }

    private LineChartView mLine;

    private void onUpdateHr(int hr, int strength) {
        runOnUiThread(() -> {
            //心率改变后，更新心率区间时间字数。
            long chaTime = listTime.get(strength);
            chaTime += 1;
            listTime.set(strength, chaTime);
            mLine.setYListTime(listTime);
            //更新心率图标
            ArrayList<Integer> integers = new ArrayList<Integer>();
            int barHeightMin = (int) (hr);
            integers.add(barHeightMin);
            // Replaces the chart values with a one-element list holding the current percentage.
            mLine.setValues(integers);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView has to be told about each activity lifecycle step, like the onCreate call
        // in initData.
        mRideMap2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRideMap2.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRideMap2.onSaveInstanceState(outState);
    }

    private BasePopupView rideDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled before the location client and the map are destroyed.
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        stopTime();
        stopLocation();
        if (mRideMap2 != null) {
            // Clears the ride data held by sportsUtils, then destroys the map view.
            sportsUtils.addRideRSports(null);
            mRideMap2.onDestroy();
        }
        stopSports();
        speechUtils.stopSpeak();
    }

    /**
     * Back does nothing, so the ride can only be left through the end control and the save dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
