package com.zaldafen.x_fitness_app.entity;

public class MyTyreSize {

    /**
     * mSize : 轮胎大小
     * isBoo : true
     */

    private String mSize;
    /**
     * isBoo starts false, unlike Achievement.isBool. The field's accessors are named getSize and
     * setSize, not after mSize.
     */
    private boolean isBoo = false;

    public MyTyreSize() {
    }

    public MyTyreSize(String mSize, boolean isBoo) {
        this.mSize = mSize;
        this.isBoo = isBoo;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }

    public boolean isBoo() {
        return isBoo;
    }

    public void setBoo(boolean boo) {
        isBoo = boo;
    }
}
