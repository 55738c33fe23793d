/*
 * Read-only summary of one stored history entry, used for several exercise types. Each constructor
 * sets id, type and timestamp plus only the measurements that entry needs, leaving the rest at 0,
 * and only standard has a setter. The Java types of the trailing arguments decide which
 * constructor runs.
 */
package com.zaldafen.x_fitness_app.entity;

public class HistoryEntity {


    //数据库id
    private long id;
    //运动类型
    private int type;
    //起始时间戳
    private long timestamp;
    //运行距离
    private double distance;
    //圈数
    private long numberOfLaps;
    private double weight;
    private double standard;
    private long time;
    //消耗卡路里
    private double calorie;
    private int bloodOxygenValue;

    public int getMaxHr() {
        return maxHr;
    }

    private int maxHr;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getDistance() {
        return distance;
    }

    public long getNumberOfLaps() {
        return numberOfLaps;
    }

    public long getTime() {
        return time;
    }

    public double getCalorie() {
        return calorie;
    }

    public double getWeight() {
        return weight;
    }

    public int getBloodOxygenValue() {
        return bloodOxygenValue;
    }

    public double getStandard() {
        return standard;
    }

    public void setStandard(double standard) {
        this.standard = standard;
    }

    /**
     * Chosen when the fifth argument is a double. new HistoryEntity(1L, 2, t, 60L, 3.5) stores a
     * distance of 3.5 and leaves numberOfLaps at 0.
     */
    public HistoryEntity(long id, int type, long timestamp, long time, double distance) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.distance = distance;
    }

    /**
     * Chosen for a long fifth argument such as 3L. A plain int 3 picks the maxHr constructor
     * instead, so a lap count held in an int needs a cast to long.
     */
    public HistoryEntity(long id, int type, long timestamp, long time, long numberOfLaps) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.numberOfLaps = numberOfLaps;
    }

    public HistoryEntity(long id, int type, long timestamp, long time, double distance, double calorie) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.distance = distance;
        this.calorie = calorie;
    }

    /**
     * A call ending (…, 60L, 5, 3.0) resolves here, because 5 widens to long but 3.0 cannot become
     * the int maxHr of the calorie-and-maxHr form.
     */
    public HistoryEntity(long id, int type, long timestamp, long time, long numberOfLaps, double calorie) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.numberOfLaps = numberOfLaps;
        this.calorie = calorie;
    }

    /**
     * The fourth argument here is weight, not time, so time stays 0. A call with two doubles after
     * the timestamp lands on this constructor.
     */
    public HistoryEntity(long id, int type, long timestamp, double weight, double standard) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.weight = weight;
        this.standard = standard;
    }

    public HistoryEntity(long id, int type, long timestamp, int bloodOxygenValue){
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.bloodOxygenValue = bloodOxygenValue;
    }

    public HistoryEntity(long id, int type, long timestamp, long time, int maxHr){
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.maxHr = maxHr;
    }

    public HistoryEntity(long id, int type, long timestamp, long time, double calorie, int maxHr){
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.time = time;
        this.calorie = calorie;
        this.maxHr = maxHr;
    }
}
