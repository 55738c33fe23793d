/*
 * The parser calls this after each body-fat value, passing the same growing object.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;

public interface BodyFatCallback {

    void onBodyFatReceived(BluetoothDevice device, BodyFatConfig config);

}
