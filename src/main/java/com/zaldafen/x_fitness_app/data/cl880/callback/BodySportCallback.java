package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Cumulative step, calorie and distance totals (0x15). */
public interface BodySportCallback {

    void onSportReceived(BluetoothDevice device, int step, int calorie, int distance);
}
