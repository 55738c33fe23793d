/*
 * Holds the figures shown on one pager card: a title resource id, a type code, and whichever group
 * of values the chosen constructor fills. The groups are distance/calorie/time totals with
 * optional steps, max/min/average values, weight with its range, a count, or a peak heart rate.
 * Fields outside the chosen group keep their Java defaults of zero, false or null. Only the five
 * connection flags, hr and bleName can change after construction.
 */
package com.zaldafen.x_fitness_app.utils.viewPager;

public class CardItem {
    private int mTitleResource;
    private int type;
    private double totalDistance;
    private double totalCalorie;
    private long totalTime;
    private long steps;
    private int maxValue=0;
    private int minValue=0;
    private int avgValue=0;

    private double weight =0;
    private double maxWeight =0;
    private double minWeight =0;
    private long count;
    private boolean hrConnect;
    private boolean rConnect;
    private boolean cConnect;
    private boolean sConnect;
    private boolean bConnect;
    private int hr;
    public int getMaxHr() {
        return maxHr;
    }

    /**
     * Set only by the constructor that takes two longs followed by an int.
     */
    private  int   maxHr;
    private String bleName;

    public CardItem() {

    }

    public CardItem(int title, int type) {
        mTitleResource = title;
        this.type = type;
    }

    /**
     * Three double values select this overload; for example (t, k, 70.5, 72.0, 69.8) fills weight,
     * maxWeight and minWeight.
     */
    public CardItem(int title, int type, double weight,double maxWeight,double minWeight) {
        mTitleResource = title;
        this.type = type;
        this.weight=weight;
        this.maxWeight=maxWeight;
        this.minWeight=minWeight;
    }

    /**
     * A long or int fifth argument makes Java prefer this overload over the weight one, so (t, k,
     * 5.2, 310.0, 1800L) fills distance, calorie and time. A double fifth argument goes to the
     * weight constructor.
     */
    public CardItem(int title, int type, double totalDistance, double totalCalorie, long totalTime) {
        mTitleResource = title;
        this.type = type;
        this.totalDistance = totalDistance;
        this.totalCalorie = totalCalorie;
        this.totalTime = totalTime;
    }


    public CardItem(int title, int type, double totalDistance, double totalCalorie, long totalTime,long steps) {
        mTitleResource = title;
        this.type = type;
        this.totalDistance = totalDistance;
        this.totalCalorie = totalCalorie;
        this.totalTime = totalTime;
        this.steps = steps;
    }

    /**
     * All-int arguments pick this overload as the most specific, so (t, k, 150, 60, 95) sets max
     * 150, min 60 and average 95.
     */
    public CardItem(int title, int type, int maxValue, int minValue, int avgValue) {
        mTitleResource = title;
        this.type = type;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.avgValue = avgValue;
    }



    /**
     * Chosen for two longs and an int. number1 is widened into the double totalCalorie, so (t, k,
     * 250L, 3600L, 180) gives totalCalorie 250.0, totalTime 3600 and maxHr 180.
     */
    public CardItem(int title, int type, long  number1,long  number2, int maxHr) {
        mTitleResource = title;
        this.type = type;
      this.totalCalorie =number1 ;
        this.totalTime = number2;
        this.maxHr=maxHr;
    }


    /**
     * A long fifth argument selects this form, which stores that value as count instead of maxHr.
     */
    public CardItem(int title, int type, long  number1,long  number2, long number) {
        mTitleResource = title;
        this.type = type;
        this.totalCalorie =number1 ;
        this.totalTime = number2;
        this.count = number;
    }


    /**
     * The leading long sets this overload apart. It fills count, calorie and time like the
     * previous form, but takes calorie as a double, so a fractional value is kept.
     */
    public CardItem( long number,int title, int type, double totalCalorie, long totalTime) {
        mTitleResource = title;
        this.type = type;
        this.count = number;
        this.totalCalorie = totalCalorie;
        this.totalTime = totalTime;
    }

    public int getTitle() {
        return mTitleResource;
    }

    public int getType() {
        return type;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalCalorie() {
        return totalCalorie;
    }

    public long getTotalTime() {
        return totalTime;
    }
    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getAvgValue() {
        return avgValue;
    }
    public double getWeight() {
        return weight;
    }

    public double getMaxWeight() {
        return maxWeight;
    }

    public double getMinWeight() {
        return minWeight;
    }
    public long getCount() {
        return count;
    }
    public long getSteps() {
        return steps;
    }
    public boolean isHrConnect() {
        return hrConnect;
    }

    public void setHrConnect(boolean hrConnect) {
        this.hrConnect = hrConnect;
    }
    public boolean isrConnect() {
        return rConnect;
    }

    public void setRConnect(boolean rConnect) {
        this.rConnect = rConnect;
    }

    public boolean iscConnect() {
        return cConnect;
    }

    public void setCConnect(boolean cConnect) {
        this.cConnect = cConnect;
    }

    public boolean issConnect() {
        return sConnect;
    }

    public void setsConnect(boolean sConnect) {
        this.sConnect = sConnect;
    }

    public boolean isbConnect() {
        return bConnect;
    }

    public void setBConnect(boolean bConnect) {
        this.bConnect = bConnect;
    }
    public int getHr() {
        return hr;
    }

    public void setHr(int hr) {
        this.hr = hr;
    }
    public String getBleName() {
        return bleName;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }
}
