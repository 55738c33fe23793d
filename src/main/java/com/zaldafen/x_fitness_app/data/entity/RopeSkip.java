package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

/**
 * The details of a stored rope-skipping workout; mid is the id of its MainSport row.
 */
public class RopeSkip extends LitePalSupport {
    private long mid;
    private long numberOfLaps;
    private long calorie;
    private long time;

    public long getNumberOfLaps() {
        return numberOfLaps;
    }

    public long getCalorie() {
        return calorie;
    }

    public long getTime() {
        return time;
    }
}
