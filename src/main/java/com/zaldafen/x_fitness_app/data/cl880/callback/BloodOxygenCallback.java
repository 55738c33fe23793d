/*
 * One-method listener for blood oxygen; the oxygen value arrives as a String.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** A blood oxygen report (0x37). */
public interface BloodOxygenCallback {

    void onBloodOxygenReceived(BluetoothDevice device, int type, String oxygen, int status, int acPower, int dcPower);
}
