package com.zaldafen.x_fitness_app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One top-level achievement row with its second-level items; expanded, which decides whether a
 * drop-down list is shown, starts as true.
 */
public class Achievement {
    /**
     * achievementType : 0
     * achievement : ""
     * total : 0
     * real : 0
     * achievement2s : [{"aName":"","total":0,"real":0,"isBool":true}]
     */
    private int achievementType;
    private String achievement;
    private int total;
    private int real;
    //二级数组
    private List<Achievement2> achievement2s = new ArrayList<>();

    //是否有下拉列表
    private boolean expanded = true;

    public Achievement() {
    }

    /**
     * The list passed in is kept by reference, not copied, and may replace the default empty list
     * with null. expanded is not a parameter and stays true.
     */
    public Achievement(int achievementType, String achievement, int total, int real, List<Achievement2> achievement2s) {
        this.achievementType = achievementType;
        this.achievement = achievement;
        this.total = total;
        this.real = real;
        this.achievement2s = achievement2s;
    }

    public int getAchievementType() {
        return achievementType;
    }

    public void setAchievementType(int achievementType) {
        this.achievementType = achievementType;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getReal() {
        return real;
    }

    public void setReal(int real) {
        this.real = real;
    }

    public List<Achievement2> getAchievement2s() {
        return achievement2s;
    }

    public void setAchievement2s(List<Achievement2> achievement2s) {
        this.achievement2s = achievement2s;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
