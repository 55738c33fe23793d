/*
 * Listener contract for ride updates: one method receives a RideRSports snapshot, and the other
 * receives the start point, the passed route points and the latest AMapLocation.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RideRSports;

import java.util.ArrayList;

public interface RideCallback {

    // 实时数据
    void onRideCallback(RideRSports rideRSports);

    void onRideLatLngCallback(LatLng mStartPoint, ArrayList<LatLng> mPassRouteLatLngList, AMapLocation mAMapLocation);

}
