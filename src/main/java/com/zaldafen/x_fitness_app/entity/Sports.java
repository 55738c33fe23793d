/*
 * Mutable carrier for a workout summary: the producing screen fills it through setters and the
 * summary screen reads it back through getters. Because it is Serializable it can travel as an
 * Intent extra. Reference fields stay null and numeric fields stay zero until set, so a reader
 * sees 0 or null for anything never filled.
 */
package com.zaldafen.x_fitness_app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A finished run (sportType 1) or ride (4), handed to its summary screen. distance is in metres,
 * time in seconds, timestamp in epoch seconds; counts holds the seconds per heart-rate zone,
 * keyed "0" to "5".
 */
public class Sports implements Serializable {
    /**
     * The setters store the caller's list itself, not a copy, so later changes to that list show
     * through until the object is serialized.
     */
    private ArrayList<Double> pace;
    private double paveAvg;
    private double paceMax;
    private double paveMin;
    private ArrayList<Integer> heartRate;
    private double distance;
    private long time;
    private double calorie;
    private int steps;
    private int maxHeartRate;
    private int avgHeartRate;
    private int minHeartRate;
    private long timestamp;
    /**
     * Declared as Map, but serializing this object needs the concrete map to be Serializable, as
     * HashMap is. Any other map makes writing the object throw NotSerializableException.
     */
    private Map<String, Long> counts;
    private int sportType;
    private int cadence;

    public ArrayList<Double> getPace() {
        return pace;
    }

    public void setPace(ArrayList<Double> pace) {
        this.pace = pace;
    }

    public double getPaveAvg() {
        return paveAvg;
    }

    public void setPaveAvg(double paveAvg) {
        this.paveAvg = paveAvg;
    }

    public double getPaceMax() {
        return paceMax;
    }

    public void setPaceMax(double paceMax) {
        this.paceMax = paceMax;
    }

    public double getPaveMin() {
        return paveMin;
    }

    public void setPaveMin(double paveMin) {
        this.paveMin = paveMin;
    }

    public ArrayList<Integer> getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(ArrayList<Integer> heartRate) {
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

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, Long> getCounts() {
        return counts;
    }

    public void setCounts(Map<String, Long> counts) {
        this.counts = counts;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }
}
