/*
 * Receives a free-training report; JR201ReceivedDataCallback calls it for kind byte 0 and for any
 * unknown kind.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * @Description: callback of free training data.
 **/
public interface FreeTrainingCallback {
    void onFreeTrainingReceived(@NonNull final BluetoothDevice device,long timer, long count, long average, long frequency, long speed, long calories);
}
