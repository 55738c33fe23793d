// Stand-in for AMap's com.amap.api.maps.LocationSource (AMap's map needs native libraries): feeds positions to the map.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called when the map's own-position layer is switched on; pass positions to the listener. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
