package com.zaldafen.x_fitness_app.data.jr201;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.BleManager;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.android.chileaf.fitness.FitnessManager;
import com.android.chileaf.fitness.common.heart.BodySensorLocationDataCallback;
import com.android.chileaf.util.DateUtil;
import com.android.chileaf.util.HexUtil;
import com.zaldafen.x_fitness_app.data.jr201.callback.CountingTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.ExamTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.FilterScanCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.FreeTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.JR201ManagerCallbacks;
import com.zaldafen.x_fitness_app.data.jr201.callback.JR201ReceivedDataCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.SkippingModeCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.TimeTrainingCallback;
import com.zaldafen.x_fitness_app.data.jr201.callback.TotalTrainingCallback;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JR201Manager extends FitnessManager<JR201ManagerCallbacks> {
    private static JR201Manager managerInstance = null;

    private final static UUID
            BFS_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb"),

    BODY_SENSOR_LOCATION_CHARACTERISTIC_UUID = UUID.fromString("00002a38-0000-1000-8000-00805f9b34fb");

    private BluetoothGattCharacteristic mBodySensorLocationCharacteristic;
    private BluetoothGattCharacteristic mHeartRateCharacteristic;

    public boolean jr201 = false;

    private FreeTrainingCallback mFreeTrainingCallback;
    private CountingTrainingCallback mCountingTrainingCallback;
    private TimeTrainingCallback mTimeTrainingCallback;
    private ExamTrainingCallback mExamTrainingCallback;
    private SkippingModeCallback mSkippingModeCallback;
    private TotalTrainingCallback mTotalTrainingCallback;

    private String[] mFilterNames = null;
    private WearScanCallback mScanCallback;

    public boolean autoConnect = false;
    public boolean isConnect = true;

    public static synchronized JR201Manager getInstance(final Context context) {
        if (managerInstance == null) {
            managerInstance = new JR201Manager(context.getApplicationContext());
        }
        return managerInstance;
    }

    public static JR201Manager getManagerInstance() {
        return managerInstance;
    }

    private JR201Manager(final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected BleManager<JR201ManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        return new BFS100ManagerGattCallback();
    }

    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, receiving indication, etc
     */
    private final class BFS100ManagerGattCallback extends FitnessManagerGattCallback {
        @Override
        protected void initialize() {
            super.initialize();
            setNotificationCallback(mRXCharacteristic).with(mReceivedDataCallback);
            enableNotifications(mRXCharacteristic)
                    .done(device -> log(Log.DEBUG, "Rx notifications enabled"))
                    .fail((device, status) -> log(Log.WARN, "Rx characteristic not found"))
                    .enqueue();

        }

        @Override
        public boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            super.isRequiredServiceSupported(gatt);
            final BluetoothGattService service = gatt.getService(BFS_SERVICE_UUID);
            if (service != null) {
                mHeartRateCharacteristic = service.getCharacteristic(BODY_SENSOR_LOCATION_CHARACTERISTIC_UUID);
            }
            return mHeartRateCharacteristic != null;
        }

        @Override
        protected void onDeviceReady() {
            super.onDeviceReady();
            setUTCTime();
        }

        @Override
        protected void onDeviceDisconnected() {
            super.onDeviceDisconnected();
            mBodySensorLocationCharacteristic = null;
            mHeartRateCharacteristic = null;
        }
    }

    public void connect(BluetoothDevice device, boolean isAutoConnect) {
        this.autoConnect = isAutoConnect;
        connect(device).useAutoConnect(isAutoConnect).enqueue();
    }

    private void sendCommand(byte type, int... value) {
        byte[] result;
        if (value != null) {
            result = HexUtil.append(HexUtil.compose(0xff, value.length + 4, type), HexUtil.compose(value));
        } else {
            result = HexUtil.compose(0xff, 0x04, type);
        }

        byte checksum = checkSum(result);
        writeTxCharacteristic(HexUtil.append(result, checksum));
    }

    private void sendCommand(byte type, byte... value) {
        byte[] result;
        if (value != null) {
            result = HexUtil.append(HexUtil.compose(0xff, value.length + 4, type), HexUtil.compose(value));
        } else {
            result = HexUtil.compose(0xff, 0x04, type);
        }

        byte checksum = checkSum(result);
        writeTxCharacteristic(HexUtil.append(result, checksum));
    }


    private final class WearScanCallback extends ScanCallback {

        private final FilterScanCallback mCallback;

        private WearScanCallback(final FilterScanCallback callback) {
            mCallback = callback;
        }

        private boolean matchDeviceName(final BluetoothDevice device) {
            if (mFilterNames == null)
                return true;

            if (device == null)
                return false;

            final String text = device.getName();

            if (device.getName() == null || TextUtils.isEmpty(device.getName()))
                return false;

            for (String filterName : mFilterNames) {
                if (text.contains(filterName))
                    return true;
            }

            return false;
        }

        @Override
        public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
            super.onScanResult(callbackType, result);
            if (mCallback != null) {
                mCallback.onScanResult(callbackType, result);
            }
        }

        @Override
        public void onBatchScanResults(@NonNull final List<ScanResult> results) {
            final List<ScanResult> filtered = new ArrayList<>();
            for (final ScanResult r : results) {
                if (matchDeviceName(r.getDevice()))
                    filtered.add(r);
            }
            if (mCallback != null) {
                mCallback.onBatchScanResults(results);
                mCallback.onFilterScanResults(filtered);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            super.onScanFailed(errorCode);
            if (mCallback != null) {
                mCallback.onScanFailed(errorCode);
            }
        }
    }

    public void startScan(FilterScanCallback callback) {
        if (mScanCallback != null) {
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        }
        mScanCallback = new WearScanCallback(callback);
        ScanSettings setting = new ScanSettings.Builder()
                .setLegacy(false)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        BluetoothLeScannerCompat.getScanner().startScan(null, setting, mScanCallback);
    }

    public void setFilterNames(String... filterNames) {
        mFilterNames = filterNames;
    }

    /**
     * 获取当前模式
     */
    public void getMode() {
        sendCommand((byte) 0x40, 0);
    }


    /**
     * 开始自由跳模式
     */
    public void setFreeJump() {
        sendCommand((byte) 0x42, 00);
    }

    /**
     * 开始限制次数模式
     *
     * @param counts 限制次数
     */
    public void setCountJump(long counts) {
        int[] tmp = new int[3];
        tmp[0] = 1;
        int[] counts1 = ToolUtil.int2ByteArray1(counts);
        for (int i = 0; i < counts1.length; i++) {
            tmp[i + 1] = counts1[i];
        }
        sendCommand((byte) 0x42, tmp);
    }

    /**
     * 开始限制时间模式
     *
     * @param time 限制时间 单位：分钟
     */
    public void setTimeJump(int time) {
        int[] tmp = new int[5];
        tmp[0] = 2;
        tmp[1] = 0;
        tmp[2] = 0;
        int[] times = ToolUtil.timestr16(time * 60);
        for (int i = 0; i < times.length; i++) {
            tmp[i + 3] = times[i];
        }
        sendCommand((byte) 0x42, tmp);
    }

    /**
     * 开始考试模式
     */
    public void setExamJump() {
        sendCommand((byte) 0x42, 3);
    }


    /**
     * 清除当前并退出对应模式
     */
    public void clear() {
        sendCommand((byte) 0x45, 00);
    }

    /**
     * 设置当前UTC时间
     */
    public void setTime(byte[] bytes) {
        sendCommand((byte) 0x08, bytes);
    }


    public void addFreeTrainingCallback(FreeTrainingCallback callback) {
        mFreeTrainingCallback = callback;
    }

    public void addCountingTrainingCallback(CountingTrainingCallback callback) {
        mCountingTrainingCallback = callback;
    }

    public void addTimeTrainingCallback(TimeTrainingCallback callback) {
        mTimeTrainingCallback = callback;
    }

    public void addExamTrainingCallback(ExamTrainingCallback callback) {
        mExamTrainingCallback = callback;
    }

    public void addSkippingModeCallback(SkippingModeCallback callback) {
        mSkippingModeCallback = callback;
    }

    public void addTotalTrainingCallback(TotalTrainingCallback callback) {
        mTotalTrainingCallback = callback;
    }

    /**
     * 设置当前UTC时间
     */
    public void setUTCTime() {
        setUTCTime(DateUtil.getZoneUTC());
    }

    /**
     * 设置当前UTC时间
     */
    public void setUTCTime(long utc) {
        sendCommand((byte) 0x08, transformUTC(utc));
    }

    public void start(int a, int b) {
        sendCommand((byte) 0x74, new byte[]{});
    }

    public void stop(int a, int b) {
        sendCommand((byte) 0x74, new byte[]{});
    }

    private final BodySensorLocationDataCallback mBodySensorLocationDataCallback = new BodySensorLocationDataCallback() {
        @Override
        public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
            super.onDataReceived(device, data);
        }

        @Override
        public void onBodySensorLocationReceived(@NonNull final BluetoothDevice device,
                                                 final int location) {

        }
    };

    /**
     * 接收到数据的解析
     */
    private final JR201ReceivedDataCallback mReceivedDataCallback = new JR201ReceivedDataCallback() {

        @Override
        public void onTotalTrainingReceived(BluetoothDevice device, long times, long costTime, long yesterdayTimes, long yesterdayCostTime, long secondDayTimes, long secondDayCostTime) {
            if (mTotalTrainingCallback != null) {
                mTotalTrainingCallback.onTotalTrainingReceived(device, times, costTime, yesterdayTimes, yesterdayCostTime, secondDayTimes, secondDayCostTime);
            }
        }

        @Override
        public void onSkippingModeReceived(BluetoothDevice device, long times, long costTime, long cost, long speed, long v_jump_n, long v_jump_m, long v_jump_h, long yesterdayTimes, long yesterdayCostTime, long yesterdayCost, long yesterdayJumpN, long yesterdayJumpM, long yesterdayJumpH) {
            if (mSkippingModeCallback != null) {
                mSkippingModeCallback.onSkippingModeReceived(device, times, costTime, cost, speed, v_jump_n, v_jump_m, v_jump_h, yesterdayTimes, yesterdayCostTime, yesterdayCost, yesterdayJumpN, yesterdayJumpM, yesterdayJumpH);
            }
        }

        @Override
        public void onExamTrainingReceived(BluetoothDevice device, long times, long costTime, long yesterdayTimes, long yesterdayCostTime, long secondDayTimes, long secondDayCostTime, long finalScore, long finalLevel) {
            if (mExamTrainingCallback != null) {
                mExamTrainingCallback.onExamTrainingReceived(device, times, costTime, yesterdayTimes, yesterdayCostTime, secondDayTimes, secondDayCostTime, finalScore, finalLevel);
            }
        }

        @Override
        public void onTimeTrainingReceived(BluetoothDevice device, long times, long costTime, long cost, long speed, long v_jump_n, long v_jump_m, long v_jump_h, long plan) {
            if (mTimeTrainingCallback != null) {
                mTimeTrainingCallback.onTimeTrainingReceived(device, times, costTime, cost, speed, v_jump_n, v_jump_m, v_jump_h, plan);
            }
        }

        @Override
        public void onFreeTrainingReceived(BluetoothDevice device, long times, long costTime, long cost, long speed, long v_jump_n, long v_jump_m) {
            if (mFreeTrainingCallback != null) {
                mFreeTrainingCallback.onFreeTrainingReceived(device, times, costTime, cost, speed, v_jump_n, v_jump_m);
            }
        }

        @Override
        public void onCountingTrainingReceived(BluetoothDevice device, long times, long costTime, long cost, long speed, long v_jump_n, long v_jump_m) {
            if (mCountingTrainingCallback != null) {
                mCountingTrainingCallback.onCountingTrainingReceived(device, times, costTime, cost, speed, v_jump_n, v_jump_m);
            }
        }

    };


}
