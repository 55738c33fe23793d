package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

import com.zaldafen.x_fitness_app.data.cl880.model.SportsMode;

/** A sport mode record (0x3B) with its extra value. */
public interface SportsHistoryCallback {

    void onSportsHistoryCallbackReceived(BluetoothDevice device, SportsMode mode, long value);
}
