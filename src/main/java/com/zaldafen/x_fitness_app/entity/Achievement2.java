/*
 * Holds one second-level achievement item: a name, an int src, long total and real counts, a
 * boolean flag and an int ropeBoolean. Plain accessors read and write these values with no checks
 * or derived values.
 */
package com.zaldafen.x_fitness_app.entity;

public class Achievement2 {

    /**
     * aName : ""
     * total : 0
     * real : 0
     * isBool : true
     */

    private String aName = "";
    private int src;
    private long total;
    private long real;
    private boolean isBool;
    private int ropeBoolean;

    public Achievement2() {
    }

    /**
     * Leaves ropeBoolean at its default of 0. Use the six-argument form when that value matters.
     */
    public Achievement2(String aName, int src, long total, long real, boolean isBool) {
        this.aName = aName;
        this.src = src;
        this.total = total;
        this.real = real;
        this.isBool = isBool;
    }

    public Achievement2(String aName, int src, long total, long real, boolean isBool, int ropeBoolean) {
        this.aName = aName;
        this.src = src;
        this.total = total;
        this.real = real;
        this.isBool = isBool;
        this.ropeBoolean = ropeBoolean;
    }

    public String getAName() {
        return aName;
    }

    public void setAName(String aName) {
        this.aName = aName;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getReal() {
        return real;
    }

    public void setReal(long real) {
        this.real = real;
    }

    /**
     * The accessor pair for the isBool field is named isBool and setBool, not isIsBool.
     */
    public boolean isBool() {
        return isBool;
    }

    public void setBool(boolean bool) {
        isBool = bool;
    }

    /**
     * Returns the stored int unchanged; despite the is prefix it does not turn the value into a
     * boolean.
     */
    public int isRopeBoolean() {
        return ropeBoolean;
    }

    public void setRopeBoolean(int ropeBoolean) {
        this.ropeBoolean = ropeBoolean;
    }
}
