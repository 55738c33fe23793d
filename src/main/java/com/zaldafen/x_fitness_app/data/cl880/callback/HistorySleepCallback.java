package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

import com.zaldafen.x_fitness_app.data.cl880.model.HistorySleep;

import java.util.List;

/** Sleep history records (0x05); the list may be null. */
public interface HistorySleepCallback {

    void onHistorySleepReceived(BluetoothDevice device, List<HistorySleep> sleeps);
}
