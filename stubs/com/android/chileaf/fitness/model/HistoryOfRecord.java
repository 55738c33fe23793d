// Stand-in for the device SDK (com.android.chileaf, not served): one history record on a wearable.
package com.android.chileaf.fitness.model;

public class HistoryOfRecord {
    /** The record's start in the device's clock (local epoch seconds), as history requests send it back. */
    public long stamp;
    /** The same start as real epoch milliseconds. */
    public long record;
    /** 0 heart rate, 1 sport, 2 heart-rate test, 3 SpO2. */
    public int mode;

    /** utc is the stamp restored to real epoch seconds. */
    public HistoryOfRecord(long stamp, long utc, int type) {
        this.stamp = stamp;
        this.record = utc * 1000;
        this.mode = type;
    }
}
