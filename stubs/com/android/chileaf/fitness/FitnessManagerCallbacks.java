// Stand-in for the device SDK (com.android.chileaf, not served): what a FitnessManager reports besides the link state.
package com.android.chileaf.fitness;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.bluetooth.connect.BleManagerCallbacks;

public interface FitnessManagerCallbacks extends BleManagerCallbacks {

    /** Battery Level (0x2A19) in percent, on connect and whenever the device notifies it. */
    default void onBatteryLevelChanged(BluetoothDevice device, int batteryLevel) {
    }

    /** Device Information strings (0x180A), read once per connection. */
    default void onVendorName(BluetoothDevice device, String vendorName) {
    }

    default void onModelName(BluetoothDevice device, String modelName) {
    }

    default void onHardwareVersion(BluetoothDevice device, String hardwareVersion) {
    }

    default void onFirmwareVersion(BluetoothDevice device, String firmwareVersion) {
    }

    default void onSoftwareVersion(BluetoothDevice device, String softwareVersion) {
    }
}
