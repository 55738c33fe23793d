// Stand-in for the QWeather SDK's com.qweather.sdk.bean.weather.WeatherDailyBean (not served): a daily forecast.
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

import java.util.List;

public class WeatherDailyBean {

    private final Code code;
    private final List<DailyBean> daily;

    public WeatherDailyBean(Code code, List<DailyBean> daily) {
        this.code = code;
        this.daily = daily;
    }

    public Code getCode() {
        return code;
    }

    /** Today first. */
    public List<DailyBean> getDaily() {
        return daily;
    }

    /**
     * Carries only the two temperatures, whereas the SDK's daily entry also has the date,
     * conditions and more.
     */
    public static class DailyBean {
        private final String tempMax;
        private final String tempMin;

        public DailyBean(String tempMax, String tempMin) {
            this.tempMax = tempMax;
            this.tempMin = tempMin;
        }

        public String getTempMax() {
            return tempMax;
        }

        public String getTempMin() {
            return tempMin;
        }
    }
}
