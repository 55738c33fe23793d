// Stand-in for the device SDK's scan result (com.android.chileaf, not served), wrapping the platform's.
package com.android.chileaf.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public final class ScanResult {
    private final android.bluetooth.le.ScanResult mResult;

    ScanResult(android.bluetooth.le.ScanResult result) {
        mResult = result;
    }

    public BluetoothDevice getDevice() {
        return mResult.getDevice();
    }

    public int getRssi() {
        return mResult.getRssi();
    }

    public ScanRecord getScanRecord() {
        return mResult.getScanRecord() != null ? new ScanRecord(mResult.getScanRecord()) : null;
    }
}
