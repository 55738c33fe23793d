/*
 * Shows a running ride: live figures in four text views and the route on an AMap map. It registers
 * with SportsUtils as the RideCallback, and posts both callbacks to the UI thread with
 * runOnUiThread. It also acts as the map's own LocationSource, so the location dot moves only when
 * onRideLatLngCallback forwards a fix through the listener the map hands to activate. Every
 * MapView lifecycle call is forwarded. initUI must run before initData, which calls
 * mRideMap3.onCreate before getMap.
 */
package com.zaldafen.x_fitness_app.ui.home.ride;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.RideCallback;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RideRSports;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.SportsUtils;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 骑行轨迹详情: the ride's full-screen live map, fed by RideActivity through SportsUtils.
 */
public class RideMapActivity extends BaseActivity implements RideCallback, LocationSource {

    private TextView mTvRideCadence, mTvRidePace, mTvRideDistance, mTvRideTime;
    private AMap mAMap;
    private MapView mRideMap3;
    private SportsUtils sportsUtils = null;
    /**
     * Set by the map in activate and cleared in deactivate. While it is null, incoming fixes are
     * not passed on.
     */
    private OnLocationChangedListener mListener;
    /**
     * The ride's start point. It stays null until the first callback that brings one; once set, it
     * shows the start marker already exists.
     */
    private LatLng latLng = null;

    @Override
    protected int layoutId() {
        return R.layout.activity_ride_map;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        mRideMap3 = findViewById(R.id.ride_map3);
        ImageView mImgRideClose2 = findViewById(R.id.img_ride_close2);
        mImgRideClose2.setOnClickListener(view -> finish());

        mTvRideCadence = findViewById(R.id.tv_ride_cadence2);
        mTvRidePace = findViewById(R.id.tv_ride_pace2);
        mTvRideDistance = findViewById(R.id.tv_ride_distance2);
        mTvRideTime = findViewById(R.id.tv_ride_time2);

        Intent intent = getIntent();
        // The snapshot shows the values of the moment the map was opened, until the first update.
        if (intent != null && intent.getSerializableExtra("ride_key") != null) {
            setView((RideRSports) intent.getSerializableExtra("ride_key"));
        }
        // Registers this screen for ride updates; onDestroy passes null to the same call.
        sportsUtils = SportsUtils.getInstance(this);
        sportsUtils.addRideRSports(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MapView needs onCreate with the saved state before getMap in init can be used.
        mRideMap3.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The guard keeps the map from being configured twice if init runs again.
        if (mAMap == null) {
            mAMap = mRideMap3.getMap();
            // The user cannot zoom out past level 17.
            mAMap.setMinZoomLevel(17);
            // No location client here: every fix comes from onRideLatLngCallback.
            mAMap.setLocationSource(this);
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);
            mAMap.getUiSettings().setAllGesturesEnabled(true);
            mAMap.getUiSettings().setZoomControlsEnabled(false);

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_position));
            // Alpha 0 makes the accuracy circle's outline and fill invisible, so only the icon
            // shows; the width of 5 then draws nothing visible.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.strokeWidth(5);
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.anchor(0.5f, 0.576f);
            // FOLLOW recentres the camera on each fix passed to mListener.
            mAMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW));

            mAMap.setMapType(AMap.MAP_TYPE_NAVI);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onRideCallback(RideRSports rideRSports) {
        // Views may only be changed on the main thread.
        runOnUiThread(() -> setView(rideRSports));
    }

    @Override
    public void onRideLatLngCallback(LatLng mStartPoint, ArrayList<LatLng> mPassRouteLatLngList, AMapLocation mAMapLocation) {
        runOnUiThread(() -> {
            // The start marker is placed once, at the first non-null start point.
            if (latLng == null && mStartPoint != null) {
                latLng = mStartPoint;
                mAMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_position_start)));
            }
            // An empty route draws nothing and moves no dot, even when a location came with it.
            if (mPassRouteLatLngList.size() > 0) {
                // Draws the list it is given as one solid green line, 14 pixels wide.
                mAMap.addPolyline(new PolylineOptions().addAll(mPassRouteLatLngList)
                        .width(14).setDottedLine(false).color(Color.GREEN));
                // The CL680 sends points without a fix (null location); the marker then stays.
                if (mListener != null && mAMapLocation != null) {
                    mListener.onLocationChanged(mAMapLocation);
                }
            }
        });
    }

    private void setView(RideRSports rideRSports) {
        // Concatenating with an empty string turns the int cadence into text.
        mTvRideCadence.setText(rideRSports.getCrankCadence() + "");
        // Speed in km/h and distance in metres, shown as RideActivity shows them.
        mTvRidePace.setText(String.format(Locale.US, "%.0f", rideRSports.getRealPace()));
        // For example, a distance of 2345 m shows as 2.35, and a speed of 23.6 shows as 24.
        mTvRideDistance.setText(String.format(Locale.US, "%.2f", rideRSports.getRealDistance() / 1000.0));
        mTvRideTime.setText(ToolUtil.transformationTimeStr(rideRSports.getRealTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRideMap3.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRideMap3.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mRideMap3.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands SportsUtils null in place of this screen, the counterpart of the registration in
        // initUI, before the map view is released.
        sportsUtils.addRideRSports(null);
        mRideMap3.onDestroy();
    }
}
