/*
 * Receives a total-training report; JR201ReceivedDataCallback calls it when byte 3 of a 0x41
 * packet is 4.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * @Description: callback of total training data.
 **/
public interface TotalTrainingCallback {
    void onTotalTrainingReceived(@NonNull final BluetoothDevice device, long timer, long count, long average, long frequency, long speed, long calories);
}
