/*
 * Holds one swimming record as a LitePal model, where extending LitePalSupport lets it be stored
 * through LitePal's inherited operations with these fields as its data. Every field has a plain
 * getter and setter with no checks, so any value is accepted, including negatives and null lists.
 * The maximum, minimum and average heart rate and pace sit beside the heartRates and paces lists
 * but are never computed from them here, so callers must keep the two in step.
 */
package com.zaldafen.x_fitness_app.data.entity;

import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

public class Swimming extends LitePalSupport {

    private int strokeRate;

    private long time;

    private int poolType;

    /**
     * avgPaceMinute and avgPaceSeconds are independent of the double avgPace below, and setting
     * one does not update the other.
     */
    private int avgPaceMinute;

    private int avgPaceSeconds;

    private int thrashNumber;

    private double avgSwimmingSpeed;

    private int numberOfStrokes;

    private int lengthOfStroke;

    private int onWrist;

    private double calorie;

    private long mid;

    /**
     * These three values are set by callers and are not derived from heartRates, so an empty list
     * can coexist with nonzero rates.
     */
    private int maxHeartRate;

    private int minHeartRate;

    private int avgHeartRate;

    /**
     * This starts as an empty list, so getHeartRates returns a list rather than null until a
     * setter passes null.
     */
    private ArrayList<Integer> heartRates = new ArrayList<>();

    /**
     * maxPace, minPace and avgPace are stored as given. Nothing here derives them from paces or
     * compares them to each other.
     */
    private double maxPace;

    private double minPace;

    private double avgPace;

    /**
     * This starts empty for the same reason as heartRates, so callers can add to it without first
     * calling setPaces.
     */
    private ArrayList<Double> paces = new ArrayList<>();

    private int swimmingStroke;

    public int getStrokeRate() {
        return strokeRate;
    }

    public void setStrokeRate(int strokeRate) {
        this.strokeRate = strokeRate;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPoolType() {
        return poolType;
    }

    public void setPoolType(int poolType) {
        this.poolType = poolType;
    }

    public int getAvgPaceMinute() {
        return avgPaceMinute;
    }

    public void setAvgPaceMinute(int avgPaceMinute) {
        this.avgPaceMinute = avgPaceMinute;
    }

    public int getAvgPaceSeconds() {
        return avgPaceSeconds;
    }

    public void setAvgPaceSeconds(int avgPaceSeconds) {
        this.avgPaceSeconds = avgPaceSeconds;
    }

    public int getThrashNumber() {
        return thrashNumber;
    }

    public void setThrashNumber(int thrashNumber) {
        this.thrashNumber = thrashNumber;
    }

    public double getAvgSwimmingSpeed() {
        return avgSwimmingSpeed;
    }

    public void setAvgSwimmingSpeed(double avgSwimmingSpeed) {
        this.avgSwimmingSpeed = avgSwimmingSpeed;
    }

    public int getNumberOfStrokes() {
        return numberOfStrokes;
    }

    public void setNumberOfStrokes(int numberOfStrokes) {
        this.numberOfStrokes = numberOfStrokes;
    }

    public int getLengthOfStroke() {
        return lengthOfStroke;
    }

    public void setLengthOfStroke(int lengthOfStroke) {
        this.lengthOfStroke = lengthOfStroke;
    }

    public int getOnWrist() {
        return onWrist;
    }

    public void setOnWrist(int onWrist) {
        this.onWrist = onWrist;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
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

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    /**
     * This returns the stored list itself, so adding to the returned list changes this record.
     */
    public ArrayList<Integer> getHeartRates() {
        return heartRates;
    }

    /**
     * The caller's list is kept by reference, so the caller's later edits to it show up in this
     * record.
     */
    public void setHeartRates(ArrayList<Integer> heartRates) {
        this.heartRates = heartRates;
    }

    public double getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(double maxPace) {
        this.maxPace = maxPace;
    }

    public double getMinPace() {
        return minPace;
    }

    public void setMinPace(double minPace) {
        this.minPace = minPace;
    }

    public double getAvgPace() {
        return avgPace;
    }

    public void setAvgPace(double avgPace) {
        this.avgPace = avgPace;
    }

    public ArrayList<Double> getPaces() {
        return paces;
    }

    /**
     * Like setHeartRates, this keeps the given list reference and accepts null.
     */
    public void setPaces(ArrayList<Double> paces) {
        this.paces = paces;
    }

    public int getSwimmingStroke() {
        return swimmingStroke;
    }

    public void setSwimmingStroke(int swimmingStroke) {
        this.swimmingStroke = swimmingStroke;
    }
}
