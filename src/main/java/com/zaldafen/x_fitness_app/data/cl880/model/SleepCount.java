/*
 * Holds a long count paired with the string value SleepInt, both set at construction and
 * changeable through setters.
 */
package com.zaldafen.x_fitness_app.data.cl880.model;

public class SleepCount {

    private long count;

    private String SleepInt;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getSleepInt() {
        return SleepInt;
    }

    public void setSleepInt(String sleepInt) {
        SleepInt = sleepInt;
    }

    /**
     * There is no no-argument constructor, so every instance starts with both values supplied.
     */
    public SleepCount(long count, String sleepInt) {
        this.count = count;
        SleepInt = sleepInt;
    }
}
