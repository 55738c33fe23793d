// Stand-in for the QWeather SDK's com.qweather.sdk.bean.base.Unit (not served); temperatures are given in °C.
package com.qweather.sdk.bean.base;

public enum Unit {
    METRIC
}
