// Stand-in for AMap's com.amap.api.maps.model.PolylineOptions (AMap's map needs native libraries).
package com.amap.api.maps.model;

/** The blank map draws no lines, so points, width, style and colour change nothing. */
public class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
