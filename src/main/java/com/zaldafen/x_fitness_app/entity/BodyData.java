/*
 * Immutable record of one body-composition measurement. The constructor sets every stored field,
 * and the getters read them back. There are no setters, so an updated measurement means a new
 * object. Apart from the id and the time, every measure is a double, and status is the only other
 * int kept.
 */
package com.zaldafen.x_fitness_app.entity;

/**
 * One weigh-in of the server's body fat history; createTime is in epoch seconds. No screen shows the
 * weather fields.
 */
public class BodyData {
    private long id;
    private double water;
    private double weight;
    private double protein;
    private double bmi;
    private double muscle;
    private double visceralFat;
    private double bodyFat;
    private double physicalAge;
    private double subcutaneousFat;
    private double humidity;
    private double boneDensity;
    private double adc;
    private int status;
    private long createTime;

    /**
     * The arguments are positional and mostly doubles, so swapping two of them, such as water and
     * weight, still compiles and stores the wrong values. weatherType and temperature sit between
     * adc and status, so shifting them by one misplaces status and createTime.
     */
    public BodyData(long id, double water, double weight, double protein, double bmi, double muscle,
                    double visceralFat, double bodyFat, double physicalAge, double subcutaneousFat,
                    double humidity, double boneDensity, double adc, int weatherType, int temperature,
                    int status, long createTime) {
        this.id = id;
        this.water = water;
        this.weight = weight;
        this.protein = protein;
        this.bmi = bmi;
        this.muscle = muscle;
        this.visceralFat = visceralFat;
        this.bodyFat = bodyFat;
        this.physicalAge = physicalAge;
        this.subcutaneousFat = subcutaneousFat;
        this.humidity = humidity;
        this.boneDensity = boneDensity;
        this.adc = adc;
        this.status = status;
        this.createTime = createTime;
    }

    public long getId() {
        return id;
    }

    public double getWater() {
        return water;
    }

    public double getWeight() {
        return weight;
    }

    public double getProtein() {
        return protein;
    }

    public double getBmi() {
        return bmi;
    }

    public double getMuscle() {
        return muscle;
    }

    public double getVisceralFat() {
        return visceralFat;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public double getPhysicalAge() {
        return physicalAge;
    }

    public double getSubcutaneousFat() {
        return subcutaneousFat;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getBoneDensity() {
        return boneDensity;
    }

    public double getAdc() {
        return adc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The weigh-in's createTime, in epoch seconds.
     */
    public long getTime() {
        return createTime;
    }
}
