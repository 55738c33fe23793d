// Stand-in for the device SDK (com.android.chileaf, not served): byte arrays as text for logs.
package com.android.chileaf.bluetooth.connect.utils;

public class ParserUtils {

    /** Hex pairs joined by '-', e.g. {0x0A, 0xFF} gives "0A-FF"; null gives "". */
    public static String parse(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
