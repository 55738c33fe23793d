/*
 * Listener contract with one argument-less method, so implementers learn only that the event
 * occurred.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsCallback;

public interface HomeDeviceCallback {

    void onHomeDeviceCallback();

}
