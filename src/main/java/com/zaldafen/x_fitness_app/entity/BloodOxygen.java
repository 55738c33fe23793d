package com.zaldafen.x_fitness_app.entity;

import java.io.Serializable;

/**
 * One spot test, handed from the search screen to the details screen. timestamp is in epoch
 * seconds.
 */
public class BloodOxygen implements Serializable {
    private int bloodOxygenValue;
    private long timestamp;
    private double bodyTemperature;

    public int getBloodOxygenValue() {
        return bloodOxygenValue;
    }

    public void setBloodOxygenValue(int bloodOxygenValue) {
        this.bloodOxygenValue = bloodOxygenValue;
    }

    public void setBodyTemperature(double bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
