/*
 * Records one body-composition reading as a LitePal model, in which each private field becomes a
 * column. Extending LitePalSupport gives the object LitePal's save and delete calls, and
 * Serializable lets a whole reading be passed between components. The accessors only copy values;
 * nothing here computes bmi, percentages or ages from the weight.
 */
package com.zaldafen.x_fitness_app.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class BodyFat extends LitePalSupport implements Serializable {

    /**
     * LitePal treats a long field named id as the table's primary key and assigns it on save, so a
     * new, unsaved object holds 0.
     */
    private long id;

    /**
     * 体重
     */
    private float weight;
    /**
     * 水含量
     */
    private float waterContent;
    /**
     * 蛋白质
     */
    private float protein;
    /**
     * bmi值
     */
    private float bmi;
    /**
     * 内脏脂肪
     */
    private float visceralFat;
    /**
     * 百分比
     */
    private float percentAge;
    /**
     * 蛋白质含量
     */
    private float proteinContent;
    /**
     * 皮下脂肪
     */
    private float sf;
    /**
     * 骨密度
     */
    private float boneDensity;
    /**
     * 肌肉含量
     */
    private float muscleContent;
    /**
     * 水分
     */
    private float humidity;

    /**
     * Stored as given, and no setter checks sign or range. A 0 left by the default constructor
     * therefore looks the same as a measured 0.
     */
    private float adc;
    private int standard;
    private int physicalAge;
    /**
     * A long whose unit this class does not fix, so readers must agree with whatever code wrote
     * it.
     */
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Widens the stored float to double on return, while setWeight takes a float. A value read
     * here must be cast back to float before it is passed to setWeight.
     */
    public double getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getWaterContent() {
        return waterContent;
    }

    public void setWaterContent(float waterContent) {
        this.waterContent = waterContent;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public float getVisceralFat() {
        return visceralFat;
    }

    public void setVisceralFat(float visceralFat) {
        this.visceralFat = visceralFat;
    }

    public float getPercentAge() {
        return percentAge;
    }

    public void setPercentAge(float percentAge) {
        this.percentAge = percentAge;
    }

    public float getProteinContent() {
        return proteinContent;
    }

    public void setProteinContent(float proteinContent) {
        this.proteinContent = proteinContent;
    }

    public float getSf() {
        return sf;
    }

    public void setSf(float sf) {
        this.sf = sf;
    }

    public float getBoneDensity() {
        return boneDensity;
    }

    public void setBoneDensity(float boneDensity) {
        this.boneDensity = boneDensity;
    }

    public float getMuscleContent() {
        return muscleContent;
    }

    public void setMuscleContent(float muscleContent) {
        this.muscleContent = muscleContent;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getAdc() {
        return adc;
    }

    public void setAdc(float adc) {
        this.adc = adc;
    }

    public int getStandard() {
        return standard;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public int getPhysicalAge() {
        return physicalAge;
    }

    public void setPhysicalAge(int physicalAge) {
        this.physicalAge = physicalAge;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
