package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The wearable's Bluetooth status (0x3F). */
public interface BluetoothStatusCallback {

    void onBluetoothStatusReceived(BluetoothDevice device, boolean close);
}
