/*
 * Receives heart-rate history records read from a Bluetooth device, together with the device they
 * came from.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.fitness.model.HistoryOfHeartRate;

import java.util.List;

public interface HistoryOfHRDataCallback {

    void onHistoryOfHRDataReceived(BluetoothDevice bluetoothDevice, List<HistoryOfHeartRate> heartRateList);
}
