/*
 * One ranking row: a user name, an avatar path and a score. The score is kept either as the long
 * total or the double total2, depending on which constructor built the row, and the other score
 * field stays 0.
 */
package com.zaldafen.x_fitness_app.entity;

public class ClockRanking {

    /**
     * userName : 用户名
     * avatarPath : png1
     * total : 100
     */

    private String userName;
    private String avatarPath;
    private long total;
    private double total2;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public long getTotal() {
        return total;
    }

    public double getTotal2() {
        return total2;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * The third argument's type picks the overload. new ClockRanking(n, p, 5) picks this long
     * form, because long is more specific than double for an int; passing 5.0 picks the double
     * form instead.
     */
    public ClockRanking(String userName, String avatarPath, long total) {
        this.userName = userName;
        this.avatarPath = avatarPath;
        this.total = total;
    }

    public ClockRanking(String userName, String avatarPath, double total2) {
        this.userName = userName;
        this.avatarPath = avatarPath;
        this.total2 = total2;
    }

    public ClockRanking() {
    }
}
