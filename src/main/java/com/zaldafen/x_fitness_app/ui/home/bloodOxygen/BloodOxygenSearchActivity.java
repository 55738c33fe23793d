/*
 * Runs a blood-oxygen measurement on the CL880 wearable. Tapping start swaps the intro panel for
 * the test panel, starts the wave animation and a one-second elapsed-time timer, and sends
 * setBloodOxygen(1) to the device. Readings arrive through the oxygen and temperature callbacks. A
 * positive oxygen value is accepted only while start is true; it stops the wave and shows the end
 * control. When that PausePressView reports onCountDownEnd, the last value and body temperature,
 * with a timestamp in seconds, are packed into a BloodOxygen and passed to
 * BloodOxygenDetailsActivity, and this screen finishes. onDestroy sends setBloodOxygen(0) and
 * cancels the timer.
 */
package com.zaldafen.x_fitness_app.ui.home.bloodOxygen;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.BloodOxygenCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.TemperatureCallback;
import com.zaldafen.x_fitness_app.entity.BloodOxygen;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.callback.OnCountDownStateChangeListener;
import com.zaldafen.x_fitness_app.utils.view.PausePressView;
import com.larissa.waveview.WaveView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BloodOxygenSearchActivity extends BaseActivity implements
        View.OnClickListener,
        BloodOxygenCallback,
        TemperatureCallback,
        DeviceStatusCallback, OnCountDownStateChangeListener {

    private ImageView mImgClose;//叉叉
    private Button mBtnBloodStart;//测试按钮
    private ImageButton mBtnRetry;

    private TextView mTxtBloodOxygenValue;//计算得到的血氧值
    private WaveView waveView;


    private ManagerServer mManagerServer;

    private CL880WearManager mCL880WearManager;

    private View mLlBloodDevice;//点击出现蓝牙手表列表

    private View mRlBloodMain;
    private View mRlBloodTest;

    /**
     * Gates incoming oxygen readings: it becomes true on start or restart and false when the user
     * pauses.
     */
    private boolean start = false;

    /**
     * Last body temperature received. It is reset to 0.0 on restart, so 0.0 is saved if no
     * temperature arrives.
     */
    private double temperature = 0.0;

    /**
     * Last accepted oxygen percentage. It stays 0 when no positive reading arrived, and 0 is what
     * gets saved in that case.
     */
    private int bloodOxygenValue = 0;

    /**
     * Decides what the retry button does. When false, a tap pauses; when true, either after a
     * pause or after a reading, a tap restarts the measurement.
     */
    private boolean pause = false;
    private PausePressView mImgBloodEnd;

    private TextView mTvBloodTime;
    private View mLlVertical;

    /**
     * Holds the running elapsed-time timer; cancelTimer drops it and resets the count.
     */
    private Timer timer = null;
    private long mTime = 0;
    private TextView mTvBloodTips;
    private long timestamp;

    /**
     * One-shot guard so a repeated countdown end opens the details screen only once.
     */
    private boolean isSave = true;
    private TextView mTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_blood_oxygen_search;
    }



    @Override
    protected void initUI() {
        ToolUtil.fullScreen1(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setTextColor(getColor(R.color.white));

        //====1 叉叉===================================================
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(view -> BloodOxygenSearchActivity.this.finish());
        //=========2 设置水滴============================
        waveView = findViewById(R.id.blood_water);
        //============7 设置红心的红色颜色===========================
        waveView.setWaveColor(255, 255, 51, 51);

        //===========3 右边的圆圈里的继续按钮=========================
        mBtnRetry = findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(this);

        //==========6 点击开始测试的显示效果==================
        mTxtBloodOxygenValue = findViewById(R.id.txt_bloodOxygenValue);

        mManagerServer = ManagerServer.getInstance(this);
        // The wearable manager comes from the shared ManagerServer instance, so commands and
        // callbacks go through that one manager.
        mCL880WearManager = mManagerServer.mCL880WearManager;
        mManagerServer.addDeviceStatusCallback(this);

        //==========5点击开始测试===========================
        mBtnBloodStart = findViewById(R.id.btn_blood_start);
        mBtnBloodStart.setOnClickListener(this);


        //========4 打开设备列表==================
        mLlBloodDevice = findViewById(R.id.ll_blood_device);
        mLlBloodDevice.setOnClickListener(this);

        //==========点击开始测试之前的界面====================================


        mRlBloodMain = findViewById(R.id.rl_blood_main);
        mRlBloodTest = findViewById(R.id.rl_blood_test);
        mTvBloodTime = findViewById(R.id.tv_blood_time);
        mLlVertical = findViewById(R.id.ll_vertical);
        mImgBloodEnd = findViewById(R.id.img_blood_end);
        mImgBloodEnd.setOnCountDownStateChangeListener(this);
        mTvBloodTips = findViewById(R.id.tv_blood_tips);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses mCL880WearManager, which is assigned in initUI, so initUI must have run before
        // this.
        mCL880WearManager.addBloodOxygenCallback(this);
        mCL880WearManager.addTemperatureCallback(this);
    }

    @Override
    public void onBloodOxygenReceived(
            BluetoothDevice device,
            int status,
            String bloodOxygen,
            int heartRate,
            int fatigue,
            int hrv) {
                // The callback's work is posted to the UI thread, where all the views and the
                // start/pause flags are read and written.
                runOnUiThread(() -> {

                    if (!start) {
                        return;
                    }

                    // Empty strings and non-positive values are ignored. For example, "97" shows
                    // "97%" and stores 97, while "0" changes nothing. The timer is not cancelled
                    // here, so elapsed time keeps counting.
                    if ((bloodOxygen != null && !bloodOxygen.isEmpty() && Integer.valueOf(bloodOxygen) > 0)) {
                        // Marking the state as paused makes the next retry tap restart the
                        // measurement instead of pausing it.
                        pause = true;
                        waveView.stop();
                        mBtnRetry.setVisibility(View.VISIBLE);
                        mTxtBloodOxygenValue.setText(bloodOxygen + "%");//显示血氧的地方
                        bloodOxygenValue = Integer.valueOf(bloodOxygen);
                        mLlVertical.setVisibility(View.VISIBLE);
                        mImgBloodEnd.setVisibility(View.VISIBLE);
                        mBtnRetry.setImageResource(R.drawable.img_body_retry);
                        mTvBloodTips.setText(R.string.blood_test_tips2);
                    }
                });
    }

    //温度接口可能，会在血氧测量的过程中测量，
    @Override
    public void onTemperatureReceived(
            BluetoothDevice device,
            float environmentalTemperature,
            float backTemperature,
            float bodyTemperature) {
        // bodyTemperature 获取温度

        runOnUiThread(() -> {
            // Stored whether or not a measurement is running; the value last stored before the
            // countdown ends is the one saved.
            temperature = bodyTemperature;
        });
    }


    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice device) {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_blood_device:
                startActivity(new Intent(this, HomeDeviceActivity.class));
                break;
            // Intro panel is hidden, the wave and the timer start, and the readings gate opens
            // before the device is told to start measuring.
            case R.id.btn_blood_start: //开始测量
                mRlBloodMain.setVisibility(View.GONE);
                mRlBloodTest.setVisibility(View.VISIBLE);
                waveView.start();
                startTimer();
                start = true;
                mCL880WearManager.setBloodOxygen(1);
                break;
            case R.id.btn_retry: // 继续测试
                // Pausing stops the timer (resetting the count), the wave and the readings gate.
                // No command is sent to the device here.
                if (!pause) {
                    pause = true;
                    mBtnRetry.setImageResource(R.drawable.img_body_retry);
                    cancelTimer();
                    waveView.stop();
                    start = false;
                    mTvBloodTips.setText(R.string.blood_test_tips1);
                } else {
                    waveView.setVisibility(View.VISIBLE);



                    // The start command is re-sent only when the device reports it is connected.
                    // Otherwise the UI still restarts and waits for readings.
                    if(mCL880WearManager.isConnected()){
                        mCL880WearManager.setBloodOxygen(1);
                        mTitle.setText(R.string.blood_oxygen_measurement);
                    }
                    // The old timer is cancelled before a new one starts, so only one timer ticks
                    // and the elapsed count starts again from 0.
                    cancelTimer();//结束当前的计时器
                    waveView.start();
                    // Clears the previous result so a restart that gets no reading saves 0 and
                    // 0.0.
                    bloodOxygenValue = 0;
                    temperature = 0.0;
                    mTxtBloodOxygenValue.setText("0%");
                    pause = false;
                    mBtnRetry.setImageResource(R.drawable.img_sports_pause);

                    startTimer();
                    start = true;
                    mLlVertical.setVisibility(View.GONE);
                    mImgBloodEnd.setVisibility(View.GONE);
                    mTvBloodTips.setText(R.string.blood_test_tips);
                }
                break;
            default:
                break;
        }
    }


    //测量计时，每秒更新一次
    private void startTimer() {
        timer = new Timer();
        // A delay of 0 with a period of 1000 ms makes the first tick run at once, so the display
        // shows 1 second immediately and 3 seconds after three ticks. Ticks are posted to the UI
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    mTime++;
                    String s = ToolUtil.transformationTimeStr(mTime);
                    mTvBloodTime.setText(s);
                });
            }
        }, 0, 1000);
    }


    /**
     * Does nothing when no timer exists. Otherwise it stops ticking and sets the count back to 0
     * for the next run.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            mTime = 0;
        }
    }

    @Override
    public void onCountDownEnd() {
        if(isSave){
            isSave = false;
            mManagerServer.addDeviceStatusCallback(null);
            // Tells the device to stop the oxygen test before handing off the result.
            mCL880WearManager.setBloodOxygen(0);//关闭血氧测试
            // Converts milliseconds to whole seconds by integer division. For example,
            // 1700000000999 becomes 1700000000.
            timestamp = new Date().getTime() / 1000;
            BloodOxygen bloodOxygen = new BloodOxygen();
            bloodOxygen.setBloodOxygenValue(bloodOxygenValue);
            bloodOxygen.setBodyTemperature(temperature);
            bloodOxygen.setTimestamp(timestamp);
            Intent intent = new Intent(BloodOxygenSearchActivity.this, BloodOxygenDetailsActivity.class);
            intent.putExtra("blood_oxygen", bloodOxygen);
            startActivity(intent);
            // Finishing here means pressing back on the details screen does not return to this
            // measurement.
            finish();
        }
    }

    @Override
    public void onCountDownCancel() {

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Hands null to both callback registrations, stops the device test and cancels the timer.
        // This also covers leaving the screen before the countdown ends.
        mCL880WearManager.addBloodOxygenCallback(null);
        mCL880WearManager.addTemperatureCallback(null);
        mCL880WearManager.setBloodOxygen(0);
        cancelTimer();
    }
}
