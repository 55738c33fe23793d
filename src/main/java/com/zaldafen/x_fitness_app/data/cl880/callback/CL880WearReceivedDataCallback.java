/*
 * Parses notification packets from a wearable received over Bluetooth and routes each one to one
 * of many abstract callback methods that subclasses implement. Each packet carries its total
 * length at byte 1 and a function code at byte 2. onDataReceived checks the length, branches on
 * the code, reads big-endian fields at fixed offsets and calls the matching on...Received method.
 * Some codes form multi-packet transfers: heart-rate record and heart-rate data packets are
 * buffered in one shared mPackages list until an end packet arrives, so interleaving two such
 * transfers would mix their packets, and clearType drops a partial one. The CL680 flag, set
 * through setCL680, switches several layouts and enables codes 0x25/0x26 and 0x1E.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.bluetooth.connect.utils.ParserUtils;
import com.android.chileaf.fitness.callback.HistoryOfHRRecordCallback;
import com.android.chileaf.fitness.model.HistoryOfHeartRate;
import com.android.chileaf.fitness.model.HistoryOfRecord;
import com.android.chileaf.util.DateUtil;
import com.android.chileaf.util.HexUtil;
import com.android.chileaf.util.LogUtil;
import com.zaldafen.x_fitness_app.data.cl880.model.HistoryOfSport;
import com.zaldafen.x_fitness_app.data.cl880.model.HistorySleep;
import com.zaldafen.x_fitness_app.data.cl880.model.SportsMode;
import com.zaldafen.x_fitness_app.util.TimeByteUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public abstract class CL880WearReceivedDataCallback extends ProfileReadResponse
implements com.android.chileaf.fitness.callback.UserInfoCallback,
        BodySportCallback,
        BluetoothStatusCallback,
        HeartRateSwitchCallback,    // 0x09
        TargetStepsCallback,    // 0x09
        SedentaryReminderCallback,    // 0x09
        DrinkWaterTimeCallback,    // 0x09
        MessageReminderCallback,    // 0x09
        AlarmClockReminderCallback,    // 0x09
        HealthAlertCallback,    // 0x09
        UTCTimeCallback,    // 0x09
        UserSleepTimeCallback,    // 0x09
        AlarmtimeCallback,    // 0x09
        AlarmUTCTimeCallback,  // 0x09
        BloodOxygenCallback,
        TemperatureCallback,
        HistoryOfSportCallback,
        HistoryOfHRRecordCallback,
        HistoryOfHRDataCallback,
        HistorySleepCallback,
        BindDeviceCallback,
        SpecificFunctionSwitchCallback,
        OutdoorRunningCallback,
        OutdoorWalkingCallback,
        CyclingCallback,
        SportsHistoryCallback,
        JumpRopeCallback,
        SwimmingCallback,
        SportsRealTimeDataCallback,
        SkippingRopeDataCallback,
        SportModeExitStatusCallback {
    /**
     * Marker that a 0x21 packet carries in bytes 3..6 to end a heart-rate record transfer; it
     * equals 0xFFFFFFFF, which is why the check reads it with getLongParse, whose long result
     * stays positive where the int parse would give -1.
     */
    private static final long END_TAG = 4294967295L;
    /**
     * Codes accepted by clearType; only TYPE_SPORT and TYPE_HEART select a list there, and the
     * others reach just the common reset.
     */
    public static final int TYPE_SPORT = 2;
    public static final int TYPE_HEART = 4;
    public static final int TYPE_HEARTS = 6;
    public static final int TYPE_INTERVAL = 8;
    public static final int TYPE_SINGLE_TAP = 16;
    /**
     * Source-only marker for int parameters that should hold one of the TYPE_ codes above; it
     * declares no members, so it does not restrict the value by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {}
    /**
     * Forwards the parcel to ProfileReadResponse; the parsing state fields below start at their
     * initial values in either constructor.
     */
    protected CL880WearReceivedDataCallback(Parcel in) {
        super(in);
    }

    public CL880WearReceivedDataCallback() {
        super();
    }

    /**
     * Running timestamp for heart-rate data samples, taken from the first 0x22 or 0x25 packet of a
     * transfer and raised by one per sample; isStamp is set once that first stamp is captured, so
     * later packets in the same transfer do not overwrite it.
     */
    private long mStamp = 0;
    private boolean isCL833 = false;
    private boolean isStamp = false;
    /**
     * Raw packets of the current heart-rate transfer (0x21, 0x22 or 0x25); all three transfers
     * share this list, and it is emptied when a transfer ends or when clearType runs.
     */
    private List<Data> mPackages = new ArrayList<>();
    /**
     * Result lists reused across transfers; each is passed to its callback and cleared right
     * after, so a listener that keeps the reference beyond the call will find it empty.
     */
    private List<HistoryOfSport> mHistoryOfSports;
    private List<HistoryOfRecord> mHistoryOfRecords;
    private List<HistorySleep> mHistorySleeps;
    private List<HistoryOfHeartRate> mHistoryOfHeartRates;

    /**
     * Entry point for every notification: rejects empty packets and packets whose byte 1 differs
     * from the real size, reads the function code at byte 2 and runs the matching branch; codes
     * with no branch, and branches gated by the CL680 flag, produce no callback.
     */
    @Override
    public void onDataReceived(BluetoothDevice device, Data data) {
        // The base class gets the raw packet before any check here, so it also sees packets that
        // are then reported as invalid.
        super.onDataReceived(device, data);
        byte[] value = data.getValue();
        if (value.length == 0) {
            onInvalidDataReceived(device, data);
            LogUtil.w("onDataReceived:length:%s", data.size());
            return;
        }
        // Byte 1 must equal the packet size, e.g. a 14-byte user-info packet must carry 14 there;
        // a mismatch reports invalid data and stops.
        if (data.getIntValue(Data.FORMAT_UINT8, 1) != data.size()) {
            onInvalidDataReceived(device, data);
            LogUtil.w("onDataReceived:length:%s", data.size());
            return;
        }

        int funcion = data.getIntValue(Data.FORMAT_UINT8, 2);
        // Every field is read at a fixed index without a bounds check; a packet too short for its
        // branch throws, the catch below prints the error, and that packet fires no callback.
        try {
            // User info: one byte each at 5..8 for the four counters, then a 5-byte big-endian
            // value at 9..13.
            if (funcion == 0x03) {
                int step = getIntParse(value, 5, 1);
                int calorie = getIntParse(value, 6, 1);
                int sportTimes = getIntParse(value, 7, 1);
                int bloodOxygen = getIntParse(value, 8, 1);
                long utc = getLongParse(value, 9, 5);
                onUserInfoReceived(device, step, calorie, sportTimes, bloodOxygen, utc);
            } else if (funcion == 0x15 && !isCL680) {// 上报运动
                // Live sport totals: three 3-byte big-endian fields at 3, 6 and 9; on CL680 code
                // 0x15 matches no branch and is dropped.
                int step = getIntParse(value, 3, 3);
                int calorie = getIntParse(value, 6, 3);
                int distance = getIntParse(value, 9, 3);
                onSportReceived(device, step, calorie, distance);
            } else if (funcion == 0x3F) { // 上报蓝牙状态
                int status = getIntParse(value, 3, 1);
                onBluetoothStatusReceived(device, status == 1);
            } else if (funcion == 0x16) { // 上报运动历史
                // Sport history arrives as one packet of fixed-size records after a 3-byte header;
                // the record count is byte 1 minus 4, divided by the record size and truncated.
                mHistoryOfSports = new ArrayList<>();
                if (!isCL680) {
                    // Example: byte 1 = 24 gives (24 - 4) / 10 = 2 records whose 4-byte stamps
                    // start at 3 and 13, steps at 7 and 17, and calories at 10 and 20.
                    int size = (value[1] - 4) / 10;
                    for (int i = 0; i < size; i++) {
                        int offset = i * 10;
                        long stamp = TimeByteUtil.getIntPaser(value, offset + 3, 4);
                        HistoryOfSport historyOfSport = new HistoryOfSport();
                        historyOfSport.setUtc(stamp);
                        int step = (int) TimeByteUtil.getIntPaser(value, offset + 7, 3);
                        historyOfSport.setStep(step);
                        int calorie = (int) TimeByteUtil.getIntPaser(value, offset + 10, 3);
                        historyOfSport.setCalorie(calorie);
                        mHistoryOfSports.add(historyOfSport);
                    }
                } else {
                    // CL680 records are 14 bytes long, so byte 1 = 32 gives 2 records at offsets 3
                    // and 17; step and calorie are read at the same relative positions as above.
                    int size = (value[1] - 4) / 14;
                    for (int i = 0; i < size; i++) {
                        int offset = i * 14;
                        long stamp = TimeByteUtil.getIntPaser(value, offset + 3, 4);
                        HistoryOfSport historyOfSport = new HistoryOfSport();
                        historyOfSport.setUtc(stamp);
                        int step = (int) TimeByteUtil.getIntPaser(value, offset + 7, 3);
                        historyOfSport.setStep(step);
                        int calorie = (int) TimeByteUtil.getIntPaser(value, offset + 10, 3);
                        historyOfSport.setCalorie(calorie);
                        int distance = (int) TimeByteUtil.getIntPaser(value, offset + 11, 4);
                        mHistoryOfSports.add(historyOfSport);
                    }
                }
                onHistoryOfSportReceived(device, mHistoryOfSports);
                mHistoryOfSports.clear();
            } else if (funcion == 0x21) { // 上报心率历史记录
                // Heart-rate record transfer: data packets are only buffered until one carries
                // END_TAG at bytes 3..6; the end packet itself adds no records and triggers
                // parsing of everything buffered.
                if (mHistoryOfRecords == null) {
                    mHistoryOfRecords = new ArrayList<>();
                }
                if (getLongParse(value, 3, 4) != END_TAG) {
                    mPackages.add(data);
                } else {
                    // heartType is declared outside the loop, so on CL680 a packet of 3 bytes or
                    // fewer keeps the type of the previous packet; on other devices it stays 0.
                    int heartType = 0;
                    for (int i = 0; i < mPackages.size(); i++) {
                        byte[] bytes;
                        // Non-CL680 packets hand HexUtil.subByte a start of 3 and CL680 packets a
                        // start of 4, both with value.length - 1, so the CL680 payload begins one
                        // byte later, after the type byte at index 3.
                        if (!isCL680) {
                            bytes = subSlice(mPackages.get(i).getValue());
                        } else {
                            byte[] values = mPackages.get(i).getValue();
                            bytes = subSlice2(values);
                            if (values.length > 3) {
                                heartType = getIntParse(values, 3, 1);
                            }
                        }
                        // The payload is cut into 4-byte big-endian timestamps, and 1 to 3
                        // trailing bytes are ignored; e.g. a 10-byte payload gives 2 records. Each
                        // raw stamp is stored next to its DateUtil.restoreZoneUTC result.
                        for (int i1 = 0; i1 < bytes.length / 4; i1++) {
                            long stamp = getLongParse(bytes, i1 * 4, 4);
                            long utc = DateUtil.restoreZoneUTC(stamp);
                            mHistoryOfRecords.add(new HistoryOfRecord(stamp, utc, heartType));
                        }
                    }
                    // Delivers the records, then empties both the records and the buffered packets
                    // so the next transfer starts clean.
                    onHistoryOfHRRecordReceived(device, mHistoryOfRecords);
                    mHistoryOfRecords.clear();
                    mPackages.clear();
                }
            } else if (funcion == 0x22 || funcion == 0x23) {  // heart rate history data: 0x22 collects packets, 0x23 ends
                // Packets with code 0x22 are only buffered; the start time comes from bytes 3..6
                // of the first packet since the last reset.
                if (mHistoryOfHeartRates == null) {
                    mHistoryOfHeartRates = new ArrayList<>();
                }
                if (funcion == 0x22) {
                    if (!isStamp) {
                        mStamp = getLongParse(value, 3, 4);
                        isStamp = true;
                    }
                    mPackages.add(data);
                } else {
                    // Each buffered payload skips its first four bytes, and every remaining byte
                    // is one heart-rate sample stamped one unit after the previous sample,
                    // continuing across packets; e.g. start 1000 and two packets of 3 samples give
                    // raw stamps 1000 to 1005, each passed through DateUtil.restoreZoneUTC.
                    for (int i = 0; i < mPackages.size(); i++) {
                        byte[] bytes = subSlice(mPackages.get(i).getValue());
                        for (int i1 = 4; i1 < bytes.length; i1++) {
                            int heartRate = getIntParse(bytes, i1, 1);
                            long utc = DateUtil.restoreZoneUTC(mStamp);
                            HistoryOfHeartRate historyOfHeartRate = new HistoryOfHeartRate(utc, heartRate);
                            mHistoryOfHeartRates.add(historyOfHeartRate);
                            mStamp += 1;
                        }
                    }
                    // The reset includes isStamp, so the next 0x22 packet sets a fresh start time.
                    onHistoryOfHRDataReceived(device, mHistoryOfHeartRates);
                    mHistoryOfHeartRates.clear();
                    mPackages.clear();
                    isStamp = false;
                    mStamp = 0;
                }
            } else if ((funcion == 0x25 || funcion == 0x26) && isCL680) {// heart rate history data on CL680: 0x25 collects packets, 0x26 ends
                // Same parsing as 0x22/0x23, sharing mPackages, mStamp and isStamp; on devices
                // without the CL680 flag these codes match no branch and are dropped.
                if (mHistoryOfHeartRates == null) {
                    mHistoryOfHeartRates = new ArrayList<>();
                }
                if (funcion == 0x25) {
                    if (!isStamp) {
                        mStamp = getLongParse(value, 3, 4);
                        isStamp = true;
                    }
                    mPackages.add(data);
                } else {
                    for (int i = 0; i < mPackages.size(); i++) {
                        byte[] bytes = subSlice(mPackages.get(i).getValue());
                        for (int i1 = 4; i1 < bytes.length; i1++) {
                            int heartRate = getIntParse(bytes, i1, 1);
                            long utc = DateUtil.restoreZoneUTC(mStamp);
                            HistoryOfHeartRate historyOfHeartRate = new HistoryOfHeartRate(utc, heartRate);
                            mHistoryOfHeartRates.add(historyOfHeartRate);
                            mStamp += 1;
                        }
                    }
                    onHistoryOfHRDataReceived(device, mHistoryOfHeartRates);
                    mHistoryOfHeartRates.clear();
                    mPackages.clear();
                    isStamp = false;
                    mStamp = 0;
                }
            } else if (funcion == 0x40 || funcion == 0x41 || funcion == 0x42 || funcion == 0x43) {
                // ignored
            } else if (funcion == 0x3B) { // 上报运动模式数据
                // Sport-mode packet: status at 3, a 4-byte value at 8, a 3-byte value at 12, then
                // six single bytes at 15..20; bytes 4..7 are not read.
                int status = getIntParse(value, 3, 1);
                int sportMode = getIntParse(value, 8, 4);
                int duration = getIntParse(value, 12, 3);
                int heartValue = getIntParse(value, 15, 1);
                int tempetature = getIntParse(value, 16, 1);
                int heartValues = getIntParse(value, 17, 1);
                int heartSum = getIntParse(value, 18, 1);
                int heartMin = getIntParse(value, 19, 1);
                int heartMax = getIntParse(value, 20, 1);
                SportsMode mode = new SportsMode(
                        status,
                        sportMode,
                        duration,
                        heartValue,
                        tempetature,
                        heartValues,
                        heartSum,
                        heartMin,
                        heartMax
                );
                // Statuses 1 to 3 also pass the 4-byte big-endian value at 21..24, statuses 0, 4
                // and 5 pass 0, and any other status fires no callback.
                if (status == 0) {
                    onSportsHistoryCallbackReceived(device, mode, 0);
                } else if (status == 1) {
                    long value23 = getLongParse(value, 21, 4);
                    onSportsHistoryCallbackReceived(device, mode, value23);
                } else if (status == 2) {
                    long value23 = getLongParse(value, 21, 4);
                    onSportsHistoryCallbackReceived(device, mode, value23);
                } else if (status == 3) {
                    long value23 = getLongParse(value, 21, 4);
                    onSportsHistoryCallbackReceived(device, mode, value23);
                } else if (status == 4) {
                    long value23 = 0;
                    onSportsHistoryCallbackReceived(device, mode, value23);
                } else if (status == 5) {
                    long value23 = 0;
                    onSportsHistoryCallbackReceived(device, mode, value23);
                }
            } else if (funcion == 0x09) {
                // Settings reply: byte 3 selects the subtype, and its fields follow from byte 4.
                int type = getIntParse(value, 3, 1);
                if (type == 0x01) {
                    // Byte 4 holds eight flags from bit 7 (isHeart) down to bit 0 (isQQ), and bit
                    // 0 of byte 5 gives isWechat; e.g. byte 4 = 0xC0 sets only isHeart and
                    // isSedentary.
                    int sedentary = getIntParse(value, 4, 1);
                    int sleep = getIntParse(value, 5, 1);
                    boolean isSleep = (sleep & 0x02) == 0x02;
                    boolean isHeart = (sedentary & 0x80) == 0x80;
                    boolean isSedentary = (sedentary & 0x40) == 0x40;
                    boolean isDrinkWater = (sedentary & 0x20) == 0x20;
                    boolean isMessage = (sedentary & 0x10) == 0x10;
                    boolean isEmail = (sedentary & 0x08) == 0x08;
                    boolean isPhone = (sedentary & 0x04) == 0x04;
                    boolean isWhatsApp = (sedentary & 0x02) == 0x02;
                    boolean isQQ = (sedentary & 0x01) == 0x01;
                    boolean isWechat = (sleep & 0x01) == 0x01;
                    onMessageReminderReceived(device, isHeart, isSedentary, isDrinkWater, isMessage, isEmail, isPhone, isWhatsApp, isQQ, isWechat);
                } else if (type == 0x02) {
                    // Bits 0 to 6 of byte 4 become the seven flags in order; e.g. 0x05 sets isOne
                    // and isThree.
                    int count = getIntParse(value, 4, 1);
                    boolean isOne = (count & 0x01) == 0x01;
                    boolean isTwo = (count & 0x02) == 0x02;
                    boolean isThree = (count & 0x04) == 0x04;
                    boolean isFour = (count & 0x08) == 0x08;
                    boolean isFive = (count & 0x10) == 0x10;
                    boolean isSix = (count & 0x20) == 0x20;
                    boolean isSeven = (count & 0x40) == 0x40;
                    onAlarmClockReminderReceived(device, isOne, isTwo, isThree, isFour, isFive, isSix, isSeven);
                } else if (type == 0x03) {
                    // Bit 1 of byte 4 gives isOn and bit 0 gives isOff; both can be set at once.
                    int healthAlert = getIntParse(value, 4, 1);
                    boolean isOn = (healthAlert & 0x02) == 0x02;
                    boolean isOff = (healthAlert & 0x01) == 0x01;
                    onHealthAlertReceived(device, isOn, isOff);
                } else if (type == 0x04) { // 闹钟
                    // byte 1 is the packet length; packets under 12 bytes return here with no
                    // callback.
                    byte length = value[1];
                    if (length < 12) return;
                    int isUTCOffset = value[4] & 0xff;
                    // Bit 0 of byte 4 picks the layout: when set, a 4-byte time follows at 5..8;
                    // when clear, hour, minute and week bytes follow at 5..7.
                    boolean isUTC = (value[4] & 0x01) == 0x01;
                    String scheduleType;
                    if (isUTC) {
                        scheduleType = "UTC";
                    } else {
                        scheduleType = "Week format";
                    }
                    int type1;
                    if (!isUTC) {
                        // Only a single set bit maps to a day index, from 0x02 giving 1 up to 0x80
                        // giving 7; a combination of bits, or no bit, gives 0.
                        if (isUTCOffset == 0x80) {
                            type1 = 7;
                        } else if (isUTCOffset == 0x40) {
                            type1 = 6;
                        } else if (isUTCOffset == 0x20) {
                            type1 = 5;
                        } else if (isUTCOffset == 0x10) {
                            type1 = 4;
                        } else if (isUTCOffset == 0x08) {
                            type1 = 3;
                        } else if (isUTCOffset == 0x04) {
                            type1 = 2;
                        } else if (isUTCOffset == 0x02) {
                            type1 = 1;
                        } else {
                            type1 = 0;
                        }
                        long hour = TimeByteUtil.getIntPaser(value, 5, 1);
                        long min = TimeByteUtil.getIntPaser(value, 6, 1);
                        long weekType = TimeByteUtil.getIntPaser(value, 7, 1);
                        // The text is length - 9 bytes; because value[1] equals length, the source
                        // index reduces to 8 + i, so it runs from index 8 to the byte before the
                        // last; e.g. length 14 copies bytes 8..12.
                        byte[] bytes = new byte[length - 8 - 1];
                        for (int i = 0; i < length - 8 - 1; i++) {
                            bytes[i] = value[value[1] - (length - 8 - 1) + i - 1];
                        }
                        // Decoded with the charset name "UNICODE"; if the platform rejects that
                        // name, the exception reaches the outer catch and no callback fires.
                        String str = new String(bytes, "UNICODE");
                        onAlarmtimeReceived(device, hour, min, type1, scheduleType, weekType, str);
                    } else {
                        // Same mapping with bit 0 also set, from 0x03 giving 1 up to 0x81 giving
                        // 7; any other value gives 0.
                        if (isUTCOffset == 0x81) {
                            type1 = 7;
                        } else if (isUTCOffset == 0x41) {
                            type1 = 6;
                        } else if (isUTCOffset == 0x21) {
                            type1 = 5;
                        } else if (isUTCOffset == 0x11) {
                            type1 = 4;
                        } else if (isUTCOffset == 0x09) {
                            type1 = 3;
                        } else if (isUTCOffset == 0x05) {
                            type1 = 2;
                        } else if (isUTCOffset == 0x03) {
                            type1 = 1;
                        } else {
                            type1 = 0;
                        }
                        // Despite its name, hour holds milliseconds. It is the 4-byte seconds
                        // value minus the local zone offset, times 1000. For example, 3600 s at
                        // UTC+8 gives 3,600,000 - 28,800,000.
                        long hour = DateUtil.restoreZoneUTC(TimeByteUtil.getIntPaser(value, 5, 4)) * 1000L;
                        // Here the text starts one byte later, at index 9, and still stops before
                        // the last byte: length - 10 bytes, e.g. length 16 copies bytes 9..14.
                        byte[] bytes = new byte[length - 9 - 1];
                        for (int i = 0; i < length - 9 - 1; i++) {
                            bytes[i] = value[value[1] - (length - 9 - 1) + i - 1];
                        }
                        String str = new String(bytes, "UNICODE");
                        onAlarmUTCTimeReceived(device, type1, scheduleType, hour, str);
                    }
                } else if (type == 0x05) {
                    // Sedentary and drink-water replies share one layout: nine single bytes at
                    // 4..12, passed in the order read.
                    int type1 = getIntParse(value, 4, 1);
                    int status = getIntParse(value, 5, 1);
                    int startHour = getIntParse(value, 6, 1);
                    int startMin = getIntParse(value, 7, 1);
                    int endHour = getIntParse(value, 8, 1);
                    int endMin = getIntParse(value, 9, 1);
                    int week = getIntParse(value, 10, 1);
                    int hours = getIntParse(value, 11, 1);
                    int minutes = getIntParse(value, 12, 1);
                    onSedentaryReminderReceived(device, type1, status, startHour, startMin, endHour, endMin, week, hours, minutes);
                } else if (type == 0x06) {
                    int type1 = getIntParse(value, 4, 1);
                    int status = getIntParse(value, 5, 1);
                    int startHour = getIntParse(value, 6, 1);
                    int startMin = getIntParse(value, 7, 1);
                    int endHour = getIntParse(value, 8, 1);
                    int endMin = getIntParse(value, 9, 1);
                    int week = getIntParse(value, 10, 1);
                    int hours = getIntParse(value, 11, 1);
                    int minutes = getIntParse(value, 12, 1);
                    onDrinkWaterTimeReceived(device, type1, status, startHour, startMin, endHour, endMin, week, hours, minutes);
                } else if (type == 0x07) {
                    // Target steps as a 3-byte big-endian value at 4..6, e.g. 00 27 10 gives
                    // 10000.
                    int steps = getIntParse(value, 4, 3);
                    onTargetStepsReceived(device, steps);
                } else if (type == 0x08) {
                    // Any non-zero byte 4 counts as on; two start/end hour-minute pairs follow at
                    // 5..8 and 9..12.
                    boolean isSleep = value[4] != 0;
                    long startHour = TimeByteUtil.getIntPaser(value, 5, 1);
                    long startMin = TimeByteUtil.getIntPaser(value, 6, 1);
                    long endHour = TimeByteUtil.getIntPaser(value, 7, 1);
                    long endMin = TimeByteUtil.getIntPaser(value, 8, 1);
                    long startHour2 = TimeByteUtil.getIntPaser(value, 9, 1);
                    long startMin2 = TimeByteUtil.getIntPaser(value, 10, 1);
                    long endHour2 = TimeByteUtil.getIntPaser(value, 11, 1);
                    long endMin2 = TimeByteUtil.getIntPaser(value, 12, 1);
                    onUserSleepTimeReceived(device, isSleep, startHour, startMin, endHour, endMin, startHour2, startMin2, endHour2, endMin2);
                } else if (type == 0x09) {
                    // Any non-zero value in byte 4 reports the switch as on.
                    int open = getIntParse(value, 4, 1);
                    onHeartRateSwitchReceived(device, open != 0);
                } else if (type == 0x0A) {
                    int language = getIntParse(value, 4, 1);
                } else if (type == 0x0B) {
                    // Same conversion as the UTC alarm: shifted back by the local zone offset,
                    // seconds to milliseconds.
                    long utc = DateUtil.restoreZoneUTC(TimeByteUtil.getIntPaser(value, 4, 4)) * 1000L;
                    onUTCTimeReceived(device, utc);
                }
            } else if (funcion == 0x05) {
                // Sleep history: subtypes 0x02 and 0x03 append records, and 0xFF delivers
                // everything collected and clears it.
                int type = getIntParse(value, 3, 1);
                if (type == 0x02 || type == 0x03) {
                    if (mHistorySleeps == null) {
                        mHistorySleeps = new ArrayList<>();
                    }
                    int offset = 4;
                    // each record: count, 4-byte timestamp, then count status bytes
                    for (; offset < value.length; offset++) {
                        // Stops one byte early, so a single trailing byte is never taken as a
                        // count.
                        if (offset == value.length - 1) break;
                        // count is a signed byte, so 0 or any byte of 0x80 and above is skipped,
                        // and the loop moves on by one byte.
                        int count = value[offset];
                        if (count >= 1) {
                            offset++;
                            long stamp = TimeByteUtil.getIntPaser(value, offset, 4);
                            offset += 4;
                            // Fixed shift: seconds to milliseconds minus eight hours, unlike the
                            // zone-based DateUtil.restoreZoneUTC used elsewhere; e.g. a stamp of
                            // 28800 s gives 0.
                            long utc = stamp * 1000L - 8L * 60L * 60L * 1000L;
                            int[] sleeps = new int[count];
                            for (int i = 0; i < count; i++) {
                                int status = (int) TimeByteUtil.getIntPaser(value, i + offset, 1);
                                sleeps[i] = status;
                            }
                            // Leaves offset on the last status byte so the loop's increment lands
                            // on the next count; e.g. count 3 at index 4 reads the stamp from 5..8
                            // and statuses from 9..11, and the next count is read at 12.
                            offset += count - 1;
                            HistorySleep historySleep = new HistorySleep(utc, sleeps);
                            mHistorySleeps.add(historySleep);
                        }
                    }
                } else if (type == 0xFF) {
                    // If no 0x02 or 0x03 packet has arrived since construction, the list is still
                    // null and the callback receives null; after that it receives the same,
                    // possibly empty, list.
                    onHistorySleepReceived(device, mHistorySleeps);
                    if (mHistorySleeps != null) {
                        mHistorySleeps.clear();
                    }
                }
            } else if (funcion == 0x37) {
                // Byte 1 must exceed 6 before the type byte is read and exceed 8 before the four
                // reading bytes are read; a shorter packet fires no callback. The oxygen value is
                // passed as a decimal string.
                if (value[1] > 0x06) {
                    int type = getIntParse(value, 3, 1);
                    if (value[1] > 0x08) {
                        int status = getIntParse(value, 4, 1);
                        int oxygen = getIntParse(value, 5, 1);
                        int acPower = getIntParse(value, 6, 1);
                        int dcPower = getIntParse(value, 7, 1);
                        onBloodOxygenReceived(device, type, String.valueOf(oxygen), status, acPower, dcPower);
                    }
                }
            } else if (funcion == 0x38) {
                // Three 2-byte big-endian values in tenths, e.g. 0x0170 = 368 becomes 36.8f.
                int type = getIntParse(value, 3, 2);
                int type1 = getIntParse(value, 5, 2);
                int type2 = getIntParse(value, 7, 2);
                float floatType = type / 10.0f;
                float floatType1 = type1 / 10.0f;
                float floatType2 = type2 / 10.0f;
                onTemperatureReceived(device, floatType, floatType1, floatType2);
            } else if (funcion == 0x10) { // 设备绑定
                int type = getIntParse(value, 3, 1);
                onBindDeviceReceived(device, type);
            } else if (funcion == 0x51) {
                int type = getIntParse(value, 3, 1);
                int low = value[4];
                int heart = value[5];
                long step = getLongParse(value, 6, 4);
                long sleep = getLongParse(value, 10, 4);
            } else if (funcion == 0x1E) {
                // Parsed only on CL680; subtypes 0, 2, 4, 6 and 7 each have a fixed layout, while
                // 1, 3 and 5 match and fire nothing.
                if (isCL680) {
                    int type = getIntParse(value, 3, 1);
                    if (type == 0) {
                        int startType = getIntParse(value, 4, 3);
                        int mode = getIntParse(value, 7, 1);
                        int startTypes = getIntParse(value, 8, 1);
                        int startHour = getIntParse(value, 9, 1);
                        int startMin = getIntParse(value, 10, 1);
                        int startSec = getIntParse(value, 11, 1);
                        int endHour = getIntParse(value, 12, 1);
                        int endMin = getIntParse(value, 13, 1);
                        int endSec = getIntParse(value, 14, 1);
                        int heartData = getIntParse(value, 15, 2);
                        int heartMin = getIntParse(value, 17, 3);
                        // The two 4-byte values are scaled by one millionth, e.g. 116397128
                        // becomes 116.397128; byte 29 is not read.
                        double heartMax = getLongParse(value, 20, 4) / 1000000.0;
                        double heartMin1 = getLongParse(value, 24, 4) / 1000000.0;
                        int altitude = getIntParse(value, 28, 1);
                        int altitudeMin = getIntParse(value, 30, 3);
                        onOutdoorRunningReceived(device, startType, mode, startTypes, startHour, startMin, startSec, endHour, endMin, endSec, heartData, heartMin, heartMax, heartMin1, altitude, altitudeMin);
                    } else if (type == 1) {

                    } else if (type == 2) {
                        int startType = getIntParse(value, 4, 3);
                        int mode = getIntParse(value, 7, 1);
                        int startTypes = getIntParse(value, 8, 1);
                        int startHour = getIntParse(value, 9, 1);
                        int startMin = getIntParse(value, 10, 1);
                        int startSec = getIntParse(value, 11, 1);
                        int endHour = getIntParse(value, 12, 1);
                        int endMin = getIntParse(value, 13, 1);
                        // Widths differ from subtype 0: the fields at 14 and 17 each span three
                        // bytes, and the 4-byte values at 20 and 24 again use a one-millionth
                        // scale.
                        int endSec = getIntParse(value, 14, 3);
                        int heartData = getIntParse(value, 17, 3);
                        double heartMin = getLongParse(value, 20, 4) / 1000000.0;
                        double heartMax = getLongParse(value, 24, 4) / 1000000.0;
                        int altitude = getIntParse(value, 28, 1);
                        onOutdoorWalkingReceived(device, startType, mode, startTypes, startHour, startMin, startSec, endHour, endMin, endSec, heartData, heartMin, heartMax, altitude);
                    } else if (type == 3) {

                    } else if (type == 4) {
                        int startHour = getIntParse(value, 4, 3);
                        int mode = getIntParse(value, 7, 1);
                        int startTypes = getIntParse(value, 8, 1);
                        int startMin = getIntParse(value, 9, 1);
                        int startSec = getIntParse(value, 10, 1);
                        int endHour = getIntParse(value, 11, 1);
                        int endMin = getIntParse(value, 12, 1);
                        int endSec = getIntParse(value, 13, 2);
                        // A 3-byte value at 15 in thousandths, e.g. 12500 becomes 12.5; after it
                        // come a 3-byte value at 18 and two 4-byte values at 21 and 25 scaled by
                        // one millionth.
                        double speed = getIntParse(value, 15, 3) / 1000.0;
                        int heartData = getIntParse(value, 18, 3);
                        double heartMin = getLongParse(value, 21, 4) / 1000000.0;
                        double heartMax = getLongParse(value, 25, 4) / 1000000.0;
                        int altitudes = getIntParse(value, 29, 1);
                        onCyclingReceived(device, startHour, mode, startTypes, startMin, startSec, endHour, endMin, endSec, speed, heartData, heartMin, heartMax, altitudes);
                    } else if (type == 5) {

                    } else if (type == 6) {
                        int startHour = getIntParse(value, 4, 1);
                        int endHour = getIntParse(value, 5, 1);
                        int startMin = getIntParse(value, 6, 1);
                        int startSec = getIntParse(value, 7, 1);
                        int endMin = getIntParse(value, 8, 1);
                        int endSec = getIntParse(value, 9, 1);
                        int stroke = getIntParse(value, 10, 1);
                        int strokeValue = getIntParse(value, 11, 1);
                        // A 3-byte value in thousandths at 12..14, then three 2-byte values at 15,
                        // 17 and 19 and single bytes at 21 and 22.
                        double speed = getIntParse(value, 12, 3) / 1000.0;
                        int heartData = getIntParse(value, 15, 2);
                        int heartMin = getIntParse(value, 17, 2);
                        int heartMax = getIntParse(value, 19, 2);
                        int altitude = getIntParse(value, 21, 1);
                        int altitudeMax = getIntParse(value, 22, 1);
                        onSwimmingCallback(device, startHour, endHour, startMin, startSec, endMin, endSec, stroke, strokeValue, speed, heartData, heartMin,  heartMax, altitude, altitudeMax);
                    } else if (type == 7) {
                        int startHour = getIntParse(value, 4, 1);
                        int endHour = getIntParse(value, 5, 1);
                        int startMin = getIntParse(value, 6, 1);
                        // Widths here: the field at 7 spans bytes 7..9 and the one at 10 spans
                        // 10..11; byte 12 is not read, and the last field is at 13.
                        int startSec = getIntParse(value, 7, 3);
                        int endMin = getIntParse(value, 10, 2);
                        int endSec = getIntParse(value, 13, 1);
                        onJumpRopeReceived(device, startHour, endHour, startMin, startSec, endMin, endSec);
                    }
                }
            } else if (funcion == 0x0E) { // 0X0E指令个功能开关
                int type = getIntParse(value, 3, 1);
                // Only subtype 0x07 of the function-switch reply is reported, with its status byte
                // at 4.
                if (type == 0x07) {
                    int status = getIntParse(value, 4, 1);
                    onSpecificFunctionSwitchReceived(device, status);
                }
            } else if (funcion == 0x12) {
                // Real-time sport: four 3-byte values at 3, 6, 9 and 12, then five single bytes at
                // 15..19.
                int step = getIntParse(value, 3, 3);
                int active = getIntParse(value, 6, 3);
                int distance = getIntParse(value, 9, 3);
                int calorie = getIntParse(value, 12, 3);
                int heartMin = getIntParse(value, 15, 1);
                int heartMax = getIntParse(value, 16, 1);
                int swolf = getIntParse(value, 17, 1);
                int strokeNo = getIntParse(value, 18, 1);
                int sportMode = getIntParse(value, 19, 1);
                onSportRealTimeDataReceived(device, step, active, distance, calorie, heartMin, heartMax, swolf, strokeNo, sportMode);
            } else if (funcion == 0X67) { // 跳绳运动相关数据
                // Skipping rope: one byte at 3, 2-byte values at 4 and 6, a 3-byte value at 8 in
                // tenths (e.g. 125 gives 12.5), a 4-byte value at 11 and a 3-byte value at 15.
                onSkippingRopeDataReceived(device, getIntParse(value, 3, 1), TimeByteUtil.getIntPaser(value, 4, 2), TimeByteUtil.getIntPaser(value, 6, 2), TimeByteUtil.getIntPaser(value, 8, 3) / 10.0, TimeByteUtil.getIntPaser(value, 11, 4), TimeByteUtil.getIntPaser(value, 15, 3));
            } else if (funcion == 0x74) {
                // Reported only when the 2-byte value at 3..4 equals 12; the status byte at 5 is
                // then passed on.
                if (getLongParse(value, 3, 2) == 12) {
                    onSportModeExitStatusReceived(device, getIntParse(value, 5, 1));
                }
            }
        } catch (Exception e) {
            // Prints the error and drops the packet; buffered packets and partial lists from
            // earlier packets are kept.
            e.printStackTrace();
        }
    }

    public void setCL833(boolean CL833) {
        isCL833 = CL833;
    }

    private boolean isCL680 = false;

    /**
     * Selects the CL680 layouts for codes 0x15, 0x16, 0x21, 0x25/0x26 and 0x1E; it must be set
     * before data arrives, since each packet is parsed as it comes in.
     */
    public void setCL680(boolean CL680) {
        isCL680 = CL680;
    }

    /**
     * Passes a start of 3 and the array length minus one to HexUtil.subByte; subSlice2 below
     * differs only in its start of 4. Both synchronize on this instance.
     */
    private synchronized byte[] subSlice(byte[] value) {
        return HexUtil.subByte(value, 3, value.length - 1);
    }

    private synchronized byte[] subSlice2(byte[] value) {
        return HexUtil.subByte(value, 4, value.length - 1);
    }

    /**
     * Reads length bytes from offset as an unsigned big-endian number, e.g. 0x01 0x02 gives 258;
     * up to 7 bytes cannot overflow the long, while 8 bytes can come out negative.
     */
    private long getLongParse(byte[] array, int offset, int length) {
        int start = offset;
        long result = 0;
        for (int i = start; i < start + length; i++) {
            result = (result << 8) | (array[i] & 0xff);
        }
        return result;
    }

    /**
     * Same big-endian read into an int; a 4-byte value of 0x80000000 or more comes out negative,
     * which is why END_TAG and the 4-byte stamps go through getLongParse.
     */
    private int getIntParse(byte[] array, int offset, int length) {
        int start = offset;
        int result = 0;
        for (int i = start; i < start + length; i++) {
            result = (result << 8) | (array[i] & 0xff);
        }
        return result;
    }

    /**
     * Reads 10-byte records from index 0: a 4-byte stamp converted with DateUtil.restoreZoneUTC, a
     * 3-byte step and a 3-byte calorie; mHistoryOfSports must be non-null first, and only the 0x16
     * branch creates it.
     */
    private void parseSportHistory(byte[] value) {
        LogUtil.d("HistoryOfSport length:%d values:%s", value.length, ParserUtils.parse(value));
        for (int i = 0; i < value.length / 10; i++) {
            int offset = i * 10;
            long utc = getLongParse(value, offset, 4);
            long step = getLongParse(value, offset + 4, 3);
            long calorie = getLongParse(value, offset + 7, 3);
            long restoreUTC = DateUtil.restoreZoneUTC(utc);
            mHistoryOfSports.add(new HistoryOfSport(restoreUTC, step, calorie));
        }
    }

    /**
     * Only TYPE_SPORT and TYPE_HEART clear a list. Every call also drops the buffered packets of
     * any transfer in progress and resets the heart-rate start time.
     */
    public void clearType(@DataType int type) {
        switch (type) {
            case TYPE_SPORT:
                if (mHistoryOfSports != null) {
                    mHistoryOfSports.clear();
                }
                break;
            case TYPE_HEART:
                if (mHistoryOfRecords != null) {
                    mHistoryOfRecords.clear();
                }
                break;
        }
        mPackages.clear();
        isStamp = false;
        mStamp = 0;
    }
}
