// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor (AMap's map needs native libraries): a map icon.
package com.amap.api.maps.model;

/** The blank map shows no icons, so the descriptor carries nothing. */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
