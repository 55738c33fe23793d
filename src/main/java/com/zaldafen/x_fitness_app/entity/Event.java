/*
 * Plain data holder for one event entry: a title and text, a Unix timestamp, hour and minute, a
 * week value and a switch, times and remind flags, and an index. Its accessors store and return
 * values without checks or conversion.
 */
package com.zaldafen.x_fitness_app.entity;

public class Event {
    private String title = "";
    private long UnixTimestamp;
    private long hour;
    private long minute;
    /**
     * week starts at 0, and title and txt start non-null, so a default-constructed Event returns
     * non-null from getTitle and getTxt until a setter passes null.
     */
    private long week = 0;
    private boolean Sw;
    private boolean times;
    private boolean remind;
    private long index;
    private String txt = "";

    public Event() {
    }

    /**
     * Sets every field except times, which stays false; call setTimes afterwards when it is
     * needed.
     */
    public Event(String title, long unixTimestamp, long hour, long minute, long week, boolean sw, boolean remind, long index, String txt) {
        this.title = title;
        UnixTimestamp = unixTimestamp;
        this.hour = hour;
        this.minute = minute;
        this.week = week;
        Sw = sw;
        this.remind = remind;
        this.index = index;
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * Returns the value as stored, in whatever unit the caller passed; no conversion between
     * seconds and milliseconds happens here.
     */
    public long getUnixTimestamp() {
        return UnixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        UnixTimestamp = unixTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getWeek() {
        return week;
    }

    public void setWeek(long week) {
        this.week = week;
    }

    public boolean getSw() {
        return Sw;
    }

    public void setSw(boolean sw) {
        Sw = sw;
    }

    public boolean isTimes() {
        return times;
    }

    public void setTimes(boolean times) {
        this.times = times;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public long getHour() {
        return hour;
    }

    public void setHour(long hour) {
        this.hour = hour;
    }

    public long getMinute() {
        return minute;
    }

    public void setMinute(long minute) {
        this.minute = minute;
    }


}
