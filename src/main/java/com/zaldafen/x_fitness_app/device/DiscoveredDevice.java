package com.zaldafen.x_fitness_app.device;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.bluetooth.scanner.ScanResult;

/** A device seen while scanning, with its latest and highest signal strength. */
public class DiscoveredDevice {

    private final BluetoothDevice mDevice;
    private int mRssi;
    private int mHighestRssi = Integer.MIN_VALUE;

    public DiscoveredDevice(ScanResult result) {
        mDevice = result.getDevice();
        update(result);
    }

    public void update(ScanResult result) {
        mRssi = result.getRssi();
        if (mRssi > mHighestRssi) {
            mHighestRssi = mRssi;
        }
    }

    public int getRssi() {
        return mRssi;
    }

    public int getHighestRssi() {
        return mHighestRssi;
    }

    /** True when the result comes from the same device address. */
    public boolean matches(ScanResult result) {
        return mDevice.getAddress().equals(result.getDevice().getAddress());
    }
}
