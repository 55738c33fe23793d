/*
 * Listener for a device list that reports a tapped or deleted Bluetooth entry with its position.
 */
package com.zaldafen.x_fitness_app.device;

import com.zaldafen.x_fitness_app.entity.Bluetooth;

/**
 * 点击设备回调
 * */
public interface DeviceClick {
    void onDeviceClick(Bluetooth deviceBluetooth, int position);
    void onDeleteDevice(Bluetooth deviceBluetooth, int position);
}
