/*
 * Shows the screen before a run starts: a map fixed on the phone's GPS position, plus links to
 * start the run, set goals or choose a device. initUI wires the views and picks the map language
 * from the last stored Protocol record. initData then creates the map view, builds the location
 * client, configures the map and asks for permissions. initLocation must run before init so that
 * mLocationClient exists by the time the map calls activate. Fixes travel from AMapLocationClient
 * into onLocationChanged, which passes them on to the listener the map handed to activate.
 */
package com.zaldafen.x_fitness_app.ui.home.run;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.Protocol;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoalsActivity;
import com.zaldafen.x_fitness_app.util.LocationUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.hjq.language.MultiLanguages;

import java.util.ArrayList;

import org.litepal.LitePal;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 跑步开始前的地图与设备页面
 */
public class RunDeviceActivity extends BaseActivity implements AMapLocationListener, LocationSource {
    /**
     * Shared watch manager taken from the ManagerServer singleton; the start button reads its
     * watch type.
     */
    private CL880WearManager mCL880WearManager;
    private TextView mTitle;
    private ImageView mImgClose;

    private Button mBtnRunStart;
    private View mLlRunDevice, mLlRunTarget;
    private com.amap.api.maps.AMap mAMap;
    private UiSettings mUiSettings;
    private MapView mMapView;
    private ManagerServer mManagerServer;
    private LocationUtil mLocationUtil;

    private OnLocationChangedListener mListener;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明 AMapLocationClientOption 对象
    public AMapLocationClientOption mLocationOption = null;
    private ArrayList<LatLng> latLngList = new ArrayList<>();
    private Polyline mPolyline;
    private static final int REQUEST_PERMISSIONS = 9527;
    private Marker breatheMarker;
    /**
     * Map language code given to AMap; it stays "zh_cn" unless initUI finds a stored preference or
     * matching system language.
     */
    private String language = "zh_cn";

    @Override
    protected int layoutId() {
        return R.layout.activity_run_device;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        ActivityCollector.addFlowActivity(this);

        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.content_run);

        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(view -> finish());

        mBtnRunStart = findViewById(R.id.btn_run_start);
        mBtnRunStart.setOnClickListener(view -> {
            // Only watch type 2 gets its sport mode set to 0 before the run screen opens; other
            // types go straight to RunActivity.
            if (mCL880WearManager.isWatchType == 2) {
                mCL880WearManager.setSportMode(0);
            }
            startActivity(new Intent(this, RunActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            // Finishing here keeps this screen off the back stack, so leaving RunActivity does not
            // return to it.
            finish();
        });
        mMapView = findViewById(R.id.run_map);
        mLlRunTarget = findViewById(R.id.ll_run_target);
        mLlRunTarget.setOnClickListener(view -> startActivity(new Intent(this, SettingGoalsActivity.class)));

        mLlRunDevice = findViewById(R.id.ll_run_device);
        mLlRunDevice.setOnClickListener(view -> startActivity(new Intent(this, HomeDeviceActivity.class)));

        mManagerServer = ManagerServer.getInstance(this);
        // 初始化CL880管理者
        mCL880WearManager = mManagerServer.mCL880WearManager;

        // Protocol language 0 follows the system: "en_CN" gives "en" and "zh_CN_#Hans" gives
        // "zh_cn", and any other system value falls back to ManagerServer.language (0x01 or 0x02).
        // Protocol values 1 and 2 force Chinese or English. If no Protocol row exists, the
        // exception is caught and the default "zh_cn" remains.
        try {
            Protocol protocol = LitePal.findLast(Protocol.class);
            if (protocol.getLanguage() == 0) {
                if (MultiLanguages.getSystemLanguage().equals("en_CN"))
                    language = "en";
                else if (MultiLanguages.getSystemLanguage().equals("zh_CN_#Hans"))
                    language = "zh_cn";
                else {
                    if (mManagerServer.language == 0x01)
                        language = "zh_cn";
                    else if (mManagerServer.language == 0x02)
                        language = "en";
                }
            } else if (protocol.getLanguage() == 1)
                language = "zh_cn";
            else if (protocol.getLanguage() == 2)
                language = "en";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept so activate can show the last known fix before this screen's own client reports
        // one.
        mLocationUtil = LocationUtil.getInstance(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView must get onCreate before getMap is used in init.
        mMapView.onCreate(savedInstanceState);

        //初始化定位
        initLocation();
        //初始化AMap对象
        init();

        checkingAndroidVersion();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        try {
            // If construction throws, mLocationClient stays null, and startLocation and
            // stopLocation then do nothing.
            mLocationClient = new AMapLocationClient(this);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为 Device_Sensors，仅设备(Gps)定位模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            //不只获取最近3s内精度最高的一次定位结果
            mLocationOption.setOnceLocationLatest(false);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位请求超时时间，单位是毫秒
            mLocationOption.setHttpTimeOut(10000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //根据mLocationOption设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes init run its setup only once, even if it is called again.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            //设置语言，现只支持中文与英文。
            mAMap.setMapLanguage(language);
            // A minimum zoom of 17 together with gestures turned off keeps the map as a close,
            // fixed view of the current spot.
            mAMap.setMinZoomLevel(17);
            //设置定位监听
            mAMap.setLocationSource(this);

            // 设置为true表示启动显示定位蓝点，
            // 设置为false表示隐藏定位蓝点并不进行定位。
            mAMap.setMyLocationEnabled(true);
            mAMap.showBuildings(false);
            mAMap.showMapText(true);//设置是否在地图上显示文字信息 true 标示显示
            // 禁用所有手势
            mAMap.getUiSettings().setAllGesturesEnabled(false);
            // 隐藏缩放按钮
            mUiSettings = mAMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);

            //设置地图定位位置标记样式
            setupLocationStyle();
            //设置地图类型
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Below Android 6.0, permissions are granted at install, so location can start at once.
     */
    private void checkingAndroidVersion() {
        //Android 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions calls the method marked @AfterPermissionGranted(REQUEST_PERMISSIONS)
        // again once every permission is granted. requestPermission then passes its check and
        // starts location.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @SuppressLint("InlinedApi")
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        String[] perms = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // All four permissions must be held; if even one is missing, the whole set is requested.
        if (EasyPermissions.hasPermissions(this, perms)) {
            //开始定位.
            startLocation();

        } else {
            // Do not have permissions, request them now

            EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
        }
    }

    @Override
    protected void showToast(String message) {
        // Posting to the UI thread lets callers on any thread show a toast.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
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
        // The icon is centred across, and the point 57.6% down its height sits on the fix.
        myLocationStyle.anchor(0.5f, 0.576f);
        // FOLLOW mode keeps the camera moving with each new position that is passed to the
        // listener.
        mAMap.setMyLocationStyle(myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The map calls this with its listener. The client is started, and any fix already held by
        // LocationUtil is pushed at once, so the blue dot appears before the first fresh result.
        // If LocationUtil holds none, the method returns early.
        mListener = listener;
        startLocation();
        if (mListener != null) {
            AMapLocation aMapLocation=mLocationUtil.getAMapLocation();
            if (aMapLocation==null)
                return;
           mListener.onLocationChanged(aMapLocation);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success. On each good fix the map language is set again and the
            // fix goes to the map listener. Failed fixes are only logged and never reach the map.
            if (amapLocation.getErrorCode() == 0) {
                mAMap.setMapLanguage(language);
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);
                }
            } else {
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError", errText);
            }
        }
    }

    @Override
    public void deactivate() {
        // stopLocation also calls onDestroy on the client, so the field is cleared to stop later
        // startLocation or stopLocation calls from using a destroyed client.
        mListener = null;
        stopLocation();
        mLocationClient = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Does nothing while the client is missing, for example after deactivate or after a failed
        // initLocation.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // Releases the client. Callers must not start it again afterwards, which is why
            // deactivate clears the field.
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Covers the case where deactivate never ran. If it did, mLocationClient is already null
        // and this does nothing.
        stopLocation();
    }
}
