package com.zaldafen.x_fitness_app.data.cl880.model;

/** One day of step and calorie totals read from the wearable; utc in seconds. */
public class HistoryOfSport {

    public long utc;
    public long step;
    public long calorie;

    public HistoryOfSport() {
    }

    public HistoryOfSport(long utc, long step, long calorie) {
        this.utc = utc;
        this.step = step;
        this.calorie = calorie;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public void setCalorie(long calorie) {
        this.calorie = calorie;
    }
}
