// Stand-in for the device SDK (com.android.chileaf, not served): formatted logging.
package com.android.chileaf.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "chileaf";

    public static void w(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
