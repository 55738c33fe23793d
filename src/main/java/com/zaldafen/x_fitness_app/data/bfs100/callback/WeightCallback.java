/*
 * Delivers weight and BMI, each divided by ten, with unit 0 or 1.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

public interface WeightCallback {

    void onWeightReceived(BluetoothDevice device, float weight, float bmi, int unit);

}
