/*
 * Talks to a body-fat scale over Bluetooth LE as a single static instance built on the application
 * context. Its GATT callback turns on RX notifications and routes incoming frames to a decoder.
 * The manager forwards the decoder's results to whichever impedance, weight, completion or
 * body-fat callback is registered; an unset callback drops that data. Outgoing setting frames go
 * through sendCommand, and the profile that addUser sends must first be stored with addUserNew.
 */
package com.zaldafen.x_fitness_app.data.bfs100;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.BleManager;
import com.android.chileaf.fitness.FitnessManager;
import com.android.chileaf.fitness.model.HistoryOfRecord;
import com.android.chileaf.util.HexUtil;
import com.zaldafen.x_fitness_app.data.bfs100.callback.BFS100ManagerCallbacks;
import com.zaldafen.x_fitness_app.data.bfs100.callback.BFS100ReceivedDataCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.BodyFatCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.CompleteCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.ImpedanceCallback;
import com.zaldafen.x_fitness_app.data.bfs100.callback.WeightCallback;
import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;
import com.zaldafen.x_fitness_app.entity.CR_User;

import java.util.Calendar;
import java.util.List;

/**
 * The body-fat scale. Its frames are 8 bytes: 0xAC, 0x02, four data bytes, a type byte and a check byte. When the
 * scale asks for the user (type 0xCC, status 15) the decoder has this manager answer with the user, the user number
 * and the date and time, in frames of type 0xCC whose byte 2 selects the setting, like the scale's own 0xCB frames.
 */
public class BFS100Manager extends FitnessManager<BFS100ManagerCallbacks> {
    private static final int HEADER = 0xAC, DEVICE = 0x02, TYPE_SETTING = 0xCC;
    private static final int SET_USER = 0x01, SET_USER_NUMBER = 0x02;
    /** The same sub-codes and layouts as the scale's time report: 251 minute, second, year; 250 month, day, hour. */
    private static final int SET_TIME = 251, SET_DATE = 250;
    private static final int USER_NUMBER = 1;

    /**
     * Stays null until getInstance runs; getManagerInstance never creates it.
     */
    private static BFS100Manager managerInstance = null;
    /**
     * Static, so the stored profile does not depend on which manager instance exists and is shared
     * by every caller of addUserNew.
     */
    private static CR_User mUser = null;

    private ImpedanceCallback mImpedanceCallback;
    private WeightCallback mWeightCallback;
    private CompleteCallback mCompleteCallback;
    private BodyFatCallback mBodyFatCallback;

    public static synchronized BFS100Manager getInstance(final Context context) {
        if (managerInstance == null) {
            // The application context keeps the singleton from holding on to an activity.
            managerInstance = new BFS100Manager(context.getApplicationContext());
        }
        return managerInstance;
    }

    /**
     * Returns null if getInstance has not been called yet.
     */
    public static BFS100Manager getManagerInstance() {
        return managerInstance;
    }

    /** The profile sent when the scale asks for it. */
    public static void addUserNew(CR_User user) {
        mUser = user;
    }

    private BFS100Manager(final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected BleManager<BFS100ManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        return new BFS100ManagerGattCallback();
    }

    private final class BFS100ManagerGattCallback extends FitnessManagerGattCallback {
        @Override
        protected void initialize() {
            super.initialize();
            // The data callback is attached before notifications are enabled, so the first frames
            // after enabling reach the decoder.
            setNotificationCallback(mRXCharacteristic).with(mReceivedDataCallback);
            enableNotifications(mRXCharacteristic)
                    .done(device -> log(Log.DEBUG, "Rx notifications enabled"))
                    .fail((device, status) -> log(Log.WARN, "Rx characteristic not found"))
                    .enqueue();
        }
    }

    public void connect(BluetoothDevice device, boolean isAutoConnect) {
        // The request is queued and runs when the BLE queue reaches it, not within this call.
        connect(device).useAutoConnect(isAutoConnect).enqueue();
    }

    /** Sex (1 male), age in years and height in cm of the user given to addUserNew. */
    public void addUser() {
        // Without a stored profile nothing is sent.
        if (mUser != null) {
            sendCommand(SET_USER, mUser.getSex(), mUser.getAge(), mUser.getHeight());
        }
    }

    public void addUserNumber() {
        // Always user number 1, with the two remaining data bytes zero.
        sendCommand(SET_USER_NUMBER, USER_NUMBER, 0, 0);
    }

    public void setDate() {
        Calendar now = Calendar.getInstance();
        // Only the year's last two digits fit in one byte, so the year modulo 100 is sent.
        sendCommand(SET_TIME, now.get(Calendar.MINUTE), now.get(Calendar.SECOND), now.get(Calendar.YEAR) % 100);
    }

    public void setDate1() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so +1 gives the 1-12 month, e.g. MONTH 0 is sent as 1.
        sendCommand(SET_DATE, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY));
    }

    private void sendCommand(int setting, int value1, int value2, int value3) {
        // Seven values: header, device, setting, three data values, then the 0xCC type; the check
        // byte appended next makes the 8-byte frame.
        byte[] frame = HexUtil.compose(HEADER, DEVICE, setting, value1, value2, value3, TYPE_SETTING);
        // checkSum receives the seven composed bytes, and its result is appended as the last byte.
        writeTxCharacteristic(HexUtil.append(frame, checkSum(frame)));
    }

    public void addImpedanceCallback(ImpedanceCallback callback) {
        // Replaces any earlier impedance callback; null stops forwarding.
        mImpedanceCallback = callback;
    }

    public void addWeightCallback(WeightCallback callback) {
        mWeightCallback = callback;
    }

    public void addCompleteCallback(CompleteCallback callback) {
        mCompleteCallback = callback;
    }

    public void addBodyFatCallback(BodyFatCallback callback) {
        mBodyFatCallback = callback;
    }

    /**
     * Fed by the notification callback attached in initialize.
     */
    private final BFS100ReceivedDataCallback mReceivedDataCallback = new BFS100ReceivedDataCallback() {

        @Override
        public void onImpedanceReceived(BluetoothDevice device, String code, long impedanceValue) {
            // Each forwarder reads its field when a frame arrives, so a callback set or cleared
            // later applies from the next frame.
            if (mImpedanceCallback != null) {
                mImpedanceCallback.onImpedanceReceived(device, code, impedanceValue);
            }
        }

        @Override
        public void onWeightReceived(BluetoothDevice device, float weight, float bmi, int unit) {
            if (mWeightCallback != null) {
                mWeightCallback.onWeightReceived(device, weight, bmi, unit);
            }
        }

        @Override
        public void onCompleteReceived(BluetoothDevice device, int success) {
            if (mCompleteCallback != null) {
                mCompleteCallback.onCompleteReceived(device, success);
            }
        }

        @Override
        public void onBodyFatReceived(BluetoothDevice device, BodyFatConfig config) {
            if (mBodyFatCallback != null) {
                mBodyFatCallback.onBodyFatReceived(device, config);
            }
        }

        @Override
        public void onBluetoothStatusReceived(BluetoothDevice device, boolean isConnected) {
        }

        @Override
        public void onSingleTapRecordReceived(BluetoothDevice device, List<HistoryOfRecord> codec) {
        }
    };
}
