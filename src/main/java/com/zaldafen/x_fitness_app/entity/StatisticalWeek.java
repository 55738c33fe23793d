/*
 * Pairs a long utc value with a days string. The accessors store and return both unchanged, and a
 * default-constructed object holds 0 and null.
 */
package com.zaldafen.x_fitness_app.entity;

public class StatisticalWeek {
    private long utc;
    private String days;

    public StatisticalWeek(long utc, String days) {
        this.utc = utc;
        this.days = days;
    }

    public StatisticalWeek() {
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
