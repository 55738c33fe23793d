// Stand-in for the device SDK's advertising record (com.android.chileaf, not served), wrapping the platform's.
package com.android.chileaf.bluetooth.scanner;

import android.os.ParcelUuid;

import java.util.List;

public final class ScanRecord {
    private final android.bluetooth.le.ScanRecord mRecord;

    ScanRecord(android.bluetooth.le.ScanRecord record) {
        mRecord = record;
    }

    public String getDeviceName() {
        return mRecord.getDeviceName();
    }

    public List<ParcelUuid> getServiceUuids() {
        return mRecord.getServiceUuids();
    }
}
