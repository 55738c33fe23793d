package com.zaldafen.x_fitness_app.entity;

/**
 * One period of the statistics pages: its label and its start in epoch milliseconds.
 */
public class DateUTC {
    private String date;
    private long utc;

    public DateUTC(String date, long utc) {
        this.date = date;
        this.utc = utc;
    }

    public String getDate() {
        return date;
    }

    public long getUtc() {
        return utc;
    }
}
