/*
 * Copies the scan result's device, name and address once, at construction, and exposes them
 * read-only, so the add-device list reads fixed values. BluetoothDevice.getName() may return null
 * when the device has no known name.
 */
package com.zaldafen.x_fitness_app.entity;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.bluetooth.scanner.ScanResult;

/** A scanned device as listed on the add-device screen. */
public class Bluetooth {

    private final BluetoothDevice device;
    private final String name;
    private final String mac;

    public Bluetooth(ScanResult result) {
        device = result.getDevice();
        name = device.getName();
        mac = device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }
}
