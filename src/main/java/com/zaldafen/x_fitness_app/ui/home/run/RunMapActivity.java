/*
 * Shows the live run on a map the user can move: heart rate, pace, distance and time, plus the
 * route drawn so far. Starting stats come from a RunSports extra under "run_key". After that, the
 * activity registers with the SportsUtils singleton as a RunCallback and receives stat updates and
 * position updates from it. It runs no location client of its own. As a LocationSource it only
 * keeps the map's listener, which onRunLatLngCallback feeds with the positions it receives.
 */
package com.zaldafen.x_fitness_app.ui.home.run;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.RunCallback;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.RunSports;
import com.zaldafen.x_fitness_app.ui.home.sportsEntity.SportsUtils;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 跑步轨迹详情
 */
public class RunMapActivity extends BaseActivity implements RunCallback, LocationSource {

    private TextView mTvRunHeart, mTvRunPace, mTvRunDistance, mTvRunTime;
    private ImageView mImgRunClose2;
    private AMap mAMap;
    private UiSettings mUiSettings;
    private MapView mRunMap2;
    /**
     * Source of live run updates. It is registered in initUI and handed null in onDestroy.
     */
    private SportsUtils sportsUtils = null;

    @Override
    protected int layoutId() {
        return R.layout.activity_run_map;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        mRunMap2 = findViewById(R.id.run_map2);
        mImgRunClose2 = findViewById(R.id.img_run_close2);
        mImgRunClose2.setOnClickListener(view -> finish());


        mTvRunHeart = findViewById(R.id.tv_run_heart2);
        mTvRunPace = findViewById(R.id.tv_run_pace2);
        // Placeholder pace, shown until a RunSports value arrives.
        mTvRunPace.setText("0'00\"");
        mTvRunDistance = findViewById(R.id.tv_run_distance2);
        mTvRunTime = findViewById(R.id.tv_run_time2);

        Intent intent = getIntent();
        if (intent != null) {
            // setView runs only when the extra is present. Otherwise the fields keep their layout
            // text until the first callback.
            if (intent.getSerializableExtra("run_key") != null) {
                RunSports runSports = (RunSports) intent.getSerializableExtra("run_key");
                setView(runSports);
            }
        }
        sportsUtils = SportsUtils.getInstance(this);
        sportsUtils.addRunCallback(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mRunMap2.onCreate(savedInstanceState);
        init();

    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if (mAMap == null) {
            mAMap = mRunMap2.getMap();
            mAMap.setMinZoomLevel(17);
            mAMap.setLocationSource(this);
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);
            // Unlike the pre-run screen, this map allows gestures, so the user can pan over the
            // route.
            mAMap.getUiSettings().setAllGesturesEnabled(true);

            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);

            setupLocationStyle();

            mAMap.setMapType(AMap.MAP_TYPE_NAVI);
        }
    }

    /**
     * 设置地图定位模式
     */
    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_position));
        //自定义精度范围的圆形边框颜色，都为0则透明
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        //自定义精度范围的圆形填充颜色，都为0则透明
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.anchor(0.5f, 0.576f);
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW));
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Only stores the listener; positions reach it through onRunLatLngCallback.
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onRunCallback(RunSports runSports) {
        // Posting to the UI thread lets SportsUtils deliver updates from any thread while the
        // TextViews are still changed on the main thread.
        runOnUiThread(() -> setView(runSports));

    }

    /**
     * Start point of the route. It stays null until the first non-null position arrives, and then
     * the branch in onRunLatLngCallback uses it to mark the start only once.
     */
    private LatLng latLng = null;

    @Override
    public void onRunLatLngCallback(LatLng latLng, ArrayList<LatLng> latLngList, AMapLocation aMapLocation) {
        // The first non-null point adds the start marker, draws the full list and moves the
        // location dot. Later calls, and calls with a null point, draw only when the list has
        // points. Each draw adds a new 14-pixel green polyline of the whole list.
        if (this.latLng == null && latLng != null) {
            this.latLng = latLng;
            //标记起点
            mAMap.addMarker(new MarkerOptions()
                    .position(this.latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.img_position_start)));

            PolylineOptions mPolyOptions = new PolylineOptions()
                    .addAll(latLngList)
                    .width(14).setDottedLine(false).color(Color.GREEN);

            mAMap.addPolyline(mPolyOptions);
            if (mListener != null) {
                mListener.onLocationChanged(aMapLocation);
            }
        } else {
            if (latLngList.size() > 0) {
                PolylineOptions mPolyOptions = new PolylineOptions()
                        .addAll(latLngList)
                        .width(14).setDottedLine(false).color(Color.GREEN);
                mAMap.addPolyline(mPolyOptions);
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
            }
        }

    }

    private OnLocationChangedListener mListener;

    /**
     * Fills the four stat fields from one RunSports value; it is used for both the intent extra
     * and the live callbacks.
     */
    private void setView(RunSports runSports) {
        mTvRunHeart.setText(runSports.getRealHr() + "");


        // Locale.US keeps the decimal separator a dot whatever the device locale, before ToolUtil
        // turns the number into the pace text.
        mTvRunPace.setText(ToolUtil.transformationTimeDistance(String.format(Locale.US, "%.2f", runSports.getRealPace())));
        // 距离单位为米（手表类型1也由GPS累计）
        double dou = (double) runSports.getRealDistance() / 1000;
        mTvRunDistance.setText(String.format(Locale.US, "%.2f", dou));
        String strTime = ToolUtil.transformationTimeStr(runSports.getRealTime());
        mTvRunTime.setText(strTime);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mRunMap2.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mRunMap2.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mRunMap2.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done before the map is torn down, so SportsUtils is no longer given this activity as its
        // run callback.
        sportsUtils.addRunCallback(null);

        mRunMap2.onDestroy();
    }
}
