/*
 * LitePal row with the details of one stored run or walk, tied to its MainSport row through mid.
 * It only holds data through plain getters and setters. Its three lists start empty, so the
 * getters return null only after a setter has stored null.
 */
package com.zaldafen.x_fitness_app.data.entity;

import java.util.ArrayList;

import org.litepal.crud.LitePalSupport;

/**
 * The details of a stored run or walk; mid is the id of its MainSport row.
 */
public class Sports extends LitePalSupport {
    /**
     * Set through setMid to the id of the MainSport row; LitePal assigns that id when the
     * MainSport row is saved.
     */
    private long mid;
    /**
     * Initialised empty so that getPace on a new object returns an empty list instead of null.
     */
    private ArrayList<Double> pace = new ArrayList<>();
    private ArrayList<Integer> heartRate = new ArrayList<>();
    private double distance;
    /**
     * Seconds.
     */
    private long time;
    private double calorie;
    private int steps;
    private int avgHeartRate;
    private int maxHeartRate;
    /**
     * Seconds in heart-rate zones 1 to 5.
     */
    private ArrayList<Integer> counts = new ArrayList<>();
    private long hrListCount;

    public void setMid(long mid) {
        this.mid = mid;
    }

    public ArrayList<Double> getPace() {
        return pace;
    }

    public void setPace(ArrayList<Double> pace) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here.
        this.pace = pace;
    }

    public ArrayList<Integer> getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(ArrayList<Integer> heartRate) {
        // Like setPace, stores the given reference without copying it.
        this.heartRate = heartRate;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public ArrayList<Integer> getCounts() {
        return counts;
    }

    public void setCounts(ArrayList<Integer> counts) {
        // Stores the given reference without copying it; this replaces the list that was built in
        // the field initialiser.
        this.counts = counts;
    }

    public long getHrListCount() {
        return hrListCount;
    }

    public void setHrListCount(long hrListCount) {
        this.hrListCount = hrListCount;
    }
}
