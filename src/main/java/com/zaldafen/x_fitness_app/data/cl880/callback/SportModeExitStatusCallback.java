package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The sport mode exit status (0x74). */
public interface SportModeExitStatusCallback {

    void onSportModeExitStatusReceived(BluetoothDevice device, int status);
}
