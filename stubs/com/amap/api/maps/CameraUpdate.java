// Stand-in for AMap's com.amap.api.maps.CameraUpdate (AMap's map needs native libraries): a camera move.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
