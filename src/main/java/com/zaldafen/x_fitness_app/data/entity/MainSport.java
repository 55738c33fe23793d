package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One stored workout of a user (uid); its Sports or RopeSkip details point back through mid.
 */
public class MainSport extends LitePalSupport {
    private long id;
    private long uid;
    /**
     * Epoch milliseconds.
     */
    private long timestamp;
    private int sportType;

    public long getId() {
        return id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }
}
