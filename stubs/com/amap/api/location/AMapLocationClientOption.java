// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption (AMap location needs AMap's servers).
package com.amap.api.location;

/**
 * Fixes always come from the platform's GPS provider, so the mode, address, HTTP timeout and
 * sensor settings change nothing here. Fixes are continuous and never a cached one: the app
 * passes false to setOnceLocationLatest and setLocationCacheEnable.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy, Device_Sensors
    }

    public enum AMapLocationPurpose {
        Sport
    }

    private long interval = 2000;

    /** Sport: a fix every second. */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        if (purpose == AMapLocationPurpose.Sport) {
            interval = 1000;
        }
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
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

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        return this;
    }

    long getInterval() {
        return interval;
    }
}
