package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** A jump rope sport record (0x1E type 7). */
public interface JumpRopeCallback {

    void onJumpRopeReceived(BluetoothDevice device, int week, int day, int hour, int minute, int second, int time);
}
