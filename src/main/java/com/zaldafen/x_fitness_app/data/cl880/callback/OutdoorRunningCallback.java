/*
 * One-method listener for an outdoor running record; unlike the walking and cycling records, it
 * carries average heart rate, speed and frequency.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** An outdoor running record (0x1E type 0). */
public interface OutdoorRunningCallback {

    void onOutdoorRunningReceived(BluetoothDevice device, int maxPace, int calorie, int heartRate, int speed, int stepLength, int duration, int hour, int frequency, int avgHr, int avgSpeed, int avgFrequency, double altitude, double distance, int status, int pressureCal);
}
