// Stand-in for the device SDK (com.android.chileaf, not served): Heart Rate Measurement (0x2A37) as text for logs.
package com.android.chileaf.fitness.common.parser;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.bluetooth.connect.data.Data;
import com.android.chileaf.fitness.common.heart.HeartRateMeasurementDataCallback;

import java.util.List;

public class HeartRateMeasurementParser {

    public static String parse(Data data) {
        final StringBuilder builder = new StringBuilder();
        new HeartRateMeasurementDataCallback() {
            @Override
            public void onHeartRateMeasurementReceived(BluetoothDevice device, int heartRate, Boolean contactDetected,
                                                       Integer energyExpended, List<Integer> rrIntervals) {
                builder.append("Heart Rate: ").append(heartRate).append(" bpm");
                if (contactDetected != null) {
                    builder.append(", Sensor Contact: ").append(contactDetected ? "detected" : "not detected");
                }
                if (energyExpended != null) {
                    builder.append(", Energy Expended: ").append(energyExpended).append(" kJ");
                }
                if (rrIntervals != null) {
                    builder.append(", RR Interval: ").append(rrIntervals).append(" ms");
                }
            }

            @Override
            public void onInvalidDataReceived(BluetoothDevice device, Data invalid) {
                builder.append("Invalid data: ").append(invalid);
            }
        }.onDataReceived(null, data);
        return builder.toString();
    }
}
