package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The state of function 0x07 of command 0x0E. */
public interface SpecificFunctionSwitchCallback {

    void onSpecificFunctionSwitchReceived(BluetoothDevice device, int state);
}
