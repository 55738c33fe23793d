/*
 * Blood-oxygen reading stored with a body temperature and a long mid. Extending LitePalSupport
 * lets LitePal persist each instance as a table row whose columns come from these fields, and the
 * setters store values unchanged.
 */
package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

public class BloodOxygen extends LitePalSupport {
    private int bloodOxygenValue;
    private long mid;
    private double bodyTemperature;

    public double getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(double bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public int getBloodOxygenValue() {
        return bloodOxygenValue;
    }

    public void setBloodOxygenValue(int bloodOxygenValue) {
        this.bloodOxygenValue = bloodOxygenValue;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }
}
