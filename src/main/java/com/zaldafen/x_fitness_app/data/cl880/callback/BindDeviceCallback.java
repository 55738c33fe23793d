package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** A device binding result or status value. */
public interface BindDeviceCallback {

    void onBindDeviceReceived(BluetoothDevice device, int value);
}
