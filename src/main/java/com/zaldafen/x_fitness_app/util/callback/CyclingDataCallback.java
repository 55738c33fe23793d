package com.zaldafen.x_fitness_app.util.callback;

import android.bluetooth.BluetoothDevice;

/** Cycling sensor values forwarded by ManagerServer, as the SDK's CyclingSpeedAndCadenceCallback gives them. */
public interface CyclingDataCallback {

    void onDistanceChanged(BluetoothDevice device, float distance, float avgSpeed, float currentSpeed);

    void onCrankDataChanged(BluetoothDevice device, float avgCadence, float currentCadence);
}
