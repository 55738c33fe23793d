package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** One alarm slot set as a UTC time (0x09 type 0x04). */
public interface AlarmUTCTimeCallback {

    void onAlarmUTCTimeReceived(BluetoothDevice device, long index, String format, long time, String name);
}
