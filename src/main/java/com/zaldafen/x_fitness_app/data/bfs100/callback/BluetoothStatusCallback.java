/*
 * Reports a device's connection state to a listener as a boolean.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

public interface BluetoothStatusCallback {

    void onBluetoothStatusReceived(BluetoothDevice device, boolean isConnected);

}
