/*
 * Drives a Bluetooth LE link to a fitness device: it scans for advertisers of the heart rate
 * service, connects, frames outgoing commands and writes them, and routes incoming notifications
 * to one registered listener per message kind. One shared instance from getInstance holds the
 * discovered characteristics, the model flags kept in mReceivedDataCallback and one listener field
 * per feature, so callers should register a listener before issuing the matching request. Control
 * runs from startScan through WearScanCallback to connect, then through WearManagerGattCallback,
 * which checks services, enables notifications and, once the device is ready, sends the time,
 * binding and user data. Replies parsed by mReceivedDataCallback go to whichever listener is set
 * at that moment.
 */
package com.zaldafen.x_fitness_app.data.cl880;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.chileaf.bluetooth.connect.BleManager;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanFilter;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.android.chileaf.fitness.FitnessManager;
import com.android.chileaf.fitness.callback.HistoryOfHRRecordCallback;
import com.android.chileaf.fitness.callback.UserInfoCallback;
import com.android.chileaf.fitness.common.heart.BodySensorLocationDataCallback;
import com.android.chileaf.fitness.common.heart.HeartRateMeasurementCallback;
import com.android.chileaf.fitness.common.heart.HeartRateMeasurementDataCallback;
import com.android.chileaf.fitness.common.parser.BodySensorLocationParser;
import com.android.chileaf.fitness.common.parser.HeartRateMeasurementParser;
import com.android.chileaf.fitness.model.HistoryOfHeartRate;
import com.android.chileaf.fitness.model.HistoryOfRecord;
import com.android.chileaf.util.DateUtil;
import com.android.chileaf.util.HexUtil;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmClockReminderCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmUTCTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmtimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.BindDeviceCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.BloodOxygenCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.BluetoothStatusCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.BodySportCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.CL880WearManagerCallbacks;
import com.zaldafen.x_fitness_app.data.cl880.callback.CL880WearReceivedDataCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.CustomDataReceivedCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.CyclingCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.DrinkWaterTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.FilterScanCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HealthAlertCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HeartRateSwitchCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistoryOfHRDataCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistoryOfSportCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistorySleepCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.JumpRopeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.MessageReminderCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.OutdoorRunningCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.OutdoorWalkingCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SedentaryReminderCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SkippingRopeDataCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SpecificFunctionSwitchCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportModeExitStatusCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportsHistoryCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportsRealTimeDataCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SwimmingCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.TargetStepsCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.TemperatureCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.UTCTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.UserSleepTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.external.NotificationSpec;
import com.zaldafen.x_fitness_app.data.cl880.external.PhoneCallSpec;
import com.zaldafen.x_fitness_app.data.cl880.external.SpecManager;
import com.zaldafen.x_fitness_app.data.cl880.model.HistoryOfSport;
import com.zaldafen.x_fitness_app.data.cl880.model.HistorySleep;
import com.zaldafen.x_fitness_app.data.cl880.model.SportsMode;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.entity.Bluetooth;
import com.zaldafen.x_fitness_app.entity.Event;
import com.zaldafen.x_fitness_app.util.TimeByteUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class CL880WearManager extends FitnessManager<CL880WearManagerCallbacks> {

    /**
     * Standard Bluetooth heart rate service UUID (0x180D) in its full 128-bit form. startScan also
     * uses it as the scan filter, so only devices advertising this service are reported.
     */
    private static final UUID HR_SERVICE_UUID = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
    /**
     * Body sensor location (0x2A38) and heart rate measurement (0x2A37) characteristics of that
     * service. Only the measurement one is required for a connection to be accepted.
     */
    private static final UUID BODY_SENSOR_LOCATION_CHARACTERISTIC_UUID = UUID.fromString("00002A38-0000-1000-8000-00805f9b34fb");
    private static final UUID HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002A37-0000-1000-8000-00805f9b34fb");
    /**
     * Model names that checkModel accepts. The comparison ignores case but needs the whole string
     * to match, so "cl880n" matches while "CL880N-1" does not.
     */
    private static final String[] MODE_NAMES = new String[]{"CL880N"};

    private static CL880WearManager managerInstance = null;

    /**
     * Synchronized so that two threads arriving at once cannot both see null and build two
     * managers, each registering itself with SpecManager. The Context from the first call is kept
     * for good, and the argument of later calls is ignored.
     */
    public synchronized static CL880WearManager getInstance(Context context) {
        if (managerInstance == null) {
            managerInstance = new CL880WearManager(context);
        }
        return managerInstance;
    }

    /**
     * Filled in by WearManagerGattCallback's service checks during connection and set back to null
     * in onDeviceDisconnected. initialize reads or subscribes to them only after those checks have
     * run.
     */
    private BluetoothGattCharacteristic mBodySensorLocationCharacteristic;
    private BluetoothGattCharacteristic mHeartRateCharacteristic;
    /**
     * Extra notify channel. initialize subscribes to it only if it is already non-null when
     * initialize runs, and hands each raw value, unparsed, to mCustomDataReceivedCallback.
     */
    protected BluetoothGattCharacteristic mCustomRxCharacteristic;
    /**
     * Each listener field from here on holds at most one listener, stored by its add or set
     * method. A later call replaces the earlier listener, and with a null field the matching
     * handler in mReceivedDataCallback or mHeartRateMeasureDataCallback drops that kind of
     * message.
     */
    private HeartRateMeasurementCallback mHeartRateMeasurementCallback;
    private BluetoothStatusCallback mBluetoothStatusCallback;
    private BodySportCallback mBodySportCallback;
    private WearScanCallback mScanCallback;
    private UserInfoCallback mUserInfoCallback;
    private BindDeviceCallback mBindDeviceCallback;
    private HeartRateSwitchCallback heartRateSwitchCallback;
    private TargetStepsCallback targetStepsCallback;
    private SedentaryReminderCallback sedentaryReminderCallback;
    private DrinkWaterTimeCallback drinkWaterTimeCallback;
    private MessageReminderCallback messageReminderCallback;
    private AlarmClockReminderCallback alarmClockReminderCallback;
    private HealthAlertCallback healthAlertCallback;
    private UTCTimeCallback utcTimeCallback;
    private UserSleepTimeCallback userSleepTimeCallback;
    private AlarmtimeCallback alarmtimeCallback;
    public List<Boolean> AlarmClock;
    private AlarmUTCTimeCallback alarmUTCTimeCallback;
    /**
     * Flag bit merged into the first alarm byte of the frame. set_alarm_time sets it to 0 and
     * set_alarm_timeUtc sets it to 1 before the frame is built.
     */
    private long alarm_format;
    private BloodOxygenCallback mBloodOxygenCallback;
    private SpecificFunctionSwitchCallback mSpecificFunctionSwitchCallback;
    private OutdoorRunningCallback mOutdoorRunningCallback;
    private OutdoorWalkingCallback mOutdoorWalkingCallback;
    private CyclingCallback mCyclingCallback;
    private JumpRopeCallback mJumpRopeCallback;
    private SwimmingCallback mSwimmingCallback;
    private SportsHistoryCallback mSportsHistoryCallback;
    private SportsRealTimeDataCallback mSportsRealTimeDataCallback;
    private SkippingRopeDataCallback mSkippingRopeDataCallback;
    private SportModeExitStatusCallback mSportModeExitStatusCallback;
    private HistorySleepCallback mHistorySleepCallback;
    private HistoryOfHRRecordCallback mHistoryOfHRRecordCallback;
    private HistoryOfHRDataCallback mHistoryOfHRDataCallback;
    private HistoryOfSportCallback mHistoryOfSportCallback;
    private TemperatureCallback mTemperatureCallback;
    private CustomDataReceivedCallback mCustomDataReceivedCallback;

    /**
     * Name fragments that WearScanCallback uses to narrow batched scan results. null turns name
     * filtering off, while an empty array rejects every result.
     */
    private String[] mFilterNames = null;

    /* 判断用户绑定的手表类型 */
    public int isWatchType = 0;
    public boolean isConnect = true;
    public Bluetooth mBluetooth = null;
    public int index = 0, mode = 1;
    public String mac = "";
    public Event event = null;
    public int eIndex = 0;

    /**
     * Private, so instances come only from getInstance. The constructor hands the context and this
     * manager to the SpecManager singleton before any connection exists.
     */
    private CL880WearManager(final Context context) {
        super(context);
        SpecManager.getInstance().setContext(context);
        SpecManager.getInstance().setWearManager(this);
    }

    /**
     * Sets the CL833 flag on the received-data parser only when both checks pass: the model name
     * is listed in MODE_NAMES and the caller's boolean is true. For example, ("CL880N", true) sets
     * it, while ("CL880N", false) or ("CL880", true) clears it.
     */
    @Override
    public void checkModel(String str, boolean bl) {
        mReceivedDataCallback.setCL833(checkMode(str) && bl);
        log(Log.ERROR, String.format("checkModel modelName:%s isCL833:%s", str, bl));
    }

    private boolean checkMode(String str) {
        // Linear search over MODE_NAMES. A null str never matches, because equalsIgnoreCase
        // returns false for a null argument.
        for (String modeName : MODE_NAMES) {
            if (modeName.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the base manager a new WearManagerGattCallback on each request. The characteristics it
     * finds are stored in the outer manager's fields, so they outlive any single callback object.
     */
    @Override
    protected BleManager<CL880WearManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        return new WearManagerGattCallback();
    }

    /**
     * Listener for motion reports, which the onSportReceived handler below forwards as motion,
     * hour and minute.
     */
    public void addBodySportCallback(BodySportCallback bodySportCallback) {
        mBodySportCallback = bodySportCallback;
    }

    public void addHeartRateMeasurementCallback(HeartRateMeasurementCallback heartRateMeasurementCallback) {
        mHeartRateMeasurementCallback = heartRateMeasurementCallback;
    }

    /**
     * Listener for onBluetoothStatusReceived. Like the add methods, this only replaces the stored
     * reference.
     */
    public void setBluetoothStatusCallback(BluetoothStatusCallback bluetoothStatusCallback) {
        this.mBluetoothStatusCallback = bluetoothStatusCallback;
    }

    public void addUserInfoCallback(UserInfoCallback userInfoCallback) {
        this.mUserInfoCallback = userInfoCallback;
    }


    /**
     * The add methods from here to addBloodOxygenCallback each store a single listener for one
     * message kind, replacing any earlier one.
     */
    public void addHeartRateSwitchCallback(HeartRateSwitchCallback heartRateSwitchCallback) {
        this.heartRateSwitchCallback = heartRateSwitchCallback;
    }

    public void addTargetStepsCallback(TargetStepsCallback targetStepsCallback) {
        this.targetStepsCallback = targetStepsCallback;
    }

    public void addSedentaryReminderCallback(SedentaryReminderCallback sedentaryReminderCallback) {
        this.sedentaryReminderCallback = sedentaryReminderCallback;
    }

    public void addDrinkWaterTimeCallback(DrinkWaterTimeCallback drinkWaterTimeCallback) {
        this.drinkWaterTimeCallback = drinkWaterTimeCallback;
    }

    public void addMessageReminderCallback(MessageReminderCallback messageReminderCallback) {
        this.messageReminderCallback = messageReminderCallback;
    }

    public void addAlarmClockReminderCallback(AlarmClockReminderCallback alarmClockReminderCallback) {
        this.alarmClockReminderCallback = alarmClockReminderCallback;
    }

    public void addHealthAlertCallback(HealthAlertCallback healthAlertCallback) {
        this.healthAlertCallback = healthAlertCallback;
    }

    public void addUTCTimeCallback(UTCTimeCallback utcTimeCallback) {
        this.utcTimeCallback = utcTimeCallback;
    }

    public void addUserSleepTimeCallback(UserSleepTimeCallback userSleepTimeCallback) {
        this.userSleepTimeCallback = userSleepTimeCallback;
    }

    public void addAlarmtimeCallback(AlarmtimeCallback alarmtimeCallback) {
        this.alarmtimeCallback = alarmtimeCallback;
    }

    public void addAlarmUTCTimeCallback(AlarmUTCTimeCallback alarmUTCTimeCallback) {
        this.alarmUTCTimeCallback = alarmUTCTimeCallback;
    }

    public void addBloodOxygenCallback(BloodOxygenCallback bloodOxygenCallback) {
        this.mBloodOxygenCallback = bloodOxygenCallback;
    }

    /**
     * Varargs keep the caller's array reference as passed. Calling with no arguments gives an
     * empty array, which makes every batched result fail the name match, while passing null
     * disables name filtering.
     */
    public void setFilterNames(String... callback) {
        mFilterNames = callback;
    }

    /**
     * Stops any earlier scan first, so only one WearScanCallback is active and mScanCallback
     * always refers to the running scan. The listener receives unfiltered and name-filtered
     * batches.
     */
    public void startScan(FilterScanCallback scanCallback) {
        stopScan();
        mScanCallback = new WearScanCallback(scanCallback);
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // The 1000 ms report delay makes the scanner deliver results in batches about once a
        // second through onBatchScanResults, which is where name filtering happens. Non-legacy
        // mode also admits extended advertisements. Low-latency mode trades power for faster
        // discovery.
        final ScanSettings settings = new ScanSettings.Builder()
                .setLegacy(false)
                .setReportDelay(1000)
                .setUseHardwareBatchingIfSupported(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // Only one filter, on the heart rate service UUID, so devices that do not advertise that
        // service are never reported, whatever mFilterNames holds.
        final List<ScanFilter> filters = new ArrayList<>();
        final ParcelUuid uuid = new ParcelUuid(HR_SERVICE_UUID);
        filters.add(new ScanFilter.Builder().setServiceUuid(uuid).build());
        scanner.startScan(filters, settings, mScanCallback);
    }

    /**
     * Stops the scan tied to the last WearScanCallback. The field is not cleared, so calling this
     * twice stops the same callback twice, and before the first startScan it does nothing.
     */
    public void stopScan() {
        if (mScanCallback != null) {
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
        }
    }

    /**
     * Queues the connection request on the base manager's request queue. The flag selects Android
     * auto-connect, which waits for the device to come into range instead of failing quickly.
     */
    public void connect(BluetoothDevice device, boolean b) {
        connect(device).useAutoConnect(b).enqueue();
    }

    /**
     * Builds a frame of 0xff, a length byte, the command code, the payload values and a checksum
     * computed over everything before it. The length is the payload count plus 4, which equals the
     * total frame size once header, length, code and checksum bytes are counted. For example,
     * getUserInfo sends ff 05 03 00 followed by its checksum.
     */
    private void sendCommand(byte code, int... ints) {
        byte[] bytes = (ints != null ? HexUtil.append(HexUtil.compose(0xff, ints.length + 0x04, code), HexUtil.compose(ints)) : HexUtil.compose(0xff, 0x04, code));
        writeTxCharacteristic(HexUtil.append(bytes, checkSum(bytes)));
    }

    /**
     * Sends the value from DateUtil.getZoneUTC. onDeviceReady calls this form right after each
     * connection, so the device clock is set before any other request.
     */
    public void setUTCTime() {
        setUTCTime(DateUtil.getZoneUTC());
    }

    /**
     * Command 0x08 carries the time in the byte form produced by transformUTC.
     */
    public void setUTCTime(long utc) {
        sendCommand((byte) 0x08, transformUTC(utc));
    }

    public void Restoration() {
        sendCommand((byte) 0xf3, 0x00);
    }

    public void setBluetoothDisabled() {
        sendCommand((byte) 0x3f, 0x02);
    }

    /**
     * Query 0x03 with a single zero payload. setUserInfo writes the same profile under code 0x04.
     */
    public void getUserInfo() {
        sendCommand((byte) 0x03, 0x00);
    }

    /**
     * Queries use code 0x09 and settings use code 0x06, with the same sub-code as the first
     * payload byte: 0x01 message alert, 0x02 alarm switch, 0x03 health switch, 0x05 sedentary,
     * 0x06 drink water, 0x07 target step, 0x09 heart module, 0x0a max heart value. 0x04, 0x08 and
     * 0x0b are read here, and alarm time and sleep parameters are written with 0x04 and 0x08 under
     * 0x06.
     */
    public void getMessageAlert() {
        sendCommand((byte) 0x09, 0x01);
    }

    public void get_alarm_switch() {
        sendCommand((byte) 0x09, 0x02);
    }

    public void get_health_switch() {
        sendCommand((byte) 0x09, 0x03);
    }

    public void getSedentaryTime() {
        sendCommand((byte) 0x09, 0x05);
    }

    public void getDrinkWaterTime() {
        sendCommand((byte) 0x09, 0x06);
    }

    public void get_target_step() {

        sendCommand((byte) 0x09, 0x07);

    }

    public void get_Alarm_time() {
        sendCommand((byte) 0x09, 0x04);
    }

    public void getturn_on_off_heart_module() {

        sendCommand((byte) 0x09, 0x09);
    }

    public void get_max_heart_value() {
        sendCommand((byte) 0x09, 0x0a);
    }

    public void getUTCTime() {
        sendCommand((byte) 0x09, 0x0b);
    }

    public void getUser_Sleep() {
        sendCommand((byte) 0x09, 0x08);
    }

    // get sleep data
    public void getSleepData() {
        // Code 0x05 with sub-code 0x02. Results arrive through the parser's notifications, not as
        // a return value.
        sendCommand((byte) 0x05, 0x02);

    }

    /* 获取洗手数据 */
    public void getWashHands() {
        // Code 0x02 with a zero payload. No listener field in this class is named for the reply.
        sendCommand((byte) 0x02, 0x00);
    }

    /**
     * Every argument is cast to byte, so Java picks the byte varargs sendCommand overload. Age,
     * sex, weight and height each keep only their low 8 bits. pressure goes out as 5 big-endian
     * bytes taken from bits 32 down to 0; for example, onDeviceReady's 1223456 (0x12AB20) becomes
     * 00 00 12 AB 20.
     */
    public void setUserInfo(int age, int sex, int weight, int height, long pressure) {
        sendCommand((byte) 0x04, (byte) age, (byte) sex, (byte) weight, (byte) height, (byte) ((pressure >> 0x20) & 0xff), (byte) ((pressure >> 0x18) & 0xff), (byte) ((pressure >> 0x10) & 0xff), (byte) ((pressure >> 0x08) & 0xff), (byte) ((0xff) & pressure));
    }

    /**
     * Sub-code 0x01 followed by two bytes. Only the low 8 bits of each long survive, so callers
     * must pack their flags into 0 to 255.
     */
    public void setMessageAlert(long g1, long g2) {
        sendCommand((byte) 0x06, 0x01, (byte) g1, (byte) g2);
    }

    /**
     * Sub-codes 0x02 and 0x03 each carry one switch byte, holding only the low 8 bits of the
     * argument.
     */
    public void set_alarm_switch(long g1) {
        sendCommand((byte) 0x06, 0x02, (byte) g1);
    }

    public void set_health_switch(long g1) {
        sendCommand((byte) 0x06, 0x03, (byte) g1);
    }

    /**
     * Values 0 to 7 pass through unchanged, and anything else, negative numbers included, is sent
     * as 0. The initial 0x07 is always overwritten by the switch.
     */
    public void setSportMode(int i) {
        int n = 0x07;
        switch (i) {
            case 0:
                n = 0x00;
                break;
            case 1:
                n = 0x01;
                break;
            case 2:
                n = 0x02;
                break;
            case 3:
                n = 0x03;
                break;
            case 4:
                n = 0x04;
                break;
            case 5:
                n = 0X05;
                break;
            case 6:
                n = 0X06;
                break;
            case 7:
                n = 0X07;
                break;
            default:
                n = 0x00;
                break;
        }
        sendCommand((byte) 0x0D, n);
    }

    /**
     * Sends the goal as 3 big-endian bytes, so values up to 16777215 fit and higher bits are
     * dropped. For example, 10000 (0x002710) goes out as 00 27 10. The Long is unboxed, so a null
     * argument throws NullPointerException before anything is sent.
     */
    public void setTargetStep(Long aLong) {
        sendCommand((byte) 0x06, 0x07, (byte) (aLong >> 0x10 & 0xFF), (byte) (aLong >> 0x08 & 0xFF), (byte) (aLong & 0xFF));

    }

    /**
     * Only the low byte is sent, so values above 255 wrap: 300 goes out as 0x2C.
     */
    public void setMaxHeartValue(long value) {
        sendCommand((byte) 0x06, 0x0a, (byte) value);
    }

    /**
     * Payload is 01, the command byte and three zero bytes, followed by the number encoded by
     * HexUtil.encodeString. The command goes through String.valueOf and then parseLong. Any
     * exception here, such as a null spec or a value that does not parse, is printed and no frame
     * is written.
     */
    public void setCallConfig(PhoneCallSpec phoneCallSpec) {
        try {
            long l = Long.parseLong(String.valueOf(phoneCallSpec.command), 10);
            byte[] bArr = new byte[5];
            byte[] bytes = HexUtil.encodeString(phoneCallSpec.number, false);
            bArr[0] = 0x01;
            bArr[1] = (byte) l;
            sendCommand((byte) 0x07, HexUtil.append2Int(bArr, bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the local-time alarm payload 04, flag byte, hour, minute, repeat, then every byte of
     * strs. strs must not be null; an empty array sends just the five fixed values.
     */
    public void set_alarm_time(long h1, long m1, long id, long repeat, byte[] strs
    ) {
        int i = 0;
        alarm_format = 0;

        int[] b = new int[5 + strs.length];
        b[0] = 0x04;
        // alarm_format is 0 here, so the flag byte is just bit id. For example, id 2 with hour 7,
        // minute 30 and repeat 0x1F gives 04 04 07 1E 1F. Because of the byte cast, an id of 8 or
        // more sets no bit in the byte.
        b[1] = (byte) (alarm_format | 1L << id);
        b[2] = (byte) h1;
        b[3] = (byte) m1;
        b[4] = (byte) repeat;
        for (byte str : strs) {
            b[5 + i++] = str;
        }
        sendCommand((byte) 0x06, b);
    }

    /**
     * Same frame as set_alarm_time, but the flag byte carries bit 0 set and the time is one 32-bit
     * UTC value from TimeByteUtil.date_to_utc instead of hour and minute. Its payload is 6 +
     * strs.length values.
     */
    public void set_alarm_timeUtc(long y1, long m1, long d1, long h1, long minute, long s1, long id, byte[] strs) {
        int i = 0;
        alarm_format = 1;
        long utc = TimeByteUtil.date_to_utc((int) y1, (int) m1, (int) d1, (int) h1, (int) minute, (int) s1);
        int[] b = new int[6 + strs.length];
        b[0] = 0x04;
        // With alarm_format at 1, id 2 gives 1 | 4 = 0x05, while id 0 gives 0x01, the same as the
        // format bit alone.
        b[1] = (byte) (alarm_format | 1L << id);
        // Big-endian split of the UTC value. Bits above 31 are dropped, which limits it to the
        // 32-bit range.
        b[2] = (byte) ((utc >> 24) & 0xff);
        b[3] = (byte) ((utc >> 16) & 0xff);
        b[4] = (byte) ((utc >> 8) & 0xff);
        b[5] = (byte) (utc & 0xff);
        for (byte str : strs) {
            b[6 + i++] = str;
        }
        sendCommand((byte) 0x06, b);
        alarm_format = 1;
    }

    /**
     * Sends a notification as 02, 01, type key, hour and minute of the stamp in the default time
     * zone, followed by the encoded text. Any exception, for example when both title and content
     * are null, is printed and nothing is written.
     */
    public void setNotificationConfig(NotificationSpec notificationSpec) {
        try {
            final Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(notificationSpec.stamp);
            String str;
            // With a title the text is "title:content", so title "Mail" with content "Hi" becomes
            // "Mail:Hi". Without a title only the content is used.
            if (notificationSpec.title != null) {
                str = notificationSpec.title + ":" + notificationSpec.content;
            } else {
                str = notificationSpec.content;
            }
            // The limit is checked in UTF-8 bytes but the cut is made in characters. A 70-byte
            // text is cut to its first 24 characters plus "...", and 30 CJK characters (90 bytes)
            // are cut the same way. Text of 60 bytes or fewer goes out whole.
            byte[] bArr = HexUtil.encodeString(str.getBytes("UTF-8").length > 60 ? str.substring(0, Math.min(24, str.length())) + "..." : str, false);
            sendCommand((byte) 0x07, HexUtil.append2Int(new byte[]{0x02, 0x01, (byte) Long.parseLong(String.valueOf(notificationSpec.type.key), 0x0a), (byte) Long.parseLong(String.valueOf(instance.get(Calendar.HOUR_OF_DAY)), 0x0a), (byte) Long.parseLong(String.valueOf(instance.get(Calendar.MINUTE)), 0x0a)}, bArr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sub-code 0x05 followed by nine bytes in argument order, each keeping only its low 8 bits.
     * The order the device expects comes only from the caller.
     */
    public void setSedentaryTime(long c1, long c2, long c3, long c4, long c5, long c6, long c7, long c8, long c9) {
        sendCommand((byte) 0x06, 0x05, (byte) c1, (byte) c2, (byte) c3, (byte) c4, (byte) c5, (byte) c6, (byte) c7, (byte) c8, (byte) c9);

    }


    /**
     * Same nine-byte layout as setSedentaryTime, under sub-code 0x06.
     */
    public void setDrinkWaterTime(long c1, long c2, long c3, long c4, long c5, long c6, long c7, long c8, long c9) {
        sendCommand((byte) 0x06, 0x06, (byte) c1, (byte) c2, (byte) c3, (byte) c4, (byte) c5, (byte) c6, (byte) c7, (byte) c8, (byte) c9);
    }

    /**
     * Sub-code 0x09 with one byte, read back by getturn_on_off_heart_module.
     */
    public void turn_on_off_heart_module(long c1) {
        sendCommand((byte) 0x06, 0x09, (byte) c1);
    }

    /**
     * Fixed ten-value payload: 0x08, then up to nine bytes of strs, with unused slots left at 0.
     * More than nine bytes throws ArrayIndexOutOfBoundsException before sending.
     */
    public void set_sleep_params(byte[] strs) {
        int i = 1;
        int[] bytes = new int[10];
        bytes[0] = 0x08;
        for (byte str : strs) {
            bytes[i++] = str;
        }
        sendCommand((byte) 0x06, bytes);
    }

    /**
     * Two-value payload under code 0x37 whose second value is always 0. Inputs 0, 1 and 2 are
     * copied into the first value, and any other input leaves it at 0, the same as 0.
     */
    public void setBloodOxygen(int i) {
        int data[] = new int[2];
        if (i == 0) {
            data[0] = 0x00;
        } else if (i == 1) {
            data[0] = 0x01;
        } else if (i == 2) {
            data[0] = 0x02;
        }
        sendCommand((byte) 0x37, data);
    }

    /**
     * Payload is year, month, day and quality, each cut to its low byte, then the place in UTF-8.
     * A year such as 2024 (0x7E8) therefore sends only its low byte 0xE8. A null place throws
     * before sending.
     */
    public void setWeatherStatus(int year, int month, int day, int quality, String place) {
        int i = 0;
        final byte[] bytes = place.getBytes(StandardCharsets.UTF_8);
        int[] bs = new int[4 + bytes.length];
        bs[0] = (byte) year;
        bs[1] = (byte) month;
        bs[2] = (byte) day;
        bs[3] = (byte) quality;
        for (byte aByte : bytes) {
            bs[4 + i++] = aByte;
        }
        sendCommand((byte) 0x0a, bs);
    }

    /**
     * Passes a byte array, so the byte overload of sendCommand builds this frame: code 0x0e, 06,
     * then the low byte of c1.
     */
    public void setSpecificFunctionSwitch(int c1) {
        sendCommand((byte) 0x0e, new byte[]{0x06, (byte) c1});
    }

    /**
     * Code 0x74 with the fixed prefix 00 0C and then the status. The reply, if parsed, reaches
     * mSportModeExitStatusCallback.
     */
    public void setSportModeExit(int status) {
        sendCommand((byte) 0x74, 0x00, 0x0c, status);
    }

    public void getSpecificFunctionSwitch() {
        sendCommand((byte) 0x0e, 0x00);
    }

    //设备绑定
    public void bind(String deviceId) {
        // Bind, rebind and unbind share one frame and differ only in the first payload byte: 0x00,
        // 0x01 or 0x02.
        bindAction((byte) 0x00, deviceId);
    }

    public void rebind(String deviceId) {
        bindAction((byte) 0x01, deviceId);
    }

    public void unbind(String deviceId) {
        bindAction((byte) 0x02, deviceId);
    }

    /**
     * Payload is the action type followed by a masked block: 0x39, the four device-id bytes from
     * getDeviceId, 0x69, and the bytes HexUtil.stringToBytes makes from deviceId. The whole block,
     * markers included, is XORed by encode, and the type byte stays in clear.
     */
    private void bindAction(byte type, String deviceId) {
        byte[] bytes = HexUtil.stringToBytes(deviceId);
        sendCommand((byte) 0x10, HexUtil.append(type, encode(HexUtil.append(HexUtil.append((byte) 0x39, getDeviceId()), HexUtil.append((byte) 0x69, bytes)))));
    }

    // 加密数据
    private byte[] encode(byte[] key) {
        // One key is drawn per call and used for every byte of the block. Math.random()*1000 is
        // cast through int to byte, so only its low 8 bits remain, and a key of 0 leaves the bytes
        // unchanged.
        byte mKey = (byte) (Math.random() * 1000);
        byte[] mByte = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            mByte[i] = (byte) (key[i] ^ mKey);
        }
        return mByte;
    }

    /**
     * Takes the last "-" separated part of the connected device's name as a number and writes it
     * as 4 big-endian bytes. For example, "XW100-12345" gives 00 00 30 39. With no device, or no
     * "-" in the name, it returns four zero bytes. A null name or a non-numeric last part throws.
     */
    private synchronized byte[] getDeviceId() {
        byte[] ids = new byte[4];
        if (getBluetoothDevice() != null) {
            String[] array = getBluetoothDevice().getName().split("-");
            if (array.length > 1) {
                int count = 0;
                long deviceId = Long.parseLong(array[array.length - 1]);
                ids[count++] = (byte) (deviceId >> 0x18 & 0xff);
                ids[count++] = (byte) (deviceId >> 0x10 & 0xff);
                ids[count++] = (byte) (deviceId >> 0x08 & 0xff);
                ids[count] = (byte) (0xff & deviceId);
            }
        }
        return ids;
    }

    /**
     * Same framing as the int overload, used when the payload is already bytes or every argument
     * is byte-typed. Overload choice follows the argument types, so a plain int literal among the
     * arguments selects the other overload.
     */
    private void sendCommand(byte code, byte... data) {
        byte[] bytes = (data != null ? HexUtil.append(HexUtil.compose(0xff, data.length + 0x04, code), HexUtil.compose(data)) : HexUtil.compose(0xff, 0x04, code));
        writeTxCharacteristic(HexUtil.append(bytes, checkSum(bytes)));
    }


    //历史数据
    public void getHistoryOfHRData(long time) {
        // Each history request sends 0x01 followed by the start time in transformUTC form. 0x22,
        // 0x3b and 0x25 select the kind of data.
        sendCommand((byte) 0x22, HexUtil.append(0x01, transformUTC(time)));
    }

    public void getSportsHistoryData(long time) {
        sendCommand((byte) 0x3b, HexUtil.append(0x01, transformUTC(time)));
    }

    public void getHistoryOfHRTestData(long time) {
        sendCommand((byte) 0x25, HexUtil.append(0x01, transformUTC(time)));
    }

    public void setCustomDataReceivedCallback(CustomDataReceivedCallback callback) {
        this.mCustomDataReceivedCallback = callback;
    }

    /**
     * Two lowercase hex digits for 0 to 255. Larger values give more digits, and a negative int
     * prints as eight digits, for example "ffffffff" for -1.
     */
    private String hexString(int i) {
        return String.format("%02x", i);
    }

    /**
     * Masks each value to its low byte and pads it to two uppercase hex digits, so {0x0A, 255, -1}
     * gives "0AFFFF". The StringBuffer capacity is only a starting size and grows as needed.
     */
    public static String bytesToHexString(int[] src) {
        StringBuffer stringBuffer = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            String hex = Integer.toHexString(src[i] & 0xFF);
            if (hex.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hex.toUpperCase());
        }
        return stringBuffer.toString();
    }

    public void getHistoryOfSport() {
        // Clears type 0x02 in the parser before the request, so that type starts fresh before the
        // reply to command 0x16 comes in.
        mReceivedDataCallback.clearType(0x02);
        sendCommand((byte) 0x16, 0x00);
    }

    public void getHistoryOfHRRecord() {
        // The four record requests below all clear type 0x04 and send command 0x21. Only their
        // sub-code differs: 0x00 here, then 0x01, 0x02 and 0x03.
        mReceivedDataCallback.clearType(0x04);
        sendCommand((byte) 0x21, 0x00);
    }

    public void getSportsHistoryRecord() {
        mReceivedDataCallback.clearType(0x04);
        sendCommand((byte) 0x21, 0x01);
    }

    public void getHistoryOfHRTestRecord() {
        mReceivedDataCallback.clearType(0x04);
        sendCommand((byte) 0x21, 0x02);
    }

    public void getBloodOxygenHistoryOfRecord() {
        mReceivedDataCallback.clearType(0x04);
        sendCommand((byte) 0x21, 0x03);
    }

    /**
     * The add methods that follow store one listener each for history, sleep, binding,
     * function-switch and sport-mode replies, replacing any earlier one.
     */
    public void addHistoryOfSportCallback(HistoryOfSportCallback historyOfSportCallback) {
        this.mHistoryOfSportCallback = historyOfSportCallback;
    }

    public void addHistoryOfHRRecordCallback(HistoryOfHRRecordCallback historyOfHRRecordCallback) {
        this.mHistoryOfHRRecordCallback = historyOfHRRecordCallback;
    }

    public void addTemperatureCallback(TemperatureCallback callback) {
        this.mTemperatureCallback = callback;
    }

    public void addHistoryOfHRDataCallback(HistoryOfHRDataCallback callback) {
        this.mHistoryOfHRDataCallback = callback;
    }

    public void addHistorySleepCallback(HistorySleepCallback callback) {
        this.mHistorySleepCallback = callback;
    }

    public void addBindDeviceCallback(BindDeviceCallback callback) {
        this.mBindDeviceCallback = callback;
    }

    public void addSpecificFunctionSwitchCallback(SpecificFunctionSwitchCallback callback) {
        this.mSpecificFunctionSwitchCallback = callback;
    }

    public void addOutdoorRunningCallback(OutdoorRunningCallback outdoorRunningCallback) {
        this.mOutdoorRunningCallback = outdoorRunningCallback;
    }

    public void addOutdoorWalkingCallback(OutdoorWalkingCallback outdoorWalkingCallback) {
        this.mOutdoorWalkingCallback = outdoorWalkingCallback;
    }

    public void addCyclingCallback(CyclingCallback cyclingCallback) {
        this.mCyclingCallback = cyclingCallback;
    }

    public void addJumpRopeCallback(JumpRopeCallback jumpRopeCallback) {
        this.mJumpRopeCallback = jumpRopeCallback;
    }

    public void addSwimmingCallback(SwimmingCallback swimmingCallback) {
        this.mSwimmingCallback = swimmingCallback;
    }

    public void addSportsHistoryCallback(SportsHistoryCallback sportsHistoryCallback) {
        this.mSportsHistoryCallback = sportsHistoryCallback;
    }

    public void addSportsRealTimeDataCallback(SportsRealTimeDataCallback sportsRealTimeDataCallback) {
        this.mSportsRealTimeDataCallback = sportsRealTimeDataCallback;
    }

    public void addSkippingRopeDataCallback(SkippingRopeDataCallback skippingRopeDataCallback) {
        this.mSkippingRopeDataCallback = skippingRopeDataCallback;
    }

    public void addSportModeExitStatusCallback(SportModeExitStatusCallback sportModeExitStatusCallback) {
        this.mSportModeExitStatusCallback = sportModeExitStatusCallback;
    }

    /**
     * Logs each body sensor location read and passes the data to the superclass handler. The
     * onBodySensorLocationReceived override below is empty, so no location reaches any listener of
     * this class.
     */
    private final BodySensorLocationDataCallback mBodySensorLocationDataCallback = new BodySensorLocationDataCallback() {

        @Override
        public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
            log(Log.DEBUG, String.format("%s received", BodySensorLocationParser.parse(data)));
            super.onDataReceived(device, data);
        }

        @Override
        public void onBodySensorLocationReceived(@NonNull final BluetoothDevice device, final int sensorLocation) {
        }
    };

    /**
     * Forwards each heart rate measurement, with its optional contact, energy and RR-interval
     * values, to mHeartRateMeasurementCallback. Nothing is forwarded while that field is null.
     */
    private final HeartRateMeasurementDataCallback mHeartRateMeasureDataCallback = new HeartRateMeasurementDataCallback() {

        @Override
        public void onHeartRateMeasurementReceived(@NonNull final BluetoothDevice device, final int heartRate,
                                                   @Nullable final Boolean sensorContact, @Nullable final Integer energyExpended,
                                                   @Nullable final List<Integer> rrIntervals) {
            if (mHeartRateMeasurementCallback != null) {
                mHeartRateMeasurementCallback.onHeartRateMeasurementReceived(device, heartRate, sensorContact, energyExpended, rrIntervals);
            }
        }

        // Logs the parsed measurement first, then defers to the superclass, which is where
        // onHeartRateMeasurementReceived is reached.
        @Override
        public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
            log(Log.DEBUG, HeartRateMeasurementParser.parse(data) + " received");
            super.onDataReceived(device, data);
        }
    };

    /**
     * Parser attached to the RX characteristic in initialize. Each override forwards its decoded
     * values unchanged to the matching listener field and does nothing while that field is null.
     * The same object also holds the CL833 and CL680 flags and the per-type state reset by
     * clearType.
     */
    private final CL880WearReceivedDataCallback mReceivedDataCallback = new CL880WearReceivedDataCallback() {

        @Override
        public void onSportModeExitStatusReceived(@NonNull final BluetoothDevice device, final int status) {
            if (mSportModeExitStatusCallback != null) {
                mSportModeExitStatusCallback.onSportModeExitStatusReceived(device, status);
            }
        }

        //运动实时数据
        @Override
        public void onSportRealTimeDataReceived(@NonNull final BluetoothDevice device, final int maxPace,
                                                final int calories, final int meanFrequency, final int speed, final int stepLength,
                                                final int heartRate, final int flag, final int duration, final int state) {
            if (mSportsRealTimeDataCallback != null) {
                mSportsRealTimeDataCallback.onSportRealTimeDataReceived(device, maxPace, calories, meanFrequency, speed, stepLength, heartRate, flag, duration, state);
            }
        }

        //跳绳数据
        @Override
        public void onSkippingRopeDataReceived(@NonNull final BluetoothDevice device, final int number,
                                               final long time, final long calorie, final double altitudeCal, final long avgNumber,
                                               final long maxNumber) {
            // Jump-rope counts, time, calories and averages are passed through as decoded, with no
            // unit conversion here.
            if (mSkippingRopeDataCallback != null) {
                mSkippingRopeDataCallback.onSkippingRopeDataReceived(device, number, time, calorie, altitudeCal, avgNumber, maxNumber);
            }

        }

        @Override
        public void onSwimmingCallback(@NonNull final BluetoothDevice device, final int calorie, final int avgHeart,
                                       final int trips, final int swimStyle, final int trainingTime, final int avgSpeed,
                                       final int distance, final int maxHeart, final double altitudeCal,
                                       final int avgFrequency, final int tiis,
                                       final int maxSpeed, final int maxFrequency,
                                       final int avgFrequencyType) {
            if (mSwimmingCallback != null) {
                mSwimmingCallback.onSwimmingCallback(device, calorie, avgHeart, trips, swimStyle, trainingTime,
                        avgSpeed, distance, maxHeart, altitudeCal, avgFrequency, tiis, maxSpeed, maxFrequency, avgFrequencyType);
            }

        }

        @Override
        public void onJumpRopeReceived(@NonNull final BluetoothDevice device, final int week, final int day,
                                       final int hour, final int minute, final int sec, final int time) {
            if (mJumpRopeCallback != null) {
                mJumpRopeCallback.onJumpRopeReceived(device, week, day, hour, minute, sec, time);
            }

        }

        // The mode and length are handed on as received; no accumulation happens in this class.
        @Override
        public void onSportsHistoryCallbackReceived(@NonNull final BluetoothDevice device, final SportsMode mode, long len) {
            if (mSportsHistoryCallback != null) {
                mSportsHistoryCallback.onSportsHistoryCallbackReceived(device, mode, len);
            }
        }

        @Override
        public void onCyclingReceived(@NonNull final BluetoothDevice device, final int maxPace,
                                      final int calorie, final int heartRate, final int speed, final int stepLength,
                                      final int duration, final int hour, final int frequency,
                                      final double altitude, final int status, final double distance, final double pressure, final int pressureCal) {
            if (mCyclingCallback != null) {
                mCyclingCallback.onCyclingReceived(device, maxPace,
                        calorie, heartRate, speed, stepLength, duration, hour, frequency, altitude, status, distance, pressure, pressureCal);
            }
        }

        @Override
        public void onOutdoorWalkingReceived(@NonNull final BluetoothDevice device, final int maxPace,
                                             final int calorie, final int heartRate, final int speed, final int stepLength,
                                             final int duration, final int hour, final int frequency,
                                             final double altitude, final int status, final double distance, final double pressure, final int pressureCal) {
            if (mOutdoorWalkingCallback != null) {
                mOutdoorWalkingCallback.onOutdoorWalkingReceived(device, maxPace,
                        calorie, heartRate, speed, stepLength, duration, hour, frequency, altitude, status, distance, pressure, pressureCal);
            }
        }

        @Override
        public void onOutdoorRunningReceived(@NonNull final BluetoothDevice device, final int maxPace,
                                             final int calorie, final int heartRate, final int speed, final int stepLength,
                                             final int duration, final int hour, final int frequency,
                                             final int avgHr, final int avgSpeed, final int avgFrequency,
                                             final double altitude, final double distance, final int status, final int pressureCal) {
            if (mOutdoorRunningCallback != null) {
                mOutdoorRunningCallback.onOutdoorRunningReceived(device, maxPace,
                        calorie, heartRate, speed, stepLength, duration, hour, frequency,
                        avgHr, avgSpeed, avgFrequency, altitude, distance, status, pressureCal);
            }
        }

        @Override
        public void onSpecificFunctionSwitchReceived(@NonNull final BluetoothDevice device,
                                                     final int state) {
            if (mSpecificFunctionSwitchCallback != null) {
                mSpecificFunctionSwitchCallback.onSpecificFunctionSwitchReceived(device, state);
            }
        }

        @Override
        public void onHistorySleepReceived(@NonNull final BluetoothDevice device, final List<HistorySleep> sleeps) {
            // The list comes straight from the parser. This class keeps no copy between replies.
            if (mHistorySleepCallback != null) {
                mHistorySleepCallback.onHistorySleepReceived(device, sleeps);
            }
        }

        @Override
        public void onHistoryOfHRDataReceived(@NonNull final BluetoothDevice device, final List<HistoryOfHeartRate> heartRates) {
            if (mHistoryOfHRDataCallback != null) {
                mHistoryOfHRDataCallback.onHistoryOfHRDataReceived(device, heartRates);
            }
        }

        @Override
        public void onHistoryOfHRRecordReceived(@NonNull final BluetoothDevice device, final List<HistoryOfRecord> historyRecords) {
            if (mHistoryOfHRRecordCallback != null) {
                mHistoryOfHRRecordCallback.onHistoryOfHRRecordReceived(device, historyRecords);
            }
        }

        @Override
        public void onHistoryOfSportReceived(@NonNull final BluetoothDevice device, final List<HistoryOfSport> historySports) {
            if (mHistoryOfSportCallback != null) {
                mHistoryOfSportCallback.onHistoryOfSportReceived(device, historySports);
            }
        }


        @Override
        public void onTemperatureReceived(@NonNull final BluetoothDevice device, final float body,
                                          final float other, final float air) {
            if (mTemperatureCallback != null) {
                mTemperatureCallback.onTemperatureReceived(device, body, other, air);
            }
        }

        @Override
        public void onBloodOxygenReceived(@NonNull final BluetoothDevice device, final int oxygenValue, final String date, final int week, final int hour,
                                          final int minute) {
            if (mBloodOxygenCallback != null) {
                mBloodOxygenCallback.onBloodOxygenReceived(device, oxygenValue, date, week, hour, minute);
            }
        }


        @Override
        public void onBindDeviceReceived(@NonNull final BluetoothDevice device,
                                         final int value) {
            if (mBindDeviceCallback != null) {
                mBindDeviceCallback.onBindDeviceReceived(device, value);
            }
        }

        // Format, title, id and time arrive already decoded as strings and longs and are handed on
        // unchanged.
        @Override
        public void onAlarmUTCTimeReceived(@NonNull final BluetoothDevice device, final long format,
                                           final String title, final long id, final String time) {
            if (alarmUTCTimeCallback != null) {
                alarmUTCTimeCallback.onAlarmUTCTimeReceived(device, format, title, id, time);
            }
        }

        @Override
        public void onAlarmtimeReceived(@NonNull final BluetoothDevice device, final long id,
                                        final long enable, final long year, final String hours,
                                        final long day, final String weeks) {
            if (alarmtimeCallback != null) {
                alarmtimeCallback.onAlarmtimeReceived(device, id, enable, year, hours, day, weeks);
            }


        }

        @Override
        public void onUserSleepTimeReceived(@NonNull final BluetoothDevice device, boolean enable,
                                            final long startHour, final long startMinute, final long startSecond,
                                            final long endHour, final long endMinute, final long endSecond, final long deepHour,
                                            final long deepMinute) {
            if (userSleepTimeCallback != null) {
                userSleepTimeCallback.onUserSleepTimeReceived(device, enable, startHour, startMinute, startSecond,
                        endHour, endMinute, endSecond, deepHour, deepMinute);
            }

        }

        @Override
        public void onUTCTimeReceived(@NonNull final BluetoothDevice device, long timeUTC) {
            if (utcTimeCallback != null) {
                utcTimeCallback.onUTCTimeReceived(device, timeUTC);
            }

        }

        @Override
        public void onHealthAlertReceived(@NonNull final BluetoothDevice device, boolean isAlly,
                                          boolean isAllHeart) {
            if (healthAlertCallback != null) {
                healthAlertCallback.onHealthAlertReceived(device, isAlly, isAllHeart);
            }
        }

        @Override
        public void onAlarmClockReminderReceived(@NonNull final BluetoothDevice device,
                                                 boolean alarm_1,
                                                 boolean alarm_2, boolean alarm_3, boolean alarm_4,
                                                 boolean alarm_5, boolean alarm_6,
                                                 boolean alarm_7) {
            if (alarmClockReminderCallback != null) {
                alarmClockReminderCallback.onAlarmClockReminderReceived(device, alarm_1,
                        alarm_2, alarm_3, alarm_4, alarm_5, alarm_6, alarm_7);
            }
        }

        @Override
        public void onMessageReminderReceived(@NonNull final BluetoothDevice device,
                                              boolean incoming_call, boolean sms_remind,
                                              boolean WeChat, boolean QQ, boolean Facebook,
                                              boolean Twitter, boolean Whatsapp, boolean email,
                                              boolean Instagram) {
            if (messageReminderCallback != null) {
                messageReminderCallback.onMessageReminderReceived(device, incoming_call, sms_remind, WeChat, QQ,
                        Facebook, Twitter, Whatsapp, email,
                        Instagram);
            }
        }

        // The unnamed values __1, __2 and __3 are forwarded in the same positions they arrived in.
        @Override
        public void onDrinkWaterTimeReceived(@NonNull final BluetoothDevice device, final int id,
                                             final int startTime, final int endTime, final int time,
                                             final int enable, final int __1, final int __2,
                                             final int __3, final int week) {
            if (drinkWaterTimeCallback != null) {
                drinkWaterTimeCallback.onDrinkWaterTimeReceived(device, id, startTime, endTime, time,
                        enable, __1, __2, __3, week);
            }
        }

        @Override
        public void onSedentaryReminderReceived(@NonNull final BluetoothDevice device, final int id,
                                                final int startTime, final int endTime, final int time,
                                                final int enable, final int repeat, final int __1,
                                                final int __2, final int week) {
            if (sedentaryReminderCallback != null) {
                sedentaryReminderCallback.onSedentaryReminderReceived(device, id, startTime, endTime, time,
                        enable, repeat, __1, __2, week);
            }
        }

        @Override
        public void onTargetStepsReceived(@NonNull final BluetoothDevice device, long count) {
            if (targetStepsCallback != null) {
                targetStepsCallback.onTargetStepsReceived(device, count);

            }
        }

        @Override
        public void onHeartRateSwitchReceived(@NonNull final BluetoothDevice device, boolean isOpen) {
            if (heartRateSwitchCallback != null) {
                heartRateSwitchCallback.onHeartRateSwitchReceived(device, isOpen);
            }

        }

        @Override
        public void onSportReceived(@NonNull final BluetoothDevice device, final int motion, final int hour, final int minute) {
            if (mBodySportCallback != null) {
                mBodySportCallback.onSportReceived(device, motion, hour, minute);
            }
        }

        @Override
        public void onUserInfoReceived(@NonNull final BluetoothDevice device, final int ages,
                                       final int sex, final int weight, final int height,
                                       final long token) {
            if (mUserInfoCallback != null) {
                mUserInfoCallback.onUserInfoReceived(device, ages, sex, weight, height, token);
            }

        }

        // The close flag is passed through as decoded, without touching this manager's connection
        // state.
        @Override
        public void onBluetoothStatusReceived(@NonNull final BluetoothDevice device,
                                              final boolean close) {
            if (mBluetoothStatusCallback != null) {
                mBluetoothStatusCallback.onBluetoothStatusReceived(device, close);
            }
        }
    };


    /**
     * Connection lifecycle for this device. The base manager calls the service checks first, then
     * initialize, onDeviceReady once setup requests finish, and onDeviceDisconnected when the link
     * drops. Each step uses fields of the outer manager.
     */
    private final class WearManagerGattCallback extends FitnessManagerGattCallback {

        @Override
        protected void initialize() {
            super.initialize();

            // The fail handler only logs, so a missing or unreadable location characteristic does
            // not stop the later steps queued here.
            readCharacteristic(mBodySensorLocationCharacteristic).with(mBodySensorLocationDataCallback)
                    .fail((device, status) -> log(Log.WARN, "Body Sensor Location characteristic not found"))
                    .enqueue();

            // The callback is registered before notifications are enabled, so the first heart rate
            // notification already has a handler.
            setNotificationCallback(mHeartRateCharacteristic).with(mHeartRateMeasureDataCallback);
            enableNotifications(mHeartRateCharacteristic).enqueue();

            // mRXCharacteristic comes from the base manager, and every parsed reply to sendCommand
            // arrives through mReceivedDataCallback. A failure to enable it is only logged.
            setNotificationCallback(mRXCharacteristic).with(mReceivedDataCallback);
            enableNotifications(mRXCharacteristic).done(device -> log(Log.DEBUG, "Rx notifications enabled")).fail((device, status) -> log(Log.WARN, "Rx characteristic not found")).enqueue();

            // Skipped when the custom characteristic has not been set by this point. Its data
            // bypasses the parser and reaches mCustomDataReceivedCallback as raw bytes.
            if (mCustomRxCharacteristic != null) {
                setNotificationCallback(mCustomRxCharacteristic).with((device, data) -> {
                    if (mCustomDataReceivedCallback != null) {
                        mCustomDataReceivedCallback.onDataReceived(device, data.getValue());
                    }
                });
                enableNotifications(mCustomRxCharacteristic).enqueue();
            }
        }

        /**
         * The superclass result is not part of the return value; only the heart rate measurement
         * characteristic decides whether the device is accepted. Because the field is cleared on
         * disconnect, a device without the heart rate service makes this return false.
         */
        @Override
        public boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            super.isRequiredServiceSupported(gatt);
            final BluetoothGattService service = gatt.getService(HR_SERVICE_UUID);
            if (service != null) {
                mHeartRateCharacteristic = service.getCharacteristic(HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID);
            }
            return mHeartRateCharacteristic != null;
        }

        /**
         * Optional check: the body sensor location characteristic is looked up in the same
         * service, and its absence only affects the read in initialize.
         */
        @Override
        protected boolean isOptionalServiceSupported(@NonNull final BluetoothGatt gatt) {
            super.isOptionalServiceSupported(gatt);

            final BluetoothGattService service = gatt.getService(HR_SERVICE_UUID);
            if (service != null) {
                mBodySensorLocationCharacteristic = service.getCharacteristic(BODY_SENSOR_LOCATION_CHARACTERISTIC_UUID);
            }

            return mBodySensorLocationCharacteristic != null;
        }

        /**
         * Sends the time first, then sets the model flag and watch type from the device name,
         * binds XW100 or BBW10 devices under ManagerServer.USER_NAME, and finally pushes the
         * stored profile. A name containing both "CL680" and one of those two ends with
         * isWatchType 1, because the later check wins.
         */
        @Override
        protected void onDeviceReady() {
            super.onDeviceReady();

            // 设备连接后设置UTC时间
            setUTCTime();

            // 获取设备型号
            if (getBluetoothDevice() != null && getBluetoothDevice().getName() != null && getBluetoothDevice().getName().contains("CL680")) {
                // Switches the parser to its CL680 handling for this connection, and isWatchType
                // becomes 2. Both are reset in onDeviceDisconnected.
                mReceivedDataCallback.setCL680(true);

                isWatchType = 2;
            }

            if (getBluetoothDevice() != null && getBluetoothDevice().getName() != null &&
                    (getBluetoothDevice().getName().contains("XW100") || getBluetoothDevice().getName().contains("BBW10"))) {
                // Binding runs on every ready connection of these models, and its frame includes
                // getDeviceId, which reads the number after the last "-" in the device name.
                bind(ManagerServer.USER_NAME);
                isWatchType = 1;
            }

            // 获取用户信息
            UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
            // Uses the last stored UserInfo row whose state is "1". With no such row, no profile
            // is sent.
            if (user != null) {
                Calendar mNow = Calendar.getInstance();
                mNow.setTime(new Date());
                Calendar mBirth = Calendar.getInstance();
                // getAge is used as a birth date in epoch milliseconds, and ToolUtil.ToAvg derives
                // the age from now and that date.
                mBirth.setTime(new Date(user.getAge()));
                int mAge = ToolUtil.ToAvg(mNow, mBirth);

                int mSex = user.getSex();
                // The pressure argument is the fixed 1223456, sent as 00 00 12 AB 20. Weight and
                // height keep only their low bytes inside setUserInfo.
                setUserInfo(mAge, mSex, user.getWeight(), user.getHeight(), 1223456);
            }
        }

        /**
         * Clears the discovered characteristics, both parser model flags and isWatchType, so the
         * next connection detects everything again from scratch. mCustomRxCharacteristic is not
         * cleared here.
         */
        @Override
        protected void onDeviceDisconnected() {
            super.onDeviceDisconnected();
            mBodySensorLocationCharacteristic = null;
            mHeartRateCharacteristic = null;
            mReceivedDataCallback.setCL833(false);
            mReceivedDataCallback.setCL680(false);
            isWatchType = 0;
        }
    }

    /**
     * Wraps the caller's FilterScanCallback. Single results are passed on as they are, while
     * batches are passed on both in full and narrowed by mFilterNames.
     */
    private final class WearScanCallback extends ScanCallback {

        private final FilterScanCallback mCallback;

        private WearScanCallback(final FilterScanCallback callback) {
            mCallback = callback;
        }

        /**
         * Returns true for everything when mFilterNames is null. Otherwise a device matches only
         * if it has a non-empty name containing one of the fragments, with case counted, so
         * "CL880" matches "CL880N-12345" but "cl880" does not.
         */
        private boolean matchDeviceName(BluetoothDevice device) {
            if (mFilterNames != null) {
                if (device != null) {
                    String deviceName = device.getName();
                    if (device.getName() != null && !TextUtils.isEmpty(device.getName())) {
                        for (String matchName : mFilterNames) {
                            if (deviceName.contains(matchName)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Single results skip the name filter. With the 1000 ms report delay set in startScan,
         * results normally arrive through onBatchScanResults instead.
         */
        @Override
        public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
            super.onScanResult(callbackType, result);
            if (mCallback != null) {
                mCallback.onScanResult(callbackType, result);
            }
        }

        /**
         * The filtered list is built whether or not a listener exists. The listener then receives
         * the full batch first and the name-matched subset second, and both can be empty.
         */
        @Override
        public void onBatchScanResults(@NonNull final List<ScanResult> results) {
            final List<ScanResult> filteredResults = new ArrayList<>();
            for (ScanResult result : results) {
                if (matchDeviceName(result.getDevice())) {
                    filteredResults.add(result);
                }
            }
            if (mCallback != null) {
                mCallback.onBatchScanResults(results);
                mCallback.onFilterScanResults(filteredResults);
            }
        }

        /**
         * Passes the scanner's error code on unchanged. mScanCallback still refers to this
         * callback, so stopScan will target it afterwards.
         */
        @Override
        public void onScanFailed(final int errorCode) {
            super.onScanFailed(errorCode);
            if (mCallback != null) {
                mCallback.onScanFailed(errorCode);
            }
        }
    }
}
