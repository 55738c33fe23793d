/*
 * One-method listener for skipping mode data: the current count, time, cost, speed and three jump
 * values, then the same values for yesterday, which has no speed.
 */
package com.zaldafen.x_fitness_app.data.jr201.callback;

import android.bluetooth.BluetoothDevice;

/** Skipping mode data (command 0x40). */
public interface SkippingModeCallback {

    void onSkippingModeReceived(BluetoothDevice device, long times, long costTime, long cost, long speed, long jumpN, long jumpM, long jumpH, long yesterdayTimes, long yesterdayCostTime, long yesterdayCost, long yesterdayJumpN, long yesterdayJumpM, long yesterdayJumpH);
}
