// Stand-in for the device SDK's scan callback (com.android.chileaf, not served).
package com.android.chileaf.bluetooth.scanner;

import java.util.List;

public abstract class ScanCallback {
    public static final int SCAN_FAILED_ALREADY_STARTED = android.bluetooth.le.ScanCallback.SCAN_FAILED_ALREADY_STARTED;
    public static final int SCAN_FAILED_INTERNAL_ERROR = android.bluetooth.le.ScanCallback.SCAN_FAILED_INTERNAL_ERROR;

    /** One result, when the report delay is 0. */
    public void onScanResult(int callbackType, ScanResult result) {
    }

    /** The results of one report delay, at most one per device. */
    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
