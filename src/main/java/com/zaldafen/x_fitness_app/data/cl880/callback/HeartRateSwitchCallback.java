package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Whether the heart rate module is on (0x09 type 0x09). */
public interface HeartRateSwitchCallback {

    void onHeartRateSwitchReceived(BluetoothDevice device, boolean isOpen);
}
