/*
 * Listener that reports a details request for the item at a position.
 */
package com.zaldafen.x_fitness_app.device;

public interface DeviceClick1 {
    void onDeviceDetails(int position);
}
