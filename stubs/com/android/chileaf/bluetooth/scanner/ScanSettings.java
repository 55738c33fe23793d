// Stand-in for the device SDK's scanner settings (com.android.chileaf, not served), turned into the platform's.
package com.android.chileaf.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public final class ScanSettings {
    public static final int SCAN_MODE_LOW_LATENCY = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_LATENCY;

    private final int mScanMode;
    private final long mReportDelay;
    private final boolean mUseHardwareBatching;
    private final boolean mLegacy;

    private ScanSettings(Builder builder) {
        mScanMode = builder.scanMode;
        mReportDelay = builder.reportDelay;
        mUseHardwareBatching = builder.useHardwareBatching;
        mLegacy = builder.legacy;
    }

    /** Results are collected for this many ms and delivered together; 0 delivers each one. */
    public long getReportDelay() {
        return mReportDelay;
    }

    /** True when the controller batches, so BluetoothLeScannerCompat need not. */
    boolean useHardwareBatching(BluetoothAdapter adapter) {
        return mReportDelay > 0 && mUseHardwareBatching && adapter.isOffloadedScanBatchingSupported();
    }

    android.bluetooth.le.ScanSettings toPlatform(BluetoothAdapter adapter) {
        android.bluetooth.le.ScanSettings.Builder builder = new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(mScanMode)
                .setReportDelay(useHardwareBatching(adapter) ? mReportDelay : 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setLegacy(mLegacy);
        }
        return builder.build();
    }

    public static final class Builder {
        private int scanMode = android.bluetooth.le.ScanSettings.SCAN_MODE_LOW_POWER;
        private long reportDelay = 0;
        private boolean useHardwareBatching = true;
        private boolean legacy = true;

        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setUseHardwareBatchingIfSupported(boolean use) {
            useHardwareBatching = use;
            return this;
        }

        public Builder setReportDelay(long reportDelayMillis) {
            reportDelay = reportDelayMillis;
            return this;
        }

        public Builder setLegacy(boolean legacy) {
            this.legacy = legacy;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(this);
        }
    }
}
