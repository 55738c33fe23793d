/*
 * LitePal row with the user's profile and app settings: login token, account, name, photo, body
 * data, units, tyre size, rope options and device selection. It only holds data through getters
 * and setters. Some fields can be accessed in one direction only: id, unit and selectDevice have
 * getters only, and state has a setter only.
 */
package com.zaldafen.x_fitness_app.data.entity;

import org.litepal.crud.LitePalSupport;

/**
 * The signed-in user's profile; state 1 marks the signed-in row.
 */
public class UserInfo extends LitePalSupport {
    /**
     * No setter; LitePal fills it in when the row is saved or loaded.
     */
    private long id;
    private String loginToken;
    /**
     * Its accessors are getMAccount and setMAccount, which keep the m of the field name.
     */
    private String mAccount;
    private String name;
    /**
     * The avatar's path or URL.
     */
    private String photo;
    /**
     * Only a setter exists, so the signed-in row has to be found with a LitePal query on this
     * column.
     */
    private int state;
    /**
     * 1 male, 0 female.
     */
    private int sex;
    /**
     * The birthday, in epoch milliseconds.
     */
    private long age;
    /**
     * cm.
     */
    private int height;
    /**
     * kg, or pounds when unit is not 0.
     */
    private int weight;
    /**
     * No setter here, so this class never changes it; 0 means the weight is in kg.
     */
    private int unit;
    /**
     * Index into the 50 tyre sizes.
     */
    private int tyreSize;
    private int ropeMode;
    private long ropeCount;
    private int ropeTime;
    private int subscript;
    private int selectDevice;

    public long getId() {
        return id;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getMAccount() {
        return mAccount;
    }

    public void setMAccount(String mAccount) {
        this.mAccount = mAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Returns the birthday in epoch ms, not an age in years; the age in years has to be computed
     * against the current time.
     */
    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Read getUnit first: a value of 70 means 70 kg when unit is 0, and 70 pounds otherwise.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getUnit() {
        return unit;
    }

    /**
     * An index from 0 to 49 into the tyre sizes, not a length in mm.
     */
    public int getTyreSize() {
        return tyreSize;
    }

    public void setTyreSize(int tyreSize) {
        this.tyreSize = tyreSize;
    }

    public int getRopeMode() {
        return ropeMode;
    }

    public void setRopeMode(int ropeMode) {
        this.ropeMode = ropeMode;
    }

    public long getRopeCount() {
        return ropeCount;
    }

    public void setRopeCount(long ropeCount) {
        this.ropeCount = ropeCount;
    }

    public int getRopeTime() {
        return ropeTime;
    }

    public void setRopeTime(int ropeTime) {
        this.ropeTime = ropeTime;
    }

    public int getSubscript() {
        return subscript;
    }

    public void setSubscript(int subscript) {
        this.subscript = subscript;
    }

    /**
     * Getter only; this class has no way to change the value.
     */
    public int getSelectDevice() {
        return selectDevice;
    }
}
