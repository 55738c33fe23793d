/*
 * Listener contract whose single method hands the implementer one ConnDevice per notification.
 */
package com.zaldafen.x_fitness_app.ui.home.sportsCallback;

import com.zaldafen.x_fitness_app.entity.ConnDevice;

public interface HomeConnectCallback {

    void onHomeConnectCallback(ConnDevice connDevice);

}
