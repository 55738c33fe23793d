/*
 * Receives a time-training report; JR201ReceivedDataCallback calls it when byte 3 of a 0x41 packet
 * is 2.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * @Description: callback of time training data.
 **/
public interface TimeTrainingCallback {
    void onTimeTrainingReceived(@NonNull final BluetoothDevice device, long timer, long count, long average, long frequency, long order, long hasRemaining, long num, long calories);
}
