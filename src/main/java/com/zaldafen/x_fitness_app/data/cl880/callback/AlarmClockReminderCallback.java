package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The on/off state of the seven alarm slots (0x09 type 0x02). */
public interface AlarmClockReminderCallback {

    void onAlarmClockReminderReceived(BluetoothDevice device, boolean alarm1, boolean alarm2, boolean alarm3, boolean alarm4, boolean alarm5, boolean alarm6, boolean alarm7);
}
