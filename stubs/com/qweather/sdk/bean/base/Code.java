// Stand-in for the QWeather SDK's com.qweather.sdk.bean.base.Code (not served): result status.
package com.qweather.sdk.bean.base;

/** OK: answered; NO_DATA: the setting lacks the entry; NOT_FOUND: unknown city id. */
public enum Code {
    OK, NO_DATA, NOT_FOUND
}
