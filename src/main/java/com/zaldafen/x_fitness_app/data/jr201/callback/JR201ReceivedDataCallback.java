/*
 * Parses raw Bluetooth notification packets and passes the fields to the six report callbacks it
 * implements, which a subclass must supply. onDataReceived reads a command byte: 0x40 gives a
 * skipping-mode report, and 0x41 gives a training report whose kind is chosen by byte 3.
 * Multi-byte fields are read big-endian. Any exception while parsing is caught and printed, so
 * that packet produces no callback.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.util.HexUtil;

/**
 * @Description: received data callback of jr201 for event of onJR201Received.
 **/
public abstract class JR201ReceivedDataCallback extends ProfileReadResponse implements FreeTrainingCallback,
        CountingTrainingCallback, TimeTrainingCallback, ExamTrainingCallback, SkippingModeCallback, TotalTrainingCallback {
    private static final long END_TAG = 0xFFFFFFFFL;
    int sum = 0;

    public JR201ReceivedDataCallback() {
    }

    protected JR201ReceivedDataCallback(Parcel parcel) {
        super(parcel);
    }

    /**
     * Formats each byte as two upper-case hex digits with no separator: byte -1 masks to 255 and
     * gives "FF", while 0x0A gives "a", which is padded to "0A".
     */
    public static String bytesToHexString(byte[] bs) {
        StringBuffer sb = new StringBuffer(bs.length);
        String sTmp;
        for (int i = 0; i < bs.length; i++) {
            sTmp = Integer.toHexString(0xFF & bs[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            sb.append(sTmp.toUpperCase());
        }
        return sb.toString();
    }

    private synchronized byte[] subSlice(byte[] bytes) {
        return HexUtil.subByte(bytes, 3, bytes.length - 1);
    }

    /**
     * Reads length bytes from start as an unsigned big-endian number: bytes 0x01 0x2C give (1 <<
     * 8) | 0x2C = 300. Up to eight bytes fit.
     */
    private long getLongParse(byte[] value, int start, int length) {
        long result = 0;
        int end = start + length;
        for (int i = start; i < end; i++)
            result = (result << 8) | ((long) value[i] & 0xFF);
        return result;
    }

    /**
     * Does the same big-endian read into an int, so more than four bytes shift the high bytes out.
     */
    private int getIntParse(byte[] value, int start, int length) {
        int result = 0;
        int end = start + length;
        for (int i = start; i < end; i++) {
            result = (result << 8) | (value[i] & 0xFF);
        }
        return result;
    }

    @Override
    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
        super.onDataReceived(device, data);
        byte[] arrData = data.getValue();
        // command byte, format 17 read at offset 2
        int primaryCmd = data.getIntValue(17, 2);
        try {
            // Only commands 0x40 and 0x41 are handled; any other command byte is ignored and no
            // callback fires.
            if (primaryCmd == 0x0040) {
                // Skipping
                long state = getLongParse(arrData, 7, 1);
                long mode = getLongParse(arrData, 8, 2);
                long shortSkipCount = getLongParse(arrData, 10, 2);
                long longSkipCount = getLongParse(arrData, 12, 1);
                long longRunCount = getLongParse(arrData, 13, 1);
                long doublePressOutCount = getLongParse(arrData, 16, 1);
                long trainByReg = getLongParse(arrData, 17, 1);
                long middleSkipCount = getLongParse(arrData, 18, 1);
                long welcomeRunnerCount = getLongParse(arrData, 19, 1);
                long leftRightJumpCount = getLongParse(arrData, 20, 2);
                int jumpGrade = getIntParse(arrData, 24, 2);
                int calculateDeviation = getIntParse(arrData, 25, 2);
                int shortJumpDeviation = getIntParse(arrData, 26, 2);
                onSkippingModeReceived(device, state, mode, shortSkipCount, longSkipCount,
                        longRunCount, doublePressOutCount, trainByReg, middleSkipCount, welcomeRunnerCount,
                        leftRightJumpCount, jumpGrade, calculateDeviation, shortJumpDeviation);
            } else if (primaryCmd == 0x0041) {
                // Training reports share one layout: two-byte values at 4, 6 and 8, then single
                // bytes at 10 to 14, so at least 15 bytes are needed.
                long uploadType = getLongParse(arrData, 4, 2);
                long value1 = getLongParse(arrData, 6, 2);
                long value2 = getLongParse(arrData, 8, 2);
                long value3 = getLongParse(arrData, 10, 1);
                long value4 = getLongParse(arrData, 11, 1);
                long value5 = getLongParse(arrData, 12, 1);
                long value6 = getLongParse(arrData, 13, 1);
                long value7 = getLongParse(arrData, 14, 1);
                // Byte 3 selects the kind: 0 free, 1 counting, 2 time, 3 exam, 4 total. Values are
                // passed by position, and only time and exam receive value5 and value6.
                if (arrData[3] == 0) {
                    onFreeTrainingReceived(device, uploadType, value1, value2, value3, value4, value7);
                } else if (arrData[3] == 1) {
                    onCountingTrainingReceived(device, uploadType, value1, value2, value3, value4, value7);
                } else if (arrData[3] == 2) {
                    onTimeTrainingReceived(device, uploadType, value1, value2, value3, value4, value5, value6, value7);
                } else if (arrData[3] == 3) {
                    onExamTrainingReceived(device, uploadType, value1, value2, value3, value4, value5, value6, value7);
                } else if (arrData[3] == 4) {
                    onTotalTrainingReceived(device, uploadType, value1, value2, value3, value4, value7);
                } else {
                    // Any other kind byte, negative ones included, falls back to free training.
                    onFreeTrainingReceived(device, uploadType, value1, value2, value3, value4, value7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
