package com.zaldafen.x_fitness_app.device;

/**
 *  Bluetooth or gps status monitoring
 */
public interface DevicesViewModel {
    /**
     * Each method reports a single on/off state through isOpen.
     */
    void onBTSwitchListener(boolean isOpen);

    void onBTSwitchListener1(boolean isOpen);

    void onGPSListener(boolean isOpen);
}
