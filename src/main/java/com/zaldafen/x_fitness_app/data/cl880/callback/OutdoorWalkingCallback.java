/*
 * One-method listener for an outdoor walking record; its parameters match CyclingCallback's in
 * name, type and order.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** An outdoor walking record (0x1E type 2). */
public interface OutdoorWalkingCallback {

    void onOutdoorWalkingReceived(BluetoothDevice device, int maxPace, int calorie, int heartRate, int speed, int stepLength, int duration, int hour, int frequency, double altitude, int status, double distance, double pressure, int pressureCal);
}
