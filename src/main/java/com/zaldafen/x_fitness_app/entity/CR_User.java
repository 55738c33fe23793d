package com.zaldafen.x_fitness_app.entity;

/** The profile sent to the body-fat scale: sex (1 male), age in years, weight in kg, height in cm. */
public class CR_User {

    private final int sex;
    private final int age;
    private final int weight;
    private final int height;

    public CR_User(int sex, int age, int weight, int height) {
        this.sex = sex;
        this.age = age;
        this.weight = weight;
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }
}
