// Stand-in for the device SDK (com.android.chileaf, not served): values computed from CSC Measurements (0x2A5B).
package com.android.chileaf.fitness.common.csc;

import android.bluetooth.BluetoothDevice;

public interface CyclingSpeedAndCadenceCallback {

    /**
     * @param distance      metres ridden since the connection began
     * @param totalDistance metres of all wheel revolutions the sensor has counted
     * @param speed         metres per second between the last two wheel events, 0 when the wheel stands
     */
    void onDistanceChanged(BluetoothDevice device, float distance, float totalDistance, float speed);

    /**
     * @param crankCadence crank revolutions per minute between the last two crank events
     * @param gearRatio    wheel revolutions per crank revolution over the same span, 0 without wheel data
     */
    void onCrankDataChanged(BluetoothDevice device, float crankCadence, float gearRatio);
}
