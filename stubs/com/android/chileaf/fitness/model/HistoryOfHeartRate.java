// Stand-in for the device SDK (com.android.chileaf, not served): one stored heart-rate sample.
package com.android.chileaf.fitness.model;

public class HistoryOfHeartRate {
    /** Beats per minute; 0 when nothing was measured. */
    public int heartRate;

    /** No screen shows the sample's time (utc, epoch seconds). */
    public HistoryOfHeartRate(long utc, int heartRate) {
        this.heartRate = heartRate;
    }
}
