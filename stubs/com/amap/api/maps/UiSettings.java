// Stand-in for AMap's com.amap.api.maps.UiSettings (AMap's map needs native libraries): the blank map has no
// gestures or zoom controls to switch.
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
