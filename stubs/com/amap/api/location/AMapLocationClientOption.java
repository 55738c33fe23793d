// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (AMap location needs AMap's servers).
package com.amap.api.location;

/**
 * Fixes always come from the platform's GPS provider, so the mode, address, HTTP timeout and
 * sensor settings change nothing here.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy, Device_Sensors
    }

    public enum AMapLocationPurpose {
        Sport
    }

    private long interval = 2000;
    private boolean onceLocationLatest;
    private boolean locationCacheEnable = true;

    /** Sport: continuous fixes every second. */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        if (purpose == AMapLocationPurpose.Sport) {
            interval = 1000;
            onceLocationLatest = false;
        }
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** true: deliver one fix, then stop. */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** true: the last known fix is delivered at once when location starts. */
    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
