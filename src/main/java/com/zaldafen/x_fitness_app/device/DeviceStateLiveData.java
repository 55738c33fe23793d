package com.zaldafen.x_fitness_app.device;

import androidx.lifecycle.LiveData;

/**
 * Scan state: holds true while a scan runs with Bluetooth and location both enabled. Values are
 * posted, so callers on any thread may change it.
 */
public class DeviceStateLiveData extends LiveData<Boolean> {

    private final boolean mBluetoothEnabled;
    private final boolean mLocationEnabled;
    private boolean mScanning;

    public DeviceStateLiveData(boolean bluetoothEnabled, boolean locationEnabled) {
        super(false);
        mBluetoothEnabled = bluetoothEnabled;
        mLocationEnabled = locationEnabled;
    }

    public void startScan() {
        mScanning = true;
        refresh();
    }

    /** Posts the current state again, so observers see it even when nothing changed. */
    public void refresh() {
        postValue(mScanning && mBluetoothEnabled && mLocationEnabled);
    }

    public void stopScan() {
        mScanning = false;
        refresh();
    }
}
