package com.zaldafen.x_fitness_app.entity;

import java.io.Serializable;

/**
 * One spot test, handed from the search screen to the details screen. timestamp is in epoch
 * seconds.
 */
public class BloodOxygen implements Serializable {
    private int bloodOxygenValue;
    private long timestamp;

    public int getBloodOxygenValue() {
        return bloodOxygenValue;
    }

    public void setBloodOxygenValue(int bloodOxygenValue) {
        this.bloodOxygenValue = bloodOxygenValue;
    }

    /** The details screen shows no temperature. */
    public void setBodyTemperature(double bodyTemperature) {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
