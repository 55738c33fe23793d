// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (AMap's map needs native libraries): an icon by resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
