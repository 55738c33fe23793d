package com.zaldafen.x_fitness_app.data.cl880.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A sleep record: utc (ms) starts the first 5-minute slot and actions holds one value per slot.
 * utc1 and actionsList are filled by the sleep page when it merges records.
 */
public class HistorySleep {

    public long utc;
    public long utc1;
    public int[] actions;
    public List<Integer> actionsList = new ArrayList<>();

    public HistorySleep() {
    }

    public HistorySleep(long utc, int[] actions) {
        this.utc = utc;
        this.actions = actions;
    }
}
