/*
 * In-memory body-fat record that adds a timestamp and an Id to the measurement fields BodyFat
 * holds, with the standard grade kept as a String. It is filled either through one of two long
 * constructors or field by field through setters, and it does not extend LitePalSupport. The two
 * constructors take their arguments in different orders, so callers must follow the exact
 * signature they use.
 */
package com.zaldafen.x_fitness_app.entity;

public class CREATE_BodyFat {

    /**
     *时间戳
     */
    private  long sTimestamp;
    /**
     * 体重 kg
     */
    private  float  weight;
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
    private String standard;
    /**
     *身体年龄
     */
    private int physicalAge;

    public int getPhysicalAge() {
        return physicalAge;
    }

    public void setPhysicalAge(int physicalAge) {
        this.physicalAge = physicalAge;
    }

    /**
     * Returns the grade as text; BodyFat keeps it as a double, so a value moved between the two
     * must be converted.
     */
    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * Stays 0 when the first full constructor or the no-argument one is used, because only the
     * second full constructor and setId assign it.
     */
    private long Id;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public float getWeight() {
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

    public long getsTimestamp() {
        return sTimestamp;
    }

    public void setsTimestamp(long sTimestamp) {
        this.sTimestamp = sTimestamp;
    }

    /**
     * Takes physicalAge right after percentAge and takes no id, so Id keeps its default 0. An int
     * argument widens to float silently, so swapping physicalAge with its neighbouring float still
     * compiles when both values are whole numbers. For example, meaning physicalAge 30 and
     * proteinContent 20 but passing 20 then 30 stores physicalAge 20 and proteinContent 30.0.
     */
    public CREATE_BodyFat(long sTimestamp, float weight, float waterContent, float protein, float bmi, float visceralFat, float percentAge, int physicalAge, float proteinContent, float sf, float boneDensity, float muscleContent, float humidity, float adc,String standard) {
        this.sTimestamp = sTimestamp;
        this.weight = weight;
        this.waterContent = waterContent;
        this.protein = protein;
        this.bmi = bmi;
        this.visceralFat = visceralFat;
        this.percentAge = percentAge;
        this.proteinContent = proteinContent;
        this.sf = sf;
        this.boneDensity = boneDensity;
        this.muscleContent = muscleContent;
        this.humidity = humidity;
        this.adc = adc;
        this.standard=standard;
        this.physicalAge=physicalAge;
    }

    /**
     * Takes percentAge straight before proteinContent and places id, standard and physicalAge
     * last, so it is the only constructor that sets Id. A call written in the first constructor's
     * order will not match this one, because the long and String positions differ.
     */
    public CREATE_BodyFat(long sTimestamp, float weight, float waterContent, float protein, float bmi, float visceralFat, float percentAge, float proteinContent, float sf, float boneDensity, float muscleContent, float humidity, float adc, long id,String standard,int physicalAge) {
        this.sTimestamp = sTimestamp;
        this.weight = weight;
        this.waterContent = waterContent;
        this.protein = protein;
        this.bmi = bmi;
        this.visceralFat = visceralFat;
        this.percentAge = percentAge;
        this.proteinContent = proteinContent;
        this.sf = sf;
        this.boneDensity = boneDensity;
        this.muscleContent = muscleContent;
        this.humidity = humidity;
        this.adc = adc;
        Id = id;
        this.standard=standard;
        this.physicalAge=physicalAge;
    }

    /**
     * Leaves every number at 0 and standard null until setters run.
     */
    public CREATE_BodyFat() {
    }
}
