/*
 * Serializable summary for sharing: the exercise type, a time already formatted as text, and
 * either a distance or a lap count. Separate constructors set these, and there are no setters
 * afterwards.
 */
package com.zaldafen.x_fitness_app.entity;

import java.io.Serializable;

public class ShareEntity implements Serializable {

    //运动类型
    private int type;
    //运行距离
    private double distance;
    //圈数
    private long numberOfLaps;
    private String time;

    public int getType() {
        return type;
    }

    public double getDistance() {
        return distance;
    }

    public long getNumberOfLaps() {
        return numberOfLaps;
    }

    public String getTime() {
        return time;
    }

    public ShareEntity(int type, String time, double distance) {
        this.type = type;
        this.time = time;
        this.distance = distance;
    }

    /**
     * An int third argument picks this constructor, since long is more specific than double; pass
     * 3.0 to store a distance instead.
     */
    public ShareEntity(int type, String time, long numberOfLaps) {
        this.type = type;
        this.time = time;
        this.numberOfLaps = numberOfLaps;
    }

    public ShareEntity() {
    }
}
