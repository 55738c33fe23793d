/*
 * Shared relay that forwards run and ride readings from a producer to at most one registered
 * listener of each kind. getInstance lazily creates the single instance and stores the caller's
 * Context on every call. Listeners are registered through addRunCallback and addRideRSports. The
 * set methods then call the listener directly on the caller's thread, and do nothing while no
 * listener is registered.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsEntity;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.RideCallback;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.RunCallback;

import java.util.ArrayList;

public class SportsUtils {

    private static SportsUtils mSportsUtils;
    private static Context mContext;

    public static synchronized SportsUtils getInstance(Context context) {
        // Overwritten on every call, so the stored Context is whichever caller asked last.
        mContext = context;
        if (mSportsUtils == null) {
            mSportsUtils = new SportsUtils();
        }
        return mSportsUtils;
    }

    // 跑步实时数据
    private RunCallback runCallback;

    // 跑步实时数据回调
    public void addRunCallback(RunCallback runCallback) {
        // Replaces any earlier run listener, so only the latest one receives updates.
        this.runCallback = runCallback;
    }

    // 跑步实时数据参数
    public void setRunCallback(RunSports runSports) {
        // The reading is simply dropped when no listener is registered.
        if(runCallback != null) {
            runCallback.onRunCallback(runSports);
        }
    }

    public void setRunLatLngCallback(LatLng mStartPoint, ArrayList<LatLng> mPassRouteLatLngList, AMapLocation mAMapLocation) {
        if(runCallback != null) {
            runCallback.onRunLatLngCallback(mStartPoint, mPassRouteLatLngList, mAMapLocation);
        }
    }

    // 骑行实时数据
    private RideCallback rideCallback;

    // 骑行实时数据回调
    public void addRideRSports(RideCallback rideCallback) {
        // Replaces any earlier ride listener, so only one is notified.
        this.rideCallback = rideCallback;
    }

    // 骑行实时数据
    public void setRideCallback(RideRSports rideRSports) {
        if(rideCallback != null) {
            rideCallback.onRideCallback(rideRSports);
        }
    }

    public void setRideLatLngCallback(LatLng mStartPoint, ArrayList<LatLng> mPassRouteLatLngList, AMapLocation mAMapLocation) {
        if(rideCallback != null) {
            rideCallback.onRideLatLngCallback(mStartPoint, mPassRouteLatLngList, mAMapLocation);
        }
    }

}
