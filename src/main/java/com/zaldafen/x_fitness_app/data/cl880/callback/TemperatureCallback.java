/*
 * One-method listener delivering three float temperatures per report: body, other and air.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Three temperatures in degrees (0x38). */
public interface TemperatureCallback {

    void onTemperatureReceived(BluetoothDevice device, float body, float other, float air);
}
