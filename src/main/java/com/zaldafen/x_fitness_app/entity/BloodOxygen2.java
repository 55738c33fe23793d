package com.zaldafen.x_fitness_app.entity;

/**
 * One blood oxygen reading of the server's history; createTime is in epoch seconds. No screen shows the
 * weather fields.
 */
public class BloodOxygen2 {
    private long id;
    private int oxyValue;
    private long createTime;

    public BloodOxygen2(long id, int oxyValue, int weatherType, int temperature, long createTime) {
        this.id = id;
        this.oxyValue = oxyValue;
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public int getOxyValue() {
        return oxyValue;
    }

    /**
     * The reading's createTime, in epoch seconds.
     */
    public long getTime() {
        return createTime;
    }
}
