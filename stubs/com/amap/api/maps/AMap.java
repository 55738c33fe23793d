// Stand-in for AMap's com.amap.api.maps.AMap (AMap's map needs native libraries): keeps the map's state; MapView shows a blank area.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Switching the own-position layer on activates the LocationSource with a listener that, with
 * LOCATION_TYPE_FOLLOW, centres the camera on each position.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NAVI = 4;

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(39.90923, 116.397428);
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        if (location != null && myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_FOLLOW) {
            cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
        }
    };

    AMap() {
    }

    /** The blank map has no labels, so the language changes nothing. */
    public void setMapLanguage(String language) {
    }

    /** The blank map has no buildings. */
    public void showBuildings(boolean enabled) {
    }

    /** The blank map has no text. */
    public void showMapText(boolean enabled) {
    }

    /** The blank map looks the same in every type. */
    public void setMapType(int mapType) {
    }

    /** Nothing reads the zoom of the blank map. */
    public void setMinZoomLevel(float zoom) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(locationListener);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                locationSource.activate(locationListener);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(cameraTarget);
    }

    /** MapView.onDestroy: the own-position layer stops. */
    void destroy() {
        setMyLocationEnabled(false);
    }
}
