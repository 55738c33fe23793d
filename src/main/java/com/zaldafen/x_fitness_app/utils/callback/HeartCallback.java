/*
 * Callback interface that delivers a heart-rate reading together with a blood-oxygen value.
 */
package com.zaldafen.x_fitness_app.utils.callback;

public interface HeartCallback {
    void onHeartCallback(int rate, int blood_oxygen);
}
