/*
 * Serializable value holder for one run reading. It carries heart rate, pace, distance, elapsed
 * time and an isWatchType int, fixed at construction and exposed by getters.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsEntity;

import java.io.Serializable;

public class RunSports implements Serializable {

    private int realHr;
    private double realPace;
    private double realDistance;
    private long realTime;
    /**
     * Stays 0 when built with the no-argument constructor, and every other field is then 0 as
     * well.
     */
    private int isWatchType = 0;

    public RunSports() {
    }

    public RunSports(int realHr, double realPace, double realDistance, long realTime, int isWatchType) {
        this.realHr = realHr;
        this.realPace = realPace;
        this.realDistance = realDistance;
        this.realTime = realTime;
        this.isWatchType = isWatchType;
    }

    public int getRealHr() {
        return realHr;
    }

    public double getRealPace() {
        return realPace;
    }

    public double getRealDistance() {
        return realDistance;
    }

    public long getRealTime() {
        return realTime;
    }

    public int getIsWatchType() {
        return isWatchType;
    }
}
