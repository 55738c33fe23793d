// Stand-in for AMap's com.amap.api.maps.model.CameraPosition (AMap's map needs native libraries): where the map looks.
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
