package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The daily step target (0x09 type 0x07). */
public interface TargetStepsCallback {

    void onTargetStepsReceived(BluetoothDevice device, long steps);
}
