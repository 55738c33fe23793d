// Stand-in for the device SDK (com.android.chileaf, not served): values of one Heart Rate Measurement (0x2A37).
package com.android.chileaf.fitness.common.heart;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface HeartRateMeasurementCallback {

    /**
     * @param heartRate       beats per minute
     * @param contactDetected null when the sensor cannot tell skin contact
     * @param energyExpended  kilojoules since reset, null when not sent
     * @param rrIntervals     RR intervals in ms, null when not sent
     */
    void onHeartRateMeasurementReceived(@NonNull BluetoothDevice device, int heartRate, @Nullable Boolean contactDetected,
                                        @Nullable Integer energyExpended, @Nullable List<Integer> rrIntervals);
}
