/*
 * One-method listener for skipping rope data; number is an int, altitudeCal a double, the rest
 * longs.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Skipping rope data (0x67). */
public interface SkippingRopeDataCallback {

    void onSkippingRopeDataReceived(BluetoothDevice device, int number, long time, long calorie, double altitudeCal, long avgNumber, long maxNumber);
}
