/*
 * LitePal-persisted body-composition measurement holding weight, water, protein, BMI, fat and
 * muscle figures, a standard grade, a physical age and a long mid. Extending LitePalSupport lets
 * LitePal store each instance as a table row built from these fields. Every field sits behind a
 * plain getter and setter pair. No method checks a range or derives one value from another, so
 * whatever a setter receives is stored as is.
 */
package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

public class BodyFat extends LitePalSupport {
    /**
     * 体重 kg
     */
    private float  weight;

    /**
     *水分
     */
    private float waterContent;
    /**
     *蛋白
     */
    private float protein;
    /**
     *BMI 体重指数
     */
    private float bmi;
    /**
     *内脏脂肪等级
     */
    private float visceralFat;
    /**
     *体年龄 年龄
     */
    private float percentAge;
    /**
     *蛋白率
     */
    private float proteinContent;
    /**
     *皮下脂肪等级
     */
    private float sf;
    /**
     *骨密度 kg/cm2
     */
    private float boneDensity;
    /**
     *骨骼肌 率 %
     */
    private float muscleContent;
    /**
     *体湿
     */
    private float humidity;
    /**
     *全身脂肪率 %
     */
    private float adc;
    /**
     *标准 0\1\2 -5过轻 -4过轻 -3过轻 -2偏瘦 -1偏瘦 0标准 1偏胖 2超标 3肥胖 4重度肥胖 5非常肥胖
     */
    private double standard;
    /**
     *身体年龄
     */
    private int physicalAge;

    /**
     * Set only through setMid and persisted as a column like the other fields.
     */
    private long mid;


    /**
     * Returns the float field widened to double, so the getter and setter types differ. A caller
     * that reads weight and writes it back must cast to float, which drops any extra precision
     * gained from double arithmetic in between.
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

    /**
     * Kept as a double here, while CREATE_BodyFat keeps the same grade as a String, so copying
     * between the two classes needs a conversion. For example, the grade -2 arrives as "-2.0"
     * through String.valueOf(double).
     */
    public double getStandard() {
        return standard;
    }

    public void setStandard(double standard) {
        this.standard = standard;
    }

    public int getPhysicalAge() {
        return physicalAge;
    }

    public void setPhysicalAge(int physicalAge) {
        this.physicalAge = physicalAge;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }
}
