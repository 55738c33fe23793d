/*
 * Plain value holder for one sleep entry: a long sTime, a SleepState string and a long SleepTime.
 * All three are set together by the constructor or one at a time through setters, and toString
 * prints all three.
 */
package com.zaldafen.x_fitness_app.data.cl880.model;

public class SleepOfHearRate {
    private long sTime;
    private String SleepState;

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public String getSleepState() {
        return SleepState;
    }

    public void setSleepState(String sleepState) {
        SleepState = sleepState;
    }

    public long getSleepTime() {
        return SleepTime;
    }

    public void setSleepTime(long sleepTime) {
        SleepTime = sleepTime;
    }

    /**
     * Declared after its accessors, which Java allows; the constructor still assigns it last.
     */
    private long SleepTime;

    public SleepOfHearRate(long sTime, String sleepState, long sleepTime) {
        this.sTime = sTime;
        SleepState = sleepState;
        SleepTime = sleepTime;
    }

    @Override
    public String toString() {
        return "SleepOfHearRate{" +
                "sTime=" + sTime +
                ", SleepState='" + SleepState + '\'' +
                ", SleepTime=" + SleepTime +
                '}';
    }
}
