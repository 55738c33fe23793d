/*
 * Keeps one shared AMap location client, set up for device-sensor positioning with address lookup
 * and no cache, and holds the latest successful fix for callers to read. getInstance creates the
 * instance on its first call using the Context passed then. startLocation begins updates,
 * onLocationChanged caches each fix whose error code is 0, and stopLocation stops and destroys the
 * client and drops the cached fix.
 */
package com.zaldafen.x_fitness_app.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil implements AMapLocationListener {


    private static LocationUtil mLocationUtil;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Overwritten on every getInstance call, but only the value present at first construction
     * reaches the client, since initLocation runs once in the constructor.
     */
    private static Context context;
    private AMapLocation aMapLocation;

    /**
     * Reads the static context, so it must be set before construction; getInstance sets it first.
     */
    public LocationUtil() {
        initLocation();
    }


    public static synchronized LocationUtil getInstance(Context mContext) {
        context = mContext;
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil();
        }
        return mLocationUtil;
    }

    private void initLocation() {
        //初始化client
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            mLocationOption.setOnceLocationLatest(false);
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位请求超时时间，单位是毫秒。
            mLocationOption.setHttpTimeOut(10000);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // A failed fix is only logged; the previous good fix stays cached.
            if (amapLocation.getErrorCode() == 0) {
                aMapLocation = amapLocation;
            } else {
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    public void startLocation() {
        // The isStarted check avoids restarting a running client; if initLocation failed, the
        // client stays null and both start and stop do nothing.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            //停止定位
            mLocationClient.stopLocation();
            //销毁定位客户端
            mLocationClient.onDestroy();
            // After this, getAMapLocation returns null until a new successful fix arrives.
            aMapLocation = null;
        }
    }

    /**
     * Returns null before the first successful fix.
     */
    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }
}
