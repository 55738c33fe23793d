/*
 * Connects to a Bluetooth LE cycling speed and cadence sensor and passes its decoded distance,
 * speed and cadence to one listener. getInstance builds the manager once on the application
 * context, and connect queues the link. When services are checked, isRequiredServiceSupported
 * stores the CSC Measurement characteristic and accepts the device only if it exists; initialize
 * then uses that stored characteristic to install a decoder and enable its notifications. Each
 * notification first updates the public flag from the packet's flags byte, then goes to the base
 * decoder, whose results reach the listener set by addCyclingSpeedAndCadenceCallback.
 * Disconnecting clears the characteristic and flag.
 */
package com.zaldafen.x_fitness_app.data.cdnc;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.BleManager;
import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.fitness.FitnessManager;
import com.android.chileaf.fitness.common.csc.CyclingSpeedAndCadenceCallback;
import com.android.chileaf.fitness.common.csc.CyclingSpeedAndCadenceDataCallback;

import java.util.UUID;

/**
 * The first cycling speed/cadence sensor (Cycling Speed and Cadence service 0x1816); CDNSManager, its subclass,
 * holds the second.
 */
public class CDNCManager extends FitnessManager<CDNCManagerCallbacks> {
    /**
     * Both are 16-bit Bluetooth SIG identifiers (0x1816 service, 0x2A5B characteristic) written on
     * the standard base UUID.
     */
    private static final UUID CSC_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    private static final UUID CSC_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002a5b-0000-1000-8000-00805f9b34fb");

    /** Wheel circumference in mm used for distance and speed. */
    public static int SETTINGS_WHEEL_SIZE_DEFAULT = 2340;

    /**
     * Each class keeps its own static instance, because CDNSManager declares a separate field, so
     * the two getInstance methods return two different managers.
     */
    private static CDNCManager managerInstance = null;

    /** The data the sensor last sent: 1 wheel (speed), 2 crank (cadence), 3 both, 0 none yet. */
    public int flag = 0;

    /**
     * Written by isRequiredServiceSupported, read by initialize and set to null on disconnect.
     */
    private BluetoothGattCharacteristic mCSCMeasurementCharacteristic;
    /**
     * Holds a single listener: a later add replaces the earlier one, and while it is null decoded
     * values are dropped.
     */
    private CyclingSpeedAndCadenceCallback mCyclingSpeedAndCadenceCallback;

    /**
     * Synchronized so that two first calls racing each other still create only one manager; the
     * application context is kept rather than the caller's.
     */
    public static synchronized CDNCManager getInstance(final Context context) {
        if (managerInstance == null) {
            managerInstance = new CDNCManager(context.getApplicationContext());
        }
        return managerInstance;
    }

    /**
     * Protected rather than private so that CDNSManager can extend this class.
     */
    protected CDNCManager(final Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected BleManager<CDNCManagerCallbacks>.BleManagerGattCallback getGattCallback() {
        return new CDNCManagerGattCallback();
    }

    public void connect(BluetoothDevice device, boolean isAutoConnect) {
        // Queues the connect request and returns without waiting for the link.
        connect(device).useAutoConnect(isAutoConnect).enqueue();
    }

    public void addCyclingSpeedAndCadenceCallback(CyclingSpeedAndCadenceCallback callback) {
        mCyclingSpeedAndCadenceCallback = callback;
    }

    private final class CDNCManagerGattCallback extends FitnessManagerGattCallback {
        @Override
        protected void initialize() {
            super.initialize();
            // A new decoder each connection, so distance starts again from the first measurement.
            setNotificationCallback(mCSCMeasurementCharacteristic).with(new CyclingSpeedAndCadenceDataCallback() {
                @Override
                public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                    // Reads the first byte as unsigned; the result is null when the packet is
                    // empty, and flag then keeps its previous value.
                    Integer flags = data.getIntValue(Data.FORMAT_UINT8, 0);
                    if (flags != null) {
                        // Keeps only bits 0 and 1; for example a flags byte of 0x07 gives 0x07 &
                        // 0x03 = 3, meaning both wheel and crank data.
                        flag = flags & 0x03;
                    }
                    // flag is updated before the base decoder runs, so it already describes this
                    // packet while decoding continues.
                    super.onDataReceived(device, data);
                }

                @Override
                protected float getWheelCircumference() {
                    // The static int is read at each call, so the value in force at that moment is
                    // used, e.g. 2340 becomes 2340.0f.
                    return SETTINGS_WHEEL_SIZE_DEFAULT;
                }

                @Override
                public void onDistanceChanged(BluetoothDevice device, float distance, float totalDistance, float speed) {
                    if (mCyclingSpeedAndCadenceCallback != null) {
                        mCyclingSpeedAndCadenceCallback.onDistanceChanged(device, distance, totalDistance, speed);
                    }
                }

                @Override
                public void onCrankDataChanged(BluetoothDevice device, float crankCadence, float gearRatio) {
                    if (mCyclingSpeedAndCadenceCallback != null) {
                        mCyclingSpeedAndCadenceCallback.onCrankDataChanged(device, crankCadence, gearRatio);
                    }
                }
            });
            // A failure is only logged; initialize neither stops nor retries.
            enableNotifications(mCSCMeasurementCharacteristic)
                    .fail((device, status) -> log(Log.WARN, "CSC Measurement notifications not enabled"))
                    .enqueue();
        }

        @Override
        public boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            // The base result is discarded, so support depends only on finding the CSC Measurement
            // characteristic.
            super.isRequiredServiceSupported(gatt);
            final BluetoothGattService service = gatt.getService(CSC_SERVICE_UUID);
            // Without the CSC service the field is left as it is, and the return below tests that
            // value.
            if (service != null) {
                mCSCMeasurementCharacteristic = service.getCharacteristic(CSC_MEASUREMENT_CHARACTERISTIC_UUID);
            }
            return mCSCMeasurementCharacteristic != null;
        }

        @Override
        protected void onDeviceDisconnected() {
            super.onDeviceDisconnected();
            // Cleared so that a later connection cannot reuse a characteristic from this link;
            // flag returns to 0, meaning no data yet.
            mCSCMeasurementCharacteristic = null;
            flag = 0;
        }
    }
}
