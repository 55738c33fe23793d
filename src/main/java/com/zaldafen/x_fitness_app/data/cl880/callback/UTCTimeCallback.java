package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The wearable's clock in ms (0x09 type 0x0B). */
public interface UTCTimeCallback {

    void onUTCTimeReceived(BluetoothDevice device, long utc);
}
