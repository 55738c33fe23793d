// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory (AMap's map needs native libraries).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    /** The blank map has no zoom to change. */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target);
    }
}
