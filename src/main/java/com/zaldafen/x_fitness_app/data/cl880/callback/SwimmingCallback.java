/*
 * One-method listener for a swimming record, named onSwimmingCallback rather than on…Received;
 * only altitudeCal is a double.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** A swimming record (0x1E type 6). */
public interface SwimmingCallback {

    void onSwimmingCallback(BluetoothDevice device, int calorie, int avgHeart, int trips, int swimStyle, int trainingTime, int avgSpeed, int distance, int maxHeart, double altitudeCal, int avgFrequency, int tiis, int maxSpeed, int maxFrequency, int avgFrequencyType);
}
