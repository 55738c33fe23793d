// Stand-in for the device SDK's scan filter (com.android.chileaf, not served), wrapping the platform's.
package com.android.chileaf.bluetooth.scanner;

import android.os.ParcelUuid;

public final class ScanFilter {
    private final android.bluetooth.le.ScanFilter mFilter;

    private ScanFilter(android.bluetooth.le.ScanFilter filter) {
        mFilter = filter;
    }

    android.bluetooth.le.ScanFilter toPlatform() {
        return mFilter;
    }

    public static final class Builder {
        private final android.bluetooth.le.ScanFilter.Builder mBuilder = new android.bluetooth.le.ScanFilter.Builder();

        /** Only advertisers listing this service pass. */
        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            mBuilder.setServiceUuid(serviceUuid);
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(mBuilder.build());
        }
    }
}
