package com.zaldafen.x_fitness_app.data.cl880.callback;

import com.android.chileaf.bluetooth.scanner.ScanResult;

import java.util.List;

/** Scan results of CL880WearManager.startScan; the filtered list keeps names set by setFilterNames. */
public interface FilterScanCallback {

    void onFilterScanResults(List<ScanResult> results);

    default void onBatchScanResults(List<ScanResult> results) {
    }

    default void onScanResult(int callbackType, ScanResult result) {
    }

    default void onScanFailed(int errorCode) {
    }
}
