// Stand-in for the device SDK (com.android.chileaf, not served): decodes Body Sensor Location (0x2A38).
package com.android.chileaf.fitness.common.heart;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;

public abstract class BodySensorLocationDataCallback extends ProfileReadResponse {

    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        super.onDataReceived(device, data);
        final Integer location = data.getIntValue(Data.FORMAT_UINT8, 0);
        if (location == null) {
            onInvalidDataReceived(device, data);
            return;
        }
        onBodySensorLocationReceived(device, location);
    }

    /** 0 other, 1 chest, 2 wrist, 3 finger, 4 hand, 5 ear lobe, 6 foot. */
    public abstract void onBodySensorLocationReceived(@NonNull BluetoothDevice device, int sensorLocation);
}
