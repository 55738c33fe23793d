package com.donkingliang.consecutivescroller1.widget;

import java.util.Date;

/**
 * Told each time the time in DatePickDialog's pickers changes.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
