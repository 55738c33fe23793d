package com.zaldafen.x_fitness_app.entity;

public class MyTyreSize {

    /**
     * mSize : 轮胎大小
     * selected : true
     */

    private String mSize;
    /**
     * selected starts false, unlike Achievement.expanded. The field's accessors are named getSize and
     * setSize, not after mSize.
     */
    private boolean selected = false;

    public MyTyreSize() {
    }

    public MyTyreSize(String mSize, boolean selected) {
        this.mSize = mSize;
        this.selected = selected;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
