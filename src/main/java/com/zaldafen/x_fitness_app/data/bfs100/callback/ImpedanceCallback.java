/*
 * Delivers an impedance reading together with the code that set its width.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

public interface ImpedanceCallback {

    void onImpedanceReceived(BluetoothDevice device, String code, long impedanceValue);

}
