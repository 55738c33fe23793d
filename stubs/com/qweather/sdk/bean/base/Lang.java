// Stand-in for the QWeather SDK's com.qweather.sdk.bean.base.Lang (not served); the local setting has one text per entry.
package com.qweather.sdk.bean.base;

public enum Lang {
    EN, ZH_HANS
}
