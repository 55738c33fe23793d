/*
 * Listener contract for run updates: one method takes a RunSports snapshot, and the other takes
 * the start point, the passed route points and the latest AMapLocation.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RunSports;

import java.util.ArrayList;

public interface RunCallback {

    void onRunCallback(RunSports runSports);

    void onRunLatLngCallback(LatLng mStartPoint, ArrayList<LatLng> mPassRouteLatLngList, AMapLocation mAMapLocation);

}
