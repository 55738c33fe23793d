/*
 * Drives one body-fat measurement with a BFS100 scale over Bluetooth LE. After the start button
 * and a permission check it scans, connects to the first unconnected device in a scan batch whose
 * name contains BFS100, and shows progress as weight, impedance, body-fat and completion callbacks
 * arrive from BFS100Manager. Every callback hops onto the UI thread and works on the shared fields
 * schedule, repeat, mWeight and mBodyFatConfig, and repeat freezes a finished reading until retry.
 * When the pause-press view's countdown ends, the reading becomes a BodyFat record that is handed
 * to BodyFatScaleActivity. Height and sex read from LitePal give the standard weight used to grade
 * the result.
 */
package com.zaldafen.x_fitness_app.ui.home.bodyFat;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.bfs100.BFS100Manager;
import com.zaldafen.x_fitness_app.data.bfs100.callback.BFS100ManagerCallbacks;
import com.zaldafen.x_fitness_app.data.bfs100.callback.BodyFatCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.CompleteCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.ImpedanceCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.WeightCallback;
import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.device.DeviceStateLiveData;
import com.zaldafen.x_fitness_app.entity.BodyFat;
import com.zaldafen.x_fitness_app.entity.BodyFatEntity;
import com.zaldafen.x_fitness_app.entity.CR_User;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.callback.OnCountDownStateChangeListener;
import com.zaldafen.x_fitness_app.utils.dialog.BodyFatDialog;
import com.zaldafen.x_fitness_app.utils.view.PausePressView;
import com.larissa.waveview.WaveView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BodyFatSearchActivity extends BaseActivity
        implements View.OnClickListener, BFS100ManagerCallbacks, BodyFatCallback,
        ImpedanceCallback, WeightCallback, CompleteCallback, OnCountDownStateChangeListener {

    private ImageView mImgClose;
    private TextView mTitle;
    private ImageButton mIbMore;
    private TextView mTvSchedule;
    private ImageButton mBtnRetry;
    private Button mBtnBodyStart;
    private View mRlBodyMain;
    private View mRlBodyFatSearch;
    private PausePressView pausePressView;
    private View mLlVertical;
    private WaveView waveView;


    /**
     * Gate for the scan callback: while true, batch results may trigger a connect. It is cleared
     * right after connect is called, so later batches are ignored, and set back to true on
     * disconnect.
     */
    private boolean isDeviceConnected = true;
    private ManagerServer managerServer;
    private UserInfo mUserInfo = null;
    private long uId = 0;

    private BFS100Manager mBFS100Manager;

    // 用户信息
    private int height = 170;
    /**
     * Only the value 1 selects the first standard-weight formula in initUI; any other value gets
     * the 2.5 kg lower one.
     */
    private int sex = 0;
    // 标准体重
    private float mStandard = 0;

    private BodyFatEntity mBodyFatEntity = null;
    private BodyFatConfig mBodyFatConfig = null;

    private float mWeight = 0;
    /**
     * Progress counter shown as a percentage: 10 after the first weight step, 40 on impedance, 100
     * on completion, and reset to 0 for an invalid reading.
     */
    private int schedule = 0;

    /**
     * True while a measurement is still open; every measurement callback returns early once
     * onCompleteReceived has set it to false, and only a retry click sets it back to true.
     */
    private boolean repeat = true;
    /**
     * Makes sure onCountDownEnd builds and opens the result only once, even if the countdown ends
     * again.
     */
    private boolean isSave = true;

    private static final int REQUEST_PERMISSIONS = 9527;


    @Override
    protected int layoutId() {
        return R.layout.activity_body_fat_search;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.body_fat_scale);
        mIbMore = findViewById(R.id.ib_more);
        mIbMore.setOnClickListener(this);
        mTvSchedule = findViewById(R.id.tv_schedule);
        mBtnRetry = findViewById(R.id.btn_retry);
        mBtnRetry.setOnClickListener(this);
        waveView = findViewById(R.id.water);
        waveView.setWaveColor(0xff, 0x49, 0xf6, 0xad);
        mBtnBodyStart = findViewById(R.id.btn_body_start);
        mBtnBodyStart.setOnClickListener(this);

        mRlBodyMain = findViewById(R.id.rl_body_main);
        mRlBodyFatSearch = findViewById(R.id.rl_body_fat_search);

        pausePressView = findViewById(R.id.img_pause_pressView);
        pausePressView.setOnCountDownStateChangeListener(this);
        mLlVertical = findViewById(R.id.ll_vertical);

        managerServer = ManagerServer.getInstance(this);
        // Takes the manager held by the ManagerServer instance, so the connection and its
        // registered callbacks belong to that object and not to this activity; onDestroy has to
        // disconnect and unregister them.
        mBFS100Manager = managerServer.mBFS100Manager;
        uId = managerServer.getUId();

        // Any failure while reading the user or building CR_User is only printed, so the defaults
        // (height 170, standard 0) then stay in use.
        try {
            mUserInfo = LitePal.where("id = ?", managerServer.getUId() + "").findLast(UserInfo.class);
            if (mUserInfo != null) {
                uId = mUserInfo.getId();
                height = mUserInfo.getHeight();
                sex = mUserInfo.getSex();
                if (sex == 1) {
                    // Standard weight is (height − 100) × 0.9, for example 170 cm gives 63.0 kg;
                    // the other branch subtracts 2.5 more, giving 60.5 kg.
                    mStandard = (float) (height - 100) * 0.9f;
                } else {
                    mStandard = (float) (height - 100) * 0.9f - 2.5f;
                }

                //年龄
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());

                Calendar calendar2 = Calendar.getInstance();
                // The stored age value is used as epoch milliseconds for a Date and compared with
                // today by ToolUtil.ToAvg.
                calendar2.setTime(new Date(mUserInfo.getAge()));
                int age = ToolUtil.ToAvg(calendar, calendar2);

                CR_User user = new CR_User(sex, age, mUserInfo.getWeight(), height);
                // Registers the user's sex, age, weight and height through the static
                // BFS100Manager.addUserNew before any scale is connected.
                BFS100Manager.addUserNew(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers this activity for connection, impedance, weight, completion and body-fat
        // events; it uses the mBFS100Manager set in initUI.
        mBFS100Manager.setManagerCallbacks(this);
        mBFS100Manager.addImpedanceCallback(this);
        mBFS100Manager.addWeightCallback(this);
        mBFS100Manager.addCompleteCallback(this);
        mBFS100Manager.addBodyFatCallback(this);
    }

    private DeviceStateLiveData deviceStateLiveData;


    /**
     * A null deviceStateLiveData means no scan is running. Only then does this method start a
     * low-latency scan with no filter that reports results in batches every 1000 ms; on every call
     * it refreshes the live data.
     */
    private void scanning() {
        if (deviceStateLiveData == null) {
            deviceStateLiveData = new DeviceStateLiveData(true, true);
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false)
                    .setReportDelay(1000)
                    .setLegacy(false)
                    .build();
            BluetoothLeScannerCompat.getScanner().startScan(null, scanSettings, mScanCallback);
        }
        deviceStateLiveData.refresh();

    }

    public void stopScan() {
        //停止扫描
        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        // Clearing the field lets the next scanning call start a new scan.
        deviceStateLiveData = null;
    }


    protected boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // False both when the device has no Bluetooth adapter and when the adapter is off.
        return adapter != null && adapter.isEnabled();
    }

    protected void showBLEDialog() {
        // Opens the system prompt to turn Bluetooth on; no result is awaited, so the user must
        // press retry or start again afterwards.
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableIntent);
    }


    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        // Manager callbacks may arrive off the main thread, so view changes and the shared fields
        // are touched only inside runOnUiThread.
        runOnUiThread(() -> {
            if (deviceStateLiveData != null) {
                stopScan();
            }
            // Cancels the 30-second search timeout so the connection-failed message does not
            // appear after a successful connect.
            countDownTimer.cancel();

            mTitle.setText(R.string.content_start_measuring);
            mTvSchedule.setVisibility(View.VISIBLE);
            mTvSchedule.setText("0%");
        });
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        runOnUiThread(() -> {
            // Re-arms the scan callback so a later scan can connect again.
            isDeviceConnected = true;
            // After a completed measurement, repeat is false, so the result screen is left as it
            // is when the scale disconnects.
            if (repeat) {
                mTitle.setText(R.string.content_devices_disconnected);
                mTvSchedule.setText("0%");
                mTvSchedule.setVisibility(View.GONE);
                mBtnRetry.setVisibility(View.VISIBLE);
                waveView.stop();
                waveView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        runOnUiThread(() -> {
            //正在连接
        });
    }


    @Override
    public void onBodyFatReceived(BluetoothDevice device, BodyFatConfig bodyFatConfig) {
        runOnUiThread(() -> {
            if (repeat == false)
                return;

            // Raises the counter only while it is below 90: 40 after impedance becomes 84, 10
            // becomes 58 and 84 becomes 128. The text is not updated here.
            if (schedule < 90) {
                if (schedule > 20)
                    schedule += 44;
                else
                    schedule += 48;
            }
            // Keeps the last body-fat result; onCompleteReceived later wraps it together with
            // mWeight.
            mBodyFatConfig = bodyFatConfig;
        });
    }

    @Override
    public void onCompleteReceived(BluetoothDevice device, int step) {
        runOnUiThread(() -> {
            if (repeat == false)
                return;
            // Closes the measurement first, so repeated completion events or late readings cannot
            // change the result.
            repeat = false;
            schedule = 100;

            // Shows the value without a percent sign; both branches below replace this text.
            mTvSchedule.setText(schedule + "");

            // A reading counts as invalid only when there is neither a weight nor a body-fat
            // result. A weight alone still produces an entity with a null config.
            if (mWeight == 0 && mBodyFatConfig == null) {
                schedule = 0;
                mTvSchedule.setText(R.string.content_invalid_measurement);
                mBtnRetry.setVisibility(View.VISIBLE);
            } else {
                mBtnRetry.setVisibility(View.VISIBLE);

                mLlVertical.setVisibility(View.VISIBLE);
                pausePressView.setVisibility(View.VISIBLE);

                waveView.stop();
                mTvSchedule.setText(R.string.content_measurement_results);

                // Holds the result for the dialog in showBodyFat and for the record built in
                // onCountDownEnd.
                mBodyFatEntity = new BodyFatEntity(mBodyFatConfig, mWeight);
            }
        });
    }


    @Override
    public void onImpedanceReceived(BluetoothDevice device, String weight, long timestamp) {
        runOnUiThread(() -> {
            if (repeat == false)
                return;
            schedule = 40;
            mTvSchedule.setText(schedule + "%");
        });
    }


    @Override
    public void onWeightReceived(BluetoothDevice device, float weight, float resistance, int step) {
        runOnUiThread(() -> {
            if (repeat == false)
                return;
            // Step 0 marks the first weight packet and sets the counter to 10. Later steps only
            // show 20% and leave schedule as it is.
            if (step == 0) {
                schedule = 10;
                mTvSchedule.setText(schedule + "%");
            } else {
                mTvSchedule.setText(20 + "%");

            }
            // Every weight packet overwrites the weight, so the last one before completion is
            // kept.
            mWeight = weight;
        });
    }

    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Ignores empty batches and all batches after a connect was started, until a
            // disconnect re-arms the flag.
            if (results.size() == 0 || isDeviceConnected == false)
                return;
            for (ScanResult result : results) {
                if (result.getDevice().getName() == null || result == null) {
                    continue;
                }
                //判断连接状态
                int state = mBFS100Manager.isConnected() ? 2 : 0;
                if (state == 0 && result.getDevice().getName().contains("BFS100")) {
                    // Connects only to a device whose advertised name contains BFS100, then stops
                    // looking at the rest of the batch.
                    mBFS100Manager.connect(result.getDevice(), false);
                    isDeviceConnected = false;
                    break;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.ib_more: {
                showBodyFat();
            }
            break;
            case R.id.btn_retry: {
                // With a live connection, only the labels are reset and the scale is expected to
                // send a new reading.
                if (mBFS100Manager.isConnected()) {
                    mTitle.setText(R.string.content_start_measuring);
                    mTvSchedule.setText("0%");
                    mTvSchedule.setVisibility(View.VISIBLE);
                } else {
                    if (!isBLEEnabled()) {
                        waveView.setVisibility(View.INVISIBLE);
                        showBLEDialog();
                        // Returns before the reset below, so the old result and repeat stay
                        // unchanged until Bluetooth is on and retry is pressed again.
                        return;
                    } else {
                        scanning();
                        mTitle.setText(R.string.content_searching_for_device);
                        mTvSchedule.setText("0%");
                        mTvSchedule.setVisibility(View.GONE);
                        waveView.setVisibility(View.VISIBLE);
                        waveView.start();
                        countDownTimer.start();
                        mBtnRetry.setVisibility(View.GONE);
                    }
                }
                // Drops the previous result and hides the result views, then reopens measurement
                // by setting repeat to true.
                mBodyFatEntity = null;
                mLlVertical.setVisibility(View.GONE);
                pausePressView.setVisibility(View.GONE);

                repeat = true;
            }
            break;

            case R.id.btn_body_start: {
                mRlBodyMain.setVisibility(View.GONE);
                mRlBodyFatSearch.setVisibility(View.VISIBLE);
                mIbMore.setVisibility(View.VISIBLE);
                // Scanning starts only through the permission flow, never directly from this
                // click.
                requestPermission();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCountDownCancel() {

    }

    @Override
    public void onCountDownEnd() {
        if (isSave) {
            isSave = false;

            // The Handler is bound to the looper of the thread that calls this method. The 1 ms
            // delay runs the save as a separate message after the current one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        long timestamp = new Date().getTime() / 1000;

                        // With no stored entity this call throws, and the catch below only prints
                        // it, so no record is opened.
                        BodyFatConfig bodyFatConfig = mBodyFatEntity.getBodyFatConfig();

                        float waterContent = 0;
                        float proteinPercentage = 0;
                        float BMI = 0;
                        float degreeOfobesity = 0;
                        float bodyFat = 0;
                        float weight = 0;

                        int physicalAge = 0;
                        float subcutaneousFat = 0;
                        float boneDensity = 0;
                        float muscleMass = 0;
                        float BWC = 0;
                        float basalMetabolism = 0;

                        // All metrics stay 0 when the reading held only a weight.
                        if (bodyFatConfig != null) {
                            bodyFat = bodyFatConfig.getWaterContent();
                            waterContent = bodyFat;
                            proteinPercentage = bodyFatConfig.getProteinPercentage();
                            BMI = bodyFatConfig.getBMI();
                            degreeOfobesity = bodyFatConfig.getVisceralFatGrade();
                            bodyFat = bodyFatConfig.getBodyFatPercentage();
                            physicalAge = (int) bodyFatConfig.getPhysicalAge();
                            proteinPercentage = bodyFatConfig.getProteinPercentage();
                            subcutaneousFat = bodyFatConfig.getSubcutaneousFat();
                            boneDensity = bodyFatConfig.getBoneMass();
                            muscleMass = bodyFatConfig.getMuscleMass();
                            BWC = bodyFatConfig.getWaterContent();
                            basalMetabolism = bodyFatConfig.getBasalMetabolism();
                        }
                        // Prefers the weight reported with the body-fat result and falls back to
                        // the weight packet.
                        if (bodyFatConfig != null) {
                            weight = bodyFatConfig.getWeight();
                        } else {
                            weight = mBodyFatEntity.getWeight();
                        }


                        // Grades the weight against the standard weight: below 1.0 gives 1, 1.0 to
                        // under 1.1 gives 2, 1.1 to under 1.2 gives 3, and 1.2 or more gives 4.
                        // For example, 70 kg against 63 kg gives 1.11, which is grade 3.
                        double d = (double) weight / mStandard;
                        int standard = 0;
                        if (d < 1) {
                            standard = 1;
                        } else if (d < 1.1 && d >= 1) {
                            standard = 2;
                        } else if (d >= 1.1 && d < 1.2) {
                            standard = 3;
                        } else if (d >= 1.2) {
                            standard = 4;
                        }

                        BodyFat bodyFat1 = new BodyFat();
                        bodyFat1.setWeight(weight);
                        bodyFat1.setWaterContent(waterContent);
                        bodyFat1.setProtein(proteinPercentage);
                        bodyFat1.setBmi(BMI);
                        bodyFat1.setVisceralFat(degreeOfobesity);
                        bodyFat1.setPercentAge(bodyFat);
                        bodyFat1.setProteinContent(proteinPercentage);
                        bodyFat1.setSf(subcutaneousFat);
                        bodyFat1.setBoneDensity(boneDensity);
                        bodyFat1.setMuscleContent(muscleMass);
                        bodyFat1.setHumidity(BWC);
                        bodyFat1.setStandard(standard);
                        bodyFat1.setPhysicalAge(physicalAge);
                        bodyFat1.setAdc(basalMetabolism);
                        bodyFat1.setTimestamp(timestamp);
                        // Passes the record to BodyFatScaleActivity under the key body_fat and
                        // closes this screen.
                        Intent intent = new Intent(BodyFatSearchActivity.this, BodyFatScaleActivity.class);
                        intent.putExtra("body_fat", bodyFat1);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1);
        }
    }

    private void showBodyFat() {
        // The ratio stays 0 when there is no result yet, and the dialog still opens with a null
        // entity.
        double d = 0;
        if (mBodyFatEntity != null) {
            double weight = 0;
            if (mBodyFatEntity.getBodyFatConfig() != null) {
                weight = mBodyFatEntity.getBodyFatConfig().getWeight();
            } else {
                weight = mBodyFatEntity.getWeight();
            }

            // Uses the same weight choice as onCountDownEnd and the same standard-weight ratio
            // used for the grades there.
            d = weight / mStandard;
        }
        BodyFatDialog bodyFatDialog = new BodyFatDialog(this, R.style.mdialog).setBodyFatEntity(mBodyFatEntity, d);
        bodyFatDialog.show();
    }


    /**
     * Request code for the platform request of Bluetooth scan and connect permissions on API S and
     * above; onRequestPermissionsResult handles it itself.
     */
    private final int REQUEST_PERMISSION_CODE = 1001;

    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        // API S and above needs Bluetooth scan and connect permissions. API M to R needs location
        // permissions for scanning, and older versions scan at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String scanPermission = Manifest.permission.BLUETOOTH_SCAN;
            String connectPermission = Manifest.permission.BLUETOOTH_CONNECT;
            requestPermissions(new String[]{scanPermission, connectPermission}, REQUEST_PERMISSION_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                onScanning();
            } else {
                EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
            }
        } else {
            onScanning();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Only the first entry, the scan permission, is checked before scanning starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onScanning();
                } else {
                    Toast.makeText(this, "Cannot use Bluetooth", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSIONS:
                // Hands the result to EasyPermissions, which calls requestPermission again through
                // @AfterPermissionGranted when access is granted.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
        }
    }


    /**
     * A 30-second search timeout. Its 20-second tick does nothing, so only onFinish matters. It is
     * started with each scan and cancelled when a device connects.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30000, 20 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (deviceStateLiveData != null) {
                // Stops scanning through the live data object; the activity's own stopScan is not
                // called, so the field is not cleared here.
                deviceStateLiveData.stopScan();
            }
            waveView.stop();
            mTitle.setText(R.string.content_connection_failed);
            waveView.setVisibility(View.INVISIBLE);
            mBtnRetry.setVisibility(View.VISIBLE);
        }
    };

    private void onScanning() {
        // Runs on the UI thread because it can also be reached from the permission result
        // callbacks.
        runOnUiThread(() -> {
            {
                //检测蓝牙可用，或者弹出对话框
                if (isBLEEnabled()) {
                    scanning();
                    countDownTimer.start();
                    waveView.start();
                    mTitle.setText(R.string.content_searching_for_device);
                } else {
                    waveView.setVisibility(View.INVISIBLE);
                    showBLEDialog();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The manager outlives this screen, so the connection is closed and every callback is set
        // to null to stop events reaching a destroyed activity.
        if (mBFS100Manager.isConnected()) {
            mBFS100Manager.disConnect();
        }
        mBFS100Manager.addImpedanceCallback(null);
        mBFS100Manager.addWeightCallback(null);
        mBFS100Manager.addCompleteCallback(null);
        mBFS100Manager.addBodyFatCallback(null);
        mBFS100Manager.setManagerCallbacks(null);
        // Cancels the timeout so its onFinish does not touch views after destroy.
        countDownTimer.cancel();
        stopScan();
        super.onDestroy();
    }

}
