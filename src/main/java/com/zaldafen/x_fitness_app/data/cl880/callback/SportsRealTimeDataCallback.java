package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

/** Real-time sport data (0x12), in the decoder's order. */
public interface SportsRealTimeDataCallback {

    void onSportRealTimeDataReceived(BluetoothDevice device, int step, int active, int distance, int calorie, int heartMin, int heartMax, int swolf, int strokes, int sportMode);
}
