/*
 * Holds a scale user's profile: age, height and number as strings, and sex as an int.
 */
package com.zaldafen.x_fitness_app.data.bfs100.model;

public class User {

    /**
     * The defaults are the string "0" for age, height and number and 2 for sex. The no-argument
     * constructor leaves them in place.
     */
    private String Age = "0";
    private int Sex = 2;
    private String Height = "0";
    private String number = "0";

    public User(){

    }
    public User(String age, int sex, String height,String number) {
        Age = age;
        Sex = sex;
        Height = height;
        this.number = number;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
