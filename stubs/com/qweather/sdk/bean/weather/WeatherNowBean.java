// Stand-in for the QWeather SDK's com.qweather.sdk.bean.weather.WeatherNowBean (not served): current weather.
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

public class WeatherNowBean {

    private final Code code;
    private final NowBaseBean now;

    public WeatherNowBean(Code code, NowBaseBean now) {
        this.code = code;
        this.now = now;
    }

    public Code getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    public static class NowBaseBean {
        private final String text;
        private final String temp;

        public NowBaseBean(String text, String temp) {
            this.text = text;
            this.temp = temp;
        }

        /** Condition text, e.g. "Sunny". */
        public String getText() {
            return text;
        }

        /** Temperature in °C, as text. */
        public String getTemp() {
            return temp;
        }
    }
}
