/*
 * Receives an exam-training report; JR201ReceivedDataCallback calls it when byte 3 of a 0x41
 * packet is 3, with nine fields.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

/**
 * @Description: callback of exam training data.
 **/
public interface ExamTrainingCallback {
    void onExamTrainingReceived(@NonNull final BluetoothDevice device, long grade,
                                long timer, long count, long average, long timerRemain, long speed,
                                long returnCode, long calories);
}
