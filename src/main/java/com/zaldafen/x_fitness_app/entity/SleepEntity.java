/*
 * Immutable pair of a long utc value and an int actions count; the no-argument constructor leaves
 * both at 0.
 */
package com.zaldafen.x_fitness_app.entity;

public class SleepEntity {

    /**
     * utc : 0
     * actions : 0
     */

    private long utc;
    private int actions;

    public SleepEntity(long utc, int actions) {
        this.utc = utc;
        this.actions = actions;
    }

    public SleepEntity() {
    }

    public long getUtc() {
        return utc;
    }

    public int getActions() {
        return actions;
    }
}
