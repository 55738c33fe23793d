package com.zaldafen.x_fitness_app.data.jr201.callback;

import com.android.chileaf.bluetooth.scanner.ScanResult;

import java.util.List;

/**
 * <p>Callbacks for BLE scan results.</p>
 */

public interface FilterScanCallback {
    /**
     * Callback with the filtered scan results.
     * @param scanResult scan result data
     */
    void onFilterScanResults(List<ScanResult> scanResult);
    /**
     * Callback when batch results are delivered.
     *
     * @param results List of scan results that are previously scanned.
     */
    default void onBatchScanResults(List<ScanResult> results) {

    }


    /**
     * Callback when scan could not be started.
     *
     * @param errorCode Error code (one of SCAN_FAILED_*) for scan failure.
     */
    default void onScanFailed(int errorCode) {
    }

    /**
     * Triggered from result of scan.
     *
     * @param callbackType Determines how this callback was triggered.
     * @param result       scan result
     */
    default void onScanResult(int callbackType, ScanResult result) {
    }
}
