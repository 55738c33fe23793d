// Stand-in for the QWeather SDK's com.qweather.sdk.bean.geo.GeoBean (not served): a city lookup result.
package com.qweather.sdk.bean.geo;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

public class GeoBean {

    private final Code code;
    private final List<LocationBean> locationBean;

    public GeoBean(Code code, List<LocationBean> locationBean) {
        this.code = code;
        this.locationBean = locationBean;
    }

    public Code getCode() {
        return code;
    }

    public List<LocationBean> getLocationBean() {
        return locationBean;
    }

    public static class LocationBean {
        private final String id;
        private final String adm2;

        public LocationBean(String id, String adm2) {
            this.id = id;
            this.adm2 = adm2;
        }

        /** City id, for the weather requests. */
        public String getId() {
            return id;
        }

        /** Name of the city's district (second-level division). */
        public String getAdm2() {
            return adm2;
        }
    }
}
