// Stand-in for the QWeather SDK's com.qweather.sdk.bean.base.Range (not served): the area a city lookup searches.
package com.qweather.sdk.bean.base;

public enum Range {
    WORLD
}
