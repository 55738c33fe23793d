package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Raw bytes notified on the custom RX characteristic. */
public interface CustomDataReceivedCallback {

    void onDataReceived(BluetoothDevice device, byte[] data);
}
