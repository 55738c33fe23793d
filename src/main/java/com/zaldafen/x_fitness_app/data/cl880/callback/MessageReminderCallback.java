package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** The reminder flags of 0x09 type 0x01, in the decoder's bit order. */
public interface MessageReminderCallback {

    void onMessageReminderReceived(BluetoothDevice device, boolean heart, boolean sedentary, boolean drinkWater, boolean message, boolean email, boolean phone, boolean whatsApp, boolean qq, boolean weChat);
}
