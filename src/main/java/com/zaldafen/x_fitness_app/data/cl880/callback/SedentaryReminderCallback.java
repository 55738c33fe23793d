package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The sedentary reminder settings (0x09 type 0x05). */
public interface SedentaryReminderCallback {

    void onSedentaryReminderReceived(BluetoothDevice device, int type, int status, int startHour, int startMinute, int endHour, int endMinute, int week, int hours, int minutes);
}
