// Stand-in for the QWeather SDK's com.qweather.sdk.view.QWeather (not served; its server is unreachable here): answers from a local setting.
package com.qweather.sdk.view;

import android.content.Context;

import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * The weather comes from a properties file (UTF-8): the file named by the system property
 * "qweather.config", else qweather.properties in the app's files folder. Keys:
 * city.id, city.adm2 (the one city every lookup finds), now.text, now.temp (°C), and for up to
 * three days day1.tempMax, day1.tempMin, day2.tempMax ... Without the file every call ends in
 * onError; a missing entry gives NO_DATA, another city id NOT_FOUND. Listeners are called on
 * the calling thread before the method returns.
 */
public class QWeather {

    public interface OnResultGeoListener {
        void onError(Throwable throwable);

        void onSuccess(GeoBean geoBean);
    }

    public interface OnResultWeatherNowListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherNowBean weatherNowBean);
    }

    public interface OnResultWeatherDailyListener {
        void onError(Throwable throwable);

        void onSuccess(WeatherDailyBean weatherDailyBean);
    }

    /** location: "longitude,latitude"; every position finds the configured city. */
    public static void getGeoCityLookup(Context context, String location, Range range, int number, Lang lang,
                                        OnResultGeoListener listener) {
        Properties setting = load(context, listener::onError);
        if (setting == null) {
            return;
        }
        String id = setting.getProperty("city.id");
        if (id == null) {
            listener.onSuccess(new GeoBean(Code.NO_DATA, Collections.emptyList()));
            return;
        }
        List<GeoBean.LocationBean> cities = new ArrayList<>();
        cities.add(new GeoBean.LocationBean(id, setting.getProperty("city.adm2", "")));
        listener.onSuccess(new GeoBean(Code.OK, cities));
    }

    public static void getWeatherNow(Context context, String location, Lang lang, Unit unit,
                                     OnResultWeatherNowListener listener) {
        Properties setting = load(context, listener::onError);
        if (setting == null) {
            return;
        }
        Code code = check(setting, location);
        String text = setting.getProperty("now.text");
        String temp = setting.getProperty("now.temp");
        if (code == Code.OK && (text == null || temp == null)) {
            code = Code.NO_DATA;
        }
        listener.onSuccess(new WeatherNowBean(code, code == Code.OK ? new WeatherNowBean.NowBaseBean(text, temp) : null));
    }

    public static void getWeather3D(Context context, String location, Lang lang, Unit unit,
                                    OnResultWeatherDailyListener listener) {
        Properties setting = load(context, listener::onError);
        if (setting == null) {
            return;
        }
        Code code = check(setting, location);
        List<WeatherDailyBean.DailyBean> days = new ArrayList<>();
        for (int day = 1; day <= 3 && code == Code.OK; day++) {
            String max = setting.getProperty("day" + day + ".tempMax");
            String min = setting.getProperty("day" + day + ".tempMin");
            if (max == null || min == null) {
                break;
            }
            days.add(new WeatherDailyBean.DailyBean(max, min));
        }
        if (code == Code.OK && days.isEmpty()) {
            code = Code.NO_DATA;
        }
        listener.onSuccess(new WeatherDailyBean(code, days));
    }

    private static Code check(Properties setting, String location) {
        String id = setting.getProperty("city.id");
        if (id == null) {
            return Code.NO_DATA;
        }
        return id.equals(location) ? Code.OK : Code.NOT_FOUND;
    }

    /** The setting file, or null after handing the read error to onError. */
    private static Properties load(Context context, Consumer<Throwable> onError) {
        String path = System.getProperty("qweather.config");
        File file = path != null ? new File(path) : new File(context.getFilesDir(), "qweather.properties");
        Properties setting = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            setting.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            onError.accept(e);
            return null;
        }
        return setting;
    }
}
