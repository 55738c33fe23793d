/*
 * One-method listener for sleep time settings: an enable flag and two start/end periods, each as
 * hour and minute.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The sleep time settings (0x09 type 0x08). */
public interface UserSleepTimeCallback {

    void onUserSleepTimeReceived(BluetoothDevice device, boolean enable, long startHour, long startMinute, long endHour, long endMinute, long startHour2, long startMinute2, long endHour2, long endMinute2);
}
