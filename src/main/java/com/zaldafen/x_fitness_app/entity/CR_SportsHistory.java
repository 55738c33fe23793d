/*
 * In-memory record of one sports session: timestamp, distance, duration in seconds, calories, a
 * numeric type and an id. Values are stored as given; no method converts units or checks ranges.
 */
package com.zaldafen.x_fitness_app.entity;

public class CR_SportsHistory {
    private  long id;
    /**
     *时间戳
     */
    private  long sTimestamp;
    /**
     *距离
     */
    private float sDistance;
    /**
     *时长 秒
     */
    private int sTime;
    /**
     *卡路里
     */
    private int sCalorie;

    /**
     *类型
     */
    private int mType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getsTimestamp() {
        return sTimestamp;
    }

    public void setsTimestamp(long sTimestamp) {
        this.sTimestamp = sTimestamp;
    }


    public float getsDistance() {
        return sDistance;
    }

    public void setsDistance(float sDistance) {
        this.sDistance = sDistance;
    }

    public int getsTime() {
        return sTime;
    }

    public void setsTime(int sTime) {
        this.sTime = sTime;
    }

    public int getsCalorie() {
        return sCalorie;
    }

    public void setsCalorie(int sCalorie) {
        this.sCalorie = sCalorie;
    }

    /**
     * Accessor names drop the field's m prefix: getType and setType read and write mType.
     */
    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * Leaves id at its default 0; the six-argument form is the only constructor that sets it.
     */
    public CR_SportsHistory( long sTimestamp, float sDistance, int sTime, int sCalorie, int mType) {

        this.sTimestamp = sTimestamp;
        this.sDistance = sDistance;
        this.sTime = sTime;
        this.sCalorie = sCalorie;
        this.mType = mType;
    }

    public CR_SportsHistory(long id, long sTimestamp, float sDistance, int sTime, int sCalorie, int mType) {
        this.id = id;
        this.sTimestamp = sTimestamp;
        this.sDistance = sDistance;
        this.sTime = sTime;
        this.sCalorie = sCalorie;
        this.mType = mType;
    }

    /**
     * Leaves every field at 0 until setters fill them.
     */
    public CR_SportsHistory() {
    }
}
