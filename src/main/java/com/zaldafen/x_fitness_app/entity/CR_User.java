package com.zaldafen.x_fitness_app.entity;

/** The profile sent to the body-fat scale: sex (1 male), age in years, height in cm. The scale weighs by itself. */
public class CR_User {

    private final int sex;
    private final int age;
    private final int height;

    public CR_User(int sex, int age, int weight, int height) {
        this.sex = sex;
        this.age = age;
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }
}
