package com.zaldafen.x_fitness_app.util.callback;

import com.android.chileaf.bluetooth.scanner.ScanResult;

/** A named device found by ManagerServer's add scan that is not remembered yet. */
public interface ScanDeviceCallback {

    void onScanDeviceReceived(ScanResult scanResult);
}
