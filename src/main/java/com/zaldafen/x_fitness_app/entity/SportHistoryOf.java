/*
 * Mutable record of a step total and a calorie total for one utc value, all stored as long, with
 * plain accessors.
 */
package com.zaldafen.x_fitness_app.entity;

public class SportHistoryOf {
    private long step;
    /**
     * A long, so any fractional calories are lost before they reach this field. A caller that
     * casts 12.7 stores 12.
     */
    private long calorie;
    private long utc;

    public SportHistoryOf(long step, long calorie, long utc) {
        this.step = step;
        this.calorie = calorie;
        this.utc = utc;
    }

    public SportHistoryOf() {
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public long getCalorie() {
        return calorie;
    }

    public void setCalorie(long calorie) {
        this.calorie = calorie;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }
}
