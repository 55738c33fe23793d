/*
 * Listener with two hooks: one for when a countdown ends, one for when it is cancelled.
 */
package com.zaldafen.x_fitness_app.utils.callback;

public interface OnCountDownStateChangeListener {
    void onCountDownEnd();

    void onCountDownCancel();
}
