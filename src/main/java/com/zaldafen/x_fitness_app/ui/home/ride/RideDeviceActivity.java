/*
 * Pre-ride screen that shows the rider's position on an AMap map and links to goal, device and
 * tyre-size settings before a ride starts. initUI wires the views and picks the map language from
 * the last stored Protocol record. initData then creates the map view, builds the location client,
 * configures the map and asks for permissions. The activity is both the map's LocationSource and
 * the client's listener: activate stores the map's listener and starts the client, and each
 * successful fix from onLocationChanged is passed to that listener so the position marker moves.
 * initLocation runs before init so that a client exists whenever the map calls activate.
 */
package com.zaldafen.x_fitness_app.ui.home.ride;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoals1Activity;
import com.zaldafen.x_fitness_app.ui.home.set_up.TyreSizeActivity;
import com.zaldafen.x_fitness_app.util.LocationUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.hjq.language.MultiLanguages;

import java.util.ArrayList;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RideDeviceActivity extends BaseActivity implements AMapLocationListener, LocationSource {

    private AMap mAMap;
    private MapView mRideMapView;
    private ImageView mImgClose;
    private TextView mTitle;
    private Button mBtnRideStart;
    private View mLlRideTarget;
    private View mLlRideDevice;
    /**
     * Set by activate and cleared by deactivate; fixes are forwarded to the map only while this is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private static final int REQUEST_PERMISSIONS = 9527;
    private ManagerServer mManagerServer;
    private CL880WearManager mCL880WearManager;
    private LocationUtil mLocationUtil;
    private UiSettings mUiSettings;
    private ImageButton mIbMore;
    private Polyline mPolyline;
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    /**
     * Language code passed to setMapLanguage; "zh_cn" stays in place when no branch below matches
     * or reading the stored Protocol throws.
     */
    private String language = "zh_cn";
    @Override
    protected int layoutId() {
        return R.layout.activity_ride_device;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        ActivityCollector.addFlowActivity(this);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.content_ride);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(view -> {
            finish();
        });
        mIbMore = findViewById(R.id.ib_more);
        mIbMore.setVisibility(View.VISIBLE);
        mIbMore.setImageResource(R.drawable.img_home_setup);
        mIbMore.setOnClickListener(view -> {
            startActivity(new Intent(RideDeviceActivity.this, TyreSizeActivity.class));
        });
        mBtnRideStart = findViewById(R.id.btn_ride_start);
        mBtnRideStart.setOnClickListener(view -> {
            // Only watch type 2 is switched to sport mode 4 before the ride screen opens; other
            // types go straight to RideActivity.
            if (mCL880WearManager.isWatchType == 2) {
                mCL880WearManager.setSportMode(4);
            }
            startActivity(new Intent(RideDeviceActivity.this, RideActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            // Finishing here removes this screen from the back stack, so leaving the ride screen
            // does not return to it.
            finish();
        });
        mRideMapView = findViewById(R.id.ride_map);
        mLlRideTarget = findViewById(R.id.ll_ride_target);
        mLlRideTarget.setOnClickListener(view -> {
            startActivity(new Intent(RideDeviceActivity.this, SettingGoals1Activity.class));
        });
        mLlRideDevice = findViewById(R.id.ll_ride_device);
        mLlRideDevice.setOnClickListener(view -> {
            startActivity(new Intent(RideDeviceActivity.this, HomeDeviceActivity.class));
        });
        mManagerServer = ManagerServer.getInstance(RideDeviceActivity.this);
        mCL880WearManager = mManagerServer.mCL880WearManager;
        // Any exception here, such as a missing Protocol record, is printed and leaves language at
        // its default.
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            int languageId = protocol.getLanguage();
            //地图语言参数 zh_cn和en
            if (languageId == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN")) {
                    language = "en";
                } else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans")) {
                    language = "zh_cn";
                } else if (mManagerServer.language == 1) {
                    language = "zh_cn";
                } else if (mManagerServer.language == 2) {
                    language = "en";
                }
            } else if (languageId == 1) {
                language = "zh_cn";
            } else if (languageId == 2) {
                language = "en";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MapView.onCreate must run before init calls getMap, and it receives the state saved in
        // onSaveInstanceState.
        mRideMapView.onCreate(savedInstanceState);
        initLocation();
        init();
        checkingAndroidVersion();
    }

    private void initLocation() {
        // A failure here is only printed and leaves mLocationClient null, so startLocation later
        // does nothing.
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(this);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocationLatest(false);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            // HTTP timeout in milliseconds, here 20 seconds.
            mLocationOption.setHttpTimeOut(20000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The guard keeps the map from being configured a second time if init runs again.
        if (mAMap == null) {
            mAMap = mRideMapView.getMap();
            mAMap.setMapLanguage(language);
            // A minimum zoom of 17 together with disabled gestures keeps the map fixed at close
            // street level around the rider.
            mAMap.setMinZoomLevel(17);
            // Registers this activity as the map's LocationSource, so the map calls activate and
            // deactivate.
            mAMap.setLocationSource(this);
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);
            mAMap.getUiSettings().setAllGesturesEnabled(false);
            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            setupLocationStyle();
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    //检测Android版本
    private void checkingAndroidVersion() {
        // Below API 23 permissions are granted at install time, so location starts without a
        // runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions下处理回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        String[] perms;
        perms = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
        } else {
            startLocation();
        }
    }

    @Override
    protected void showToast(final String msg) {
        // Posting to the UI thread lets background callbacks show toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RideDeviceActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_position));// 设置小蓝点的图标
        // A fully transparent stroke and fill hide the accuracy circle, so the stroke width has no
        // visible effect.
        myLocationStyle.strokeColor(Color.argb(00, 00, 00, 00));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth((float) 5.0);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(00, 00, 00, 00));// 设置圆形的填充颜色
        // Places the icon so that its point 50% across and 57.6% down sits on the reported
        // coordinate.
        myLocationStyle.anchor(0.5f, 0.576f);
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(2));
    }

    //激活定位
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored first so fixes from the client started next can be forwarded.
        this.mListener = listener;
        startLocation();
        if (null != mListener) {
            // Pushes the last location cached by LocationUtil so the marker can appear before the
            // first fresh fix; with nothing cached the map waits for the client.
            AMapLocation aMapLocation = mLocationUtil.getAMapLocation();
            if (aMapLocation == null) {
                return;
            }
            mListener.onLocationChanged(aMapLocation);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 marks a successful fix; the map language is reapplied on every
            // fix.
            if (amapLocation.getErrorCode() == 0) {
                mAMap.setMapLanguage(language);
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
            } else {
                // Failed fixes are only logged and never reach the map listener.
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        // The listener is cleared before stopping, so any late fix is not forwarded; once the
        // client is nulled, startLocation has nothing to start, because only initLocation creates
        // a client.
        mListener = null;
        stopLocation();
        mLocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs each activity lifecycle call forwarded to it.
        mRideMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRideMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state saved here is handed back through mRideMapView.onCreate in initData.
        mRideMapView.onSaveInstanceState(outState);
    }

    //开始定位
    private void startLocation() {
        // The null check covers both a client that failed to build and one released by deactivate.
        if (mLocationClient != null) {
            mLocationClient.startLocation();// 开始定位
        }
    }

    //销毁定位
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();// 停止定位
            // Stopping alone would leave the client alive; onDestroy releases it, which is why
            // deactivate nulls the field afterwards.
            mLocationClient.onDestroy();// 销毁定位客户端。
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is destroyed here only if deactivate has not already released and nulled it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();// 销毁定位客户端。
        }
        if (mRideMapView != null) {
            mRideMapView.onDestroy();
        }
    }
}
