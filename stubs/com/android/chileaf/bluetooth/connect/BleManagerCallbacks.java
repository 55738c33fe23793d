// Stand-in for the device SDK (com.android.chileaf, not served): connection events of a BleManager.
package com.android.chileaf.bluetooth.connect;

import android.bluetooth.BluetoothDevice;

public interface BleManagerCallbacks {

    default void onDeviceConnecting(BluetoothDevice device) {
    }

    default void onDeviceConnected(BluetoothDevice device) {
    }

    /** Services found, initial requests done. */
    default void onDeviceReady(BluetoothDevice device) {
    }

    /** Also after a connection attempt that failed. */
    default void onDeviceDisconnected(BluetoothDevice device) {
    }
}
