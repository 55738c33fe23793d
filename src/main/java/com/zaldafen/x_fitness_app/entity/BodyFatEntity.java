/*
 * Pairs a BodyFatConfig with a float weight in a Serializable holder. Java serialization of this
 * object also needs BodyFatConfig to be Serializable, or writing it fails with
 * NotSerializableException.
 */
package com.zaldafen.x_fitness_app.entity;

import com.zaldafen.x_fitness_app.data.bfs100.model.BodyFatConfig;

import java.io.Serializable;

public class BodyFatEntity implements Serializable {

    public BodyFatConfig getBodyFatConfig() {
        return bodyFatConfig;
    }

    public void setBodyFatConfig(BodyFatConfig bodyFatConfig) {
        this.bodyFatConfig = bodyFatConfig;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Keeps the given config by reference and accepts null.
     */
    public BodyFatEntity(BodyFatConfig bodyFatConfig, float weight) {
        this.bodyFatConfig = bodyFatConfig;
        this.weight = weight;
    }

    private BodyFatConfig bodyFatConfig;
    private float weight;

    public BodyFatEntity() {
    }
}
