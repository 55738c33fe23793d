// Stand-in for the device SDK's scanner (com.android.chileaf, not served): runs the platform BLE scanner and,
// when a report delay is set and the controller does not batch, collects results and delivers them in batches.
package com.android.chileaf.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeScannerCompat {
    private static BluetoothLeScannerCompat instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<ScanCallback, PlatformCallback> mCallbacks = new HashMap<>();

    public static synchronized BluetoothLeScannerCompat getScanner() {
        if (instance == null) {
            instance = new BluetoothLeScannerCompat();
        }
        return instance;
    }

    /** Null or empty filters let every advertiser through. */
    public synchronized void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        if (mCallbacks.containsKey(callback)) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_ALREADY_STARTED);
            return;
        }
        List<android.bluetooth.le.ScanFilter> platformFilters = null;
        if (filters != null && !filters.isEmpty()) {
            platformFilters = new ArrayList<>();
            for (ScanFilter filter : filters) {
                platformFilters.add(filter.toPlatform());
            }
        }
        long batchDelay = settings.useHardwareBatching(adapter) ? 0 : settings.getReportDelay();
        PlatformCallback platformCallback = new PlatformCallback(callback, batchDelay);
        mCallbacks.put(callback, platformCallback);
        if (batchDelay > 0) {
            mHandler.postDelayed(platformCallback, batchDelay);
        }
        scanner.startScan(platformFilters, settings.toPlatform(adapter), platformCallback);
    }

    public synchronized void stopScan(ScanCallback callback) {
        PlatformCallback platformCallback = mCallbacks.remove(callback);
        if (platformCallback == null) {
            return;
        }
        mHandler.removeCallbacks(platformCallback);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(platformCallback);
        }
    }

    /** Receives the platform's results for one app callback; as a Runnable it flushes one batch. */
    private final class PlatformCallback extends android.bluetooth.le.ScanCallback implements Runnable {
        private final ScanCallback mCallback;
        private final long mBatchDelay;
        private final Map<String, ScanResult> mBatch = new LinkedHashMap<>();

        PlatformCallback(ScanCallback callback, long batchDelay) {
            mCallback = callback;
            mBatchDelay = batchDelay;
        }

        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            if (mBatchDelay > 0) {
                synchronized (mBatch) {
                    mBatch.put(result.getDevice().getAddress(), new ScanResult(result));
                }
            } else {
                mCallback.onScanResult(callbackType, new ScanResult(result));
            }
        }

        @Override
        public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
            List<ScanResult> list = new ArrayList<>();
            for (android.bluetooth.le.ScanResult result : results) {
                list.add(new ScanResult(result));
            }
            mCallback.onBatchScanResults(list);
        }

        @Override
        public void onScanFailed(int errorCode) {
            synchronized (BluetoothLeScannerCompat.this) {
                mCallbacks.remove(mCallback);
                mHandler.removeCallbacks(this);
            }
            mCallback.onScanFailed(errorCode);
        }

        @Override
        public void run() {
            List<ScanResult> results;
            synchronized (mBatch) {
                results = new ArrayList<>(mBatch.values());
                mBatch.clear();
            }
            mCallback.onBatchScanResults(results);
            synchronized (BluetoothLeScannerCompat.this) {
                if (mCallbacks.get(mCallback) == this) {
                    mHandler.postDelayed(this, mBatchDelay);
                }
            }
        }
    }
}
