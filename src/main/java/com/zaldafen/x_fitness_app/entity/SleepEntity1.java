/*
 * Immutable per-night sleep record whose four minute counts are fixed by the constructor and read
 * through getters. totalSleep is passed in, not summed from the others, so it need not equal deep
 * plus light plus awake.
 */
package com.zaldafen.x_fitness_app.entity;

/**
 * One night's sleep in minutes: deep, light, awake and the total.
 */
public class SleepEntity1 {
    private int deepSleepTime;
    private int lightSleepTime;
    private int soberTime;
    private int totalSleep;

    public SleepEntity1(int deepSleepTime, int lightSleepTime, int soberTime, int totalSleep) {
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.soberTime = soberTime;
        this.totalSleep = totalSleep;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public int getSoberTime() {
        return soberTime;
    }

    public int getTotalSleep() {
        return totalSleep;
    }
}
