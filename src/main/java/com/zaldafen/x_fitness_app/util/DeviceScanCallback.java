/*
 * Scan callback base whose four methods have empty bodies, so subclasses override only the events
 * they handle.
 */
package com.zaldafen.x_fitness_app.util;

import com.android.chileaf.bluetooth.scanner.ScanResult;

import java.util.List;

public abstract class DeviceScanCallback{

    public void onBleListener() {}
    public void onGPSListener(boolean state) {}
    public void onBatchScanResults(List<ScanResult> results) {}
    public void onScanFailed(int errorCode) {}
}
