// Stand-in for AMap's com.amap.api.location.AMapLocationListener (AMap location needs AMap's servers).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
