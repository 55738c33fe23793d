// Stand-in for the device SDK (com.android.chileaf, not served): decodes Heart Rate Measurement (0x2A37)
// as the Bluetooth SIG Heart Rate Service specifies it.
package com.android.chileaf.fitness.common.heart;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;

import java.util.ArrayList;
import java.util.List;

public abstract class HeartRateMeasurementDataCallback extends ProfileReadResponse implements HeartRateMeasurementCallback {

    /**
     * Flags byte: bit 0 heart rate is UINT16 (else UINT8), bit 2 contact supported with bit 1 as the contact, bit 3
     * Energy Expended (UINT16) follows, bit 4 RR intervals (UINT16, 1/1024 s each) fill the rest.
     */
    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        super.onDataReceived(device, data);
        final Integer flags = data.getIntValue(Data.FORMAT_UINT8, 0);
        if (flags == null) {
            onInvalidDataReceived(device, data);
            return;
        }
        final int heartRateFormat = (flags & 0x01) != 0 ? Data.FORMAT_UINT16 : Data.FORMAT_UINT8;
        int offset = 1;
        final Integer heartRate = data.getIntValue(heartRateFormat, offset);
        offset += heartRateFormat & 0x0F;
        Integer energyExpended = null;
        if ((flags & 0x08) != 0) {
            energyExpended = data.getIntValue(Data.FORMAT_UINT16, offset);
            offset += 2;
        }
        if (heartRate == null || ((flags & 0x08) != 0 && energyExpended == null)) {
            onInvalidDataReceived(device, data);
            return;
        }
        List<Integer> rrIntervals = null;
        if ((flags & 0x10) != 0) {
            rrIntervals = new ArrayList<>();
            for (; offset + 1 < data.size(); offset += 2) {
                rrIntervals.add(data.getIntValue(Data.FORMAT_UINT16, offset) * 1000 / 1024);
            }
        }
        final Boolean contactDetected = (flags & 0x04) != 0 ? (flags & 0x02) != 0 : null;
        onHeartRateMeasurementReceived(device, heartRate, contactDetected, energyExpended, rrIntervals);
    }
}
