// Stand-in for AMap's com.amap.api.location.AMapLocationClient (AMap location needs AMap's servers): hands on to the platform's GPS provider.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Requests GPS fixes from LocationManager at the option's interval and passes each on, on the
 * main thread, as an AMapLocation. Missing location permission gives error code 12, a missing
 * GPS provider error code 13.
 */
public class AMapLocationClient {

    private final LocationManager locationManager;
    private final LocationListener platformListener = location -> report(new AMapLocation(location));
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /** Declared like the AMap SDK's, whose constructor throws before privacy consent. */
    public AMapLocationClient(Context context) throws Exception {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next startLocation. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        stopLocation();
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    platformListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            report(new AMapLocation(12, "location permission missing: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            report(new AMapLocation(13, "GPS provider unavailable: " + e.getMessage()));
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(platformListener);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
