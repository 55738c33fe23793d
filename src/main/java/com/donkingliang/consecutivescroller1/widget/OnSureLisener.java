package com.donkingliang.consecutivescroller1.widget;

import java.util.Date;

/**
 * Told the picked time when DatePickDialog's confirm button is pressed.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
