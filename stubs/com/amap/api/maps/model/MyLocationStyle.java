// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle (AMap's map needs native libraries): how the own position is shown.
package com.amap.api.maps.model;

/** The blank map draws no position marker, so icon, colours, width and anchor change nothing. */
public class MyLocationStyle {

    /** The camera follows each new own position. */
    public static final int LOCATION_TYPE_FOLLOW = 2;

    private int myLocationType = LOCATION_TYPE_FOLLOW;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
