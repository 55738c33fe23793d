/*
 * Serializable value holder for one ride reading. It carries crank cadence, pace, distance,
 * elapsed time and an isWatch int, all set only through the constructor and read back through
 * getters.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsEntity;

import java.io.Serializable;

public class RideRSports implements Serializable {

    private int crankCadence;
    private double realPace;
    private double realDistance;
    private long realTime;
    /**
     * Stays 0 when the no-argument constructor is used, and every other field then keeps the Java
     * default of 0.
     */
    private int isWatch = 0;

    public RideRSports() {
    }

    public RideRSports(int crankCadence, double realPace, double realDistance, long realTime, int isWatch) {
        this.crankCadence = crankCadence;
        this.realPace = realPace;
        this.realDistance = realDistance;
        this.realTime = realTime;
        this.isWatch = isWatch;
    }

    public int getCrankCadence() {
        return crankCadence;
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

    public int isWatch() {
        return isWatch;
    }
}
