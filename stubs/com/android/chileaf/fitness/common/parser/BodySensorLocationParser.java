// Stand-in for the device SDK (com.android.chileaf, not served): Body Sensor Location (0x2A38) as text for logs.
package com.android.chileaf.fitness.common.parser;

import com.android.chileaf.bluetooth.connect.data.Data;

public class BodySensorLocationParser {
    private static final String[] LOCATIONS = {"Other", "Chest", "Wrist", "Finger", "Hand", "Ear Lobe", "Foot"};

    public static String parse(Data data) {
        final Integer value = data.getIntValue(Data.FORMAT_UINT8, 0);
        if (value == null) {
            return "Invalid data: " + data;
        }
        return value < LOCATIONS.length ? LOCATIONS[value] : "Reserved (" + value + ")";
    }
}
