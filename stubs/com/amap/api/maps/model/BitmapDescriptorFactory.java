// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory (AMap's map needs native libraries).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
