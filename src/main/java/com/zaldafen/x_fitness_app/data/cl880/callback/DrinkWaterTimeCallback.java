package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The drink-water reminder settings (0x09 type 0x06). */
public interface DrinkWaterTimeCallback {

    void onDrinkWaterTimeReceived(BluetoothDevice device, int type, int status, int startHour, int startMinute, int endHour, int endMinute, int week, int hours, int minutes);
}
