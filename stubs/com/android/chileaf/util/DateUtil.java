// Stand-in for the device SDK (com.android.chileaf, not served): the devices keep local time as epoch seconds.
package com.android.chileaf.util;

import java.util.TimeZone;

public class DateUtil {

    /** Now in epoch seconds shifted by the local zone offset, the clock the devices show. */
    public static long getZoneUTC() {
        long now = System.currentTimeMillis();
        return (now + TimeZone.getDefault().getOffset(now)) / 1000;
    }

    /** Turns a device time (local epoch seconds) back into real epoch seconds. */
    public static long restoreZoneUTC(long zoneUTC) {
        return zoneUTC - TimeZone.getDefault().getOffset(zoneUTC * 1000) / 1000;
    }
}
