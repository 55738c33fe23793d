/*
 * Carries one exercise-session record as plain fields, including heart rates, paces, calories,
 * distance, duration, rope and run counters, steps, temperature and weather. Two long constructors
 * fill every data field, and only the second also sets id. The accessors copy values in and out
 * with no validation, unit conversion or derived values.
 */
package com.zaldafen.x_fitness_app.entity;

public class History {
    /**
     * Left at 0 by the no-argument constructor and by the constructor without id. Only the
     * 26-argument constructor and setId give it a value.
     */
    private long id;
    /**
     * The only reference-typed field, so it is the only one that can be null; a
     * default-constructed History returns null from getAltitudeRange.
     */
    private String altitudeRange;
    private int avgHeartRate;
    /**
     * avgPace and fastestPace are double but slowestPace below is int, so a fractional slowest
     * pace must be rounded or cast before setSlowestPace accepts it.
     */
    private double avgPace;
    private double calories;
    private long continueNum;
    private double distance;
    private long duration;
    private double fastestPace;
    /**
     * Declared after fastestPace, yet both constructors take experienceValue before fastestPace.
     * Follow the constructor order, not this field order, when passing arguments.
     */
    private long experienceValue;
    private int interruptNum;
    /**
     * Eight int parameters run in a row from maxHeartRate to slowestPace in both constructors.
     * Swapping two of them still compiles and silently stores the values in the wrong fields.
     */
    private int maxHeartRate;
    private int minHeartRate;
    private int motionType;
    private int number;
    private int ropeFrequency;
    private int ropeType;
    private int runType;
    private int slowestPace;
    private long startTime;
    private int step;
    private int stepFrequency;
    private int stride;
    private int temperature;
    private int uphillMileage;
    private int weatherType;

    public History() {
    }

    /**
     * Fills all 25 data fields in parameter order and leaves id at 0. A long passed where
     * fastestPace is expected still compiles, because it widens to double. A double in the
     * experienceValue slot does not compile, which catches that one swap.
     */
    public History(String altitudeRange, int avgHeartRate, double avgPace, double calories, long continueNum, double distance, long duration, long experienceValue, double fastestPace, int interruptNum, int maxHeartRate, int minHeartRate, int motionType, int number, int ropeFrequency, int ropeType, int runType, int slowestPace, long startTime, int step, int stepFrequency, int stride, int temperature, int uphillMileage, int weatherType) {
        this.altitudeRange = altitudeRange;
        this.avgHeartRate = avgHeartRate;
        this.avgPace = avgPace;
        this.calories = calories;
        this.continueNum = continueNum;
        this.distance = distance;
        this.duration = duration;
        this.experienceValue = experienceValue;
        this.fastestPace = fastestPace;
        this.interruptNum = interruptNum;
        this.maxHeartRate = maxHeartRate;
        this.minHeartRate = minHeartRate;
        this.motionType = motionType;
        this.number = number;
        this.ropeFrequency = ropeFrequency;
        this.ropeType = ropeType;
        this.runType = runType;
        this.slowestPace = slowestPace;
        this.startTime = startTime;
        this.step = step;
        this.stepFrequency = stepFrequency;
        this.stride = stride;
        this.temperature = temperature;
        this.uphillMileage = uphillMileage;
        this.weatherType = weatherType;
    }

    /**
     * Works like the other constructor but takes id as an extra first argument. A call with 26
     * arguments lands here, and one with 25 lands on the other constructor.
     */
    public History(long id, String altitudeRange, int avgHeartRate, double avgPace, double calories, long continueNum, double distance, long duration, long experienceValue, double fastestPace, int interruptNum, int maxHeartRate, int minHeartRate, int motionType, int number, int ropeFrequency, int ropeType, int runType, int slowestPace, long startTime, int step, int stepFrequency, int stride, int temperature, int uphillMileage, int weatherType) {
        this.id = id;
        this.altitudeRange = altitudeRange;
        this.avgHeartRate = avgHeartRate;
        this.avgPace = avgPace;
        this.calories = calories;
        this.continueNum = continueNum;
        this.distance = distance;
        this.duration = duration;
        this.experienceValue = experienceValue;
        this.fastestPace = fastestPace;
        this.interruptNum = interruptNum;
        this.maxHeartRate = maxHeartRate;
        this.minHeartRate = minHeartRate;
        this.motionType = motionType;
        this.number = number;
        this.ropeFrequency = ropeFrequency;
        this.ropeType = ropeType;
        this.runType = runType;
        this.slowestPace = slowestPace;
        this.startTime = startTime;
        this.step = step;
        this.stepFrequency = stepFrequency;
        this.stride = stride;
        this.temperature = temperature;
        this.uphillMileage = uphillMileage;
        this.weatherType = weatherType;
    }

    public long getId() {
        return id;
    }

    /**
     * The way to give an id to an object built with the 25-argument constructor.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getAltitudeRange() {
        return altitudeRange;
    }

    public void setAltitudeRange(String altitudeRange) {
        this.altitudeRange = altitudeRange;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public long getContinueNum() {
        return continueNum;
    }

    public void setContinueNum(long continueNum) {
        this.continueNum = continueNum;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getFastestPace() {
        return fastestPace;
    }

    public void setFastestPace(double fastestPace) {
        this.fastestPace = fastestPace;
    }

    public int getInterruptNum() {
        return interruptNum;
    }

    public void setInterruptNum(int interruptNum) {
        this.interruptNum = interruptNum;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public int getMotionType() {
        return motionType;
    }

    public void setMotionType(int motionType) {
        this.motionType = motionType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getRopeFrequency() {
        return ropeFrequency;
    }

    public void setRopeFrequency(int ropeFrequency) {
        this.ropeFrequency = ropeFrequency;
    }

    public int getRopeType() {
        return ropeType;
    }

    public void setRopeType(int ropeType) {
        this.ropeType = ropeType;
    }

    public int getRunType() {
        return runType;
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    public int getSlowestPace() {
        return slowestPace;
    }

    /**
     * Takes an int, unlike the double pace setters, so the caller must round a value such as 4.5
     * itself. A plain (int) cast truncates 4.5 to 4.
     */
    public void setSlowestPace(int slowestPace) {
        this.slowestPace = slowestPace;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * A long with no unit fixed by this class; it is stored and returned unchanged.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(int stepFrequency) {
        this.stepFrequency = stepFrequency;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getUphillMileage() {
        return uphillMileage;
    }

    public void setUphillMileage(int uphillMileage) {
        this.uphillMileage = uphillMileage;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public double getAvgPace() {
        return avgPace;
    }

    /**
     * Accepts any double, including negatives and NaN. No check here keeps avgPace between
     * fastestPace and slowestPace.
     */
    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public long getExperienceValue() {
        return experienceValue;
    }

    /**
     * A long, while interruptNum and most counters are int. A value above Integer.MAX_VALUE fits
     * here but would overflow in those int fields.
     */
    public void setExperienceValue(long experienceValue) {
        this.experienceValue = experienceValue;
    }
}
