/*
 * Collects BLE scan results into a list of DiscoveredDevice entries and publishes that list
 * through LiveData. deviceDiscovered filters by name, adds or updates an entry, drops it if its
 * latest RSSI is too weak, and reports whether the UUID and best-RSSI checks pass, but it does not
 * publish. clear, applyFilter and the filterBy setters publish by posting the shared mDevices list
 * itself, not a copy.
 */
package com.zaldafen.x_fitness_app.device;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.android.chileaf.bluetooth.scanner.ScanRecord;
import com.android.chileaf.bluetooth.scanner.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class DevicesLiveData extends LiveData<List<DiscoveredDevice>> {

    /**
     * Default RSSI threshold in dBm; a reading below it fails the RSSI checks.
     */
    private static final int FILTER_SIGNAL = -100;
    @NonNull
    private final List<DiscoveredDevice> mDevices = new ArrayList<>();

    @NonNull
    private final List<ParcelUuid> mParcelUuids = new ArrayList<>();
    @NonNull
    private final List<String> mFilterNames = new ArrayList<>();

    private int mSignal = FILTER_SIGNAL;
    private boolean isFilterRssi = true;
    private boolean isFilterUuid = false;
    private boolean isFilterName = false;

    /**
     * RSSI filtering starts on; the caller chooses UUID and name filtering.
     */
    public DevicesLiveData(boolean isFilterUuid, boolean isFilterName) {
        this.isFilterUuid = isFilterUuid;
        this.isFilterName = isFilterName;
    }

    public boolean filterByUuid(final boolean isFilterUuid) {
        this.isFilterUuid = isFilterUuid;
        return applyFilter();
    }

    /**
     * The new threshold applies only to later discoveries; entries already held are republished
     * without being rechecked.
     */
    public boolean filterByRssi(final int filterSignal) {
        this.mSignal = filterSignal;
        return applyFilter();
    }

    /**
     * A null or empty name clears all filter names and turns name filtering off.
     */
    public void addFilterName(String filterName) {
        if (filterName == null || filterName.isEmpty()) {
            this.mFilterNames.clear();
            isFilterName = false;
        }
    }

    public synchronized boolean deviceDiscovered(final ScanResult result) {
        boolean isAdd = false;
        if (matchesNameFilter(result)) {
            int index = indexOf(result);
            DiscoveredDevice device;
            // When no entry matches, a new one is appended; otherwise the existing entry is
            // updated in place.
            if (index == -1) {
                device = new DiscoveredDevice(result);
                mDevices.add(device);
            } else {
                device = mDevices.get(index);
            }
            device.update(result);
            //判断是否需要过滤rssi
            if (isFilterRssi && device.getRssi() < mSignal)
                mDevices.remove(device);

            // The return value uses the highest RSSI seen, not the latest. A device removed above
            // for reading -105 still returns true if it once read -80 and passes the UUID check.
            if (matchesUuidFilter(result) && matchesRssiFilter(device.getHighestRssi())) {
                isAdd = true;
            }
            return isAdd;
        }
        return false;
    }

    public synchronized void clear() {
        mDevices.clear();
        postValue(mDevices);
    }

    /**
     * postValue delivers the list to observers later on the main thread; the method returns true
     * when at least one device is held.
     */
    public synchronized boolean applyFilter() {
        postValue(mDevices);
        return !mDevices.isEmpty();
    }

    /**
     * Linear search using DiscoveredDevice.matches; returns -1 when nothing matches.
     */
    private int indexOf(@NonNull final ScanResult result) {
        int i = 0;
        for (final DiscoveredDevice device : mDevices) {
            if (device.matches(result))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Uses the scan-record name first and the device name second, then accepts a name that starts
     * with any filter name, ignoring case. A device with no name, or an empty filter list, gives
     * false.
     */
    private synchronized boolean matchesNameFilter(final ScanResult result) {
        if (!isFilterName)
            return true;
        boolean isDeviceName = false;
        boolean isScanRecord = false;
        final BluetoothDevice device = result.getDevice();
        final ScanRecord scanRecord = result.getScanRecord();
        String deviceName = null;
        if (scanRecord != null && scanRecord.getDeviceName() != null) {
            deviceName = scanRecord.getDeviceName();
            isScanRecord = true;
        } else if (device.getName() != null) {
            deviceName = device.getName();
            isDeviceName = true;
        }
        boolean mResult = false;
        if (isScanRecord || isDeviceName) {
            for (String mFilterName : mFilterNames) {
                if (deviceName.toUpperCase().startsWith(mFilterName.toUpperCase()))
                    mResult = true;
            }
        }
        return mResult;
    }

    /**
     * With UUID filtering on, a device must advertise a non-empty name and at least one service
     * UUID that is in mParcelUuids.
     */
    private synchronized boolean matchesUuidFilter(final ScanResult result) {
        if (!isFilterUuid)
            return true;
        final ScanRecord scanRecord = result.getScanRecord();
        //Device don't show for empty scan record
        if (scanRecord == null || scanRecord.getDeviceName() == null || scanRecord.getDeviceName().isEmpty())
            return false;

        final List<ParcelUuid> uuids = scanRecord.getServiceUuids();
        // Device without any services is filtered out
        if (uuids == null)
            return false;

        for (final ParcelUuid uuid : mParcelUuids) {
            if (uuids.contains(uuid))
                return true;
        }
        return false;
    }

    private synchronized boolean matchesRssiFilter(final int rssi) {
        if (!isFilterRssi)
            return true;
        return rssi >= mSignal;
    }
}
