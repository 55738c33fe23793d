// Stand-in for the device SDK (com.android.chileaf, not served): one stored heart-rate sample.
package com.android.chileaf.fitness.model;

public class HistoryOfHeartRate {
    /** Real epoch seconds. */
    public long utc;
    /** Beats per minute; 0 when nothing was measured. */
    public int heartRate;

    public HistoryOfHeartRate(long utc, int heartRate) {
        this.utc = utc;
        this.heartRate = heartRate;
    }
}
