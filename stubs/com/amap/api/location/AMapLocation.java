// Stand-in for AMap's com.amap.api.location.AMapLocation (AMap location needs AMap's servers): a platform fix with an error code.
package com.amap.api.location;

import android.location.Location;

/** Error code 0 means a valid fix; otherwise getErrorInfo says what went wrong. */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
