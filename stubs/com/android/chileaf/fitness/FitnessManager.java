// Stand-in for the device SDK's fitness manager (com.android.chileaf, not served): a BleManager that finds the
// devices' data channel (RX notified, TX written), reads Battery and Device Information, and helps build frames.
package com.android.chileaf.fitness;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.BleManager;
import com.android.chileaf.bluetooth.connect.callback.DataReceivedCallback;
import com.android.chileaf.bluetooth.connect.data.Data;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public abstract class FitnessManager<T extends FitnessManagerCallbacks> extends BleManager<T> {
    /** The data channel: a UART-style service whose RX characteristic notifies and whose TX takes writes. */
    public static final UUID UART_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /** Manufacturer Name, Model Number, Hardware, Firmware and Software Revision, in the order of mInfo. */
    private static final UUID[] INFO_CHARACTERISTIC_UUIDS = {
            UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb")};
    private static final int VENDOR = 0, MODEL = 1, HARDWARE = 2, FIRMWARE = 3, SOFTWARE = 4;

    protected BluetoothGattCharacteristic mRXCharacteristic;
    private BluetoothGattCharacteristic mTXCharacteristic;
    private BluetoothGattCharacteristic mBatteryCharacteristic;
    private final BluetoothGattCharacteristic[] mInfoCharacteristics = new BluetoothGattCharacteristic[INFO_CHARACTERISTIC_UUIDS.length];
    private final String[] mInfo = new String[INFO_CHARACTERISTIC_UUIDS.length];

    public FitnessManager(@NonNull final Context context) {
        super(context);
    }

    /** Queues a write of one frame to the TX characteristic. */
    public void writeTxCharacteristic(byte[] bytes) {
        writeCharacteristic(mTXCharacteristic, bytes)
                .fail((device, status) -> log(Log.WARN, "Tx write failed: " + status))
                .enqueue();
    }

    /** The frames' check byte: the low 8 bits of the sum of all bytes given. */
    public byte checkSum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return (byte) sum;
    }

    /** A time in seconds as 4 bytes, most significant first. */
    public byte[] transformUTC(long utc) {
        return new byte[]{(byte) (utc >> 24), (byte) (utc >> 16), (byte) (utc >> 8), (byte) utc};
    }

    /**
     * Called with the model number once it is read, and whether the device has the data channel;
     * subclasses switch their decoding by model.
     */
    public void checkModel(String modelName, boolean hasDataChannel) {
    }

    public void disConnect() {
        disconnect();
    }

    public String getVendorName() {
        return mInfo[VENDOR];
    }

    public String getModelName() {
        return mInfo[MODEL];
    }

    public String getHardwareVersion() {
        return mInfo[HARDWARE];
    }

    public String getFirmwareVersion() {
        return mInfo[FIRMWARE];
    }

    public String getSoftwareVersion() {
        return mInfo[SOFTWARE];
    }

    private final DataReceivedCallback mBatteryCallback = (device, data) -> {
        Integer level = data.getIntValue(Data.FORMAT_UINT8, 0);
        if (level != null && mCallbacks != null) {
            mCallbacks.onBatteryLevelChanged(device, level);
        }
    };

    private void onInfoReceived(BluetoothDevice device, int index, Data data) {
        String text = new String(data.getValue(), StandardCharsets.UTF_8).trim();
        mInfo[index] = text;
        if (index == MODEL) {
            checkModel(text, mRXCharacteristic != null);
        }
        if (mCallbacks == null) {
            return;
        }
        switch (index) {
            case VENDOR:
                mCallbacks.onVendorName(device, text);
                break;
            case MODEL:
                mCallbacks.onModelName(device, text);
                break;
            case HARDWARE:
                mCallbacks.onHardwareVersion(device, text);
                break;
            case FIRMWARE:
                mCallbacks.onFirmwareVersion(device, text);
                break;
            default:
                mCallbacks.onSoftwareVersion(device, text);
        }
    }

    protected abstract class FitnessManagerGattCallback extends BleManagerGattCallback {

        /** Queues the battery and Device Information reads; subclasses add theirs after calling this. */
        @Override
        protected void initialize() {
            if (mBatteryCharacteristic != null) {
                readCharacteristic(mBatteryCharacteristic).with(mBatteryCallback).enqueue();
                if ((mBatteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    setNotificationCallback(mBatteryCharacteristic).with(mBatteryCallback);
                    enableNotifications(mBatteryCharacteristic).enqueue();
                }
            }
            for (int i = 0; i < mInfoCharacteristics.length; i++) {
                final int index = i;
                if (mInfoCharacteristics[i] != null) {
                    readCharacteristic(mInfoCharacteristics[i]).with((device, data) -> onInfoReceived(device, index, data)).enqueue();
                }
            }
        }

        /** Finds the data channel; true when both RX and TX are there. */
        @Override
        public boolean isRequiredServiceSupported(@NonNull final BluetoothGatt gatt) {
            final BluetoothGattService service = gatt.getService(UART_SERVICE_UUID);
            if (service != null) {
                mRXCharacteristic = service.getCharacteristic(RX_CHARACTERISTIC_UUID);
                mTXCharacteristic = service.getCharacteristic(TX_CHARACTERISTIC_UUID);
            }
            return mRXCharacteristic != null && mTXCharacteristic != null;
        }

        /** Finds the Battery and Device Information characteristics; true when any is there. */
        @Override
        protected boolean isOptionalServiceSupported(@NonNull final BluetoothGatt gatt) {
            final BluetoothGattService battery = gatt.getService(BATTERY_SERVICE_UUID);
            if (battery != null) {
                mBatteryCharacteristic = battery.getCharacteristic(BATTERY_LEVEL_CHARACTERISTIC_UUID);
            }
            final BluetoothGattService information = gatt.getService(DEVICE_INFORMATION_SERVICE_UUID);
            boolean found = mBatteryCharacteristic != null;
            for (int i = 0; information != null && i < INFO_CHARACTERISTIC_UUIDS.length; i++) {
                mInfoCharacteristics[i] = information.getCharacteristic(INFO_CHARACTERISTIC_UUIDS[i]);
                found |= mInfoCharacteristics[i] != null;
            }
            return found;
        }

        @Override
        protected void onDeviceDisconnected() {
            mRXCharacteristic = null;
            mTXCharacteristic = null;
            mBatteryCharacteristic = null;
            Arrays.fill(mInfoCharacteristics, null);
            Arrays.fill(mInfo, null);
        }
    }
}
