package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The sedentary and drink-water alert switches (0x09 type 0x03). */
public interface HealthAlertCallback {

    void onHealthAlertReceived(BluetoothDevice device, boolean sedentary, boolean drinkWater);
}
