package com.zaldafen.x_fitness_app.util.callback;

import android.bluetooth.BluetoothDevice;

/** Connection state of a device from ManagerServer: 0 connecting, 1 connected, 2 disconnected. */
public interface DeviceStatusCallback {

    void onDeviceStatusReceived(int status, BluetoothDevice device);
}
