package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** One alarm slot set in week format (0x09 type 0x04). */
public interface AlarmtimeCallback {

    void onAlarmtimeReceived(BluetoothDevice device, long hour, long minute, long index, String format, long week, String name);
}
