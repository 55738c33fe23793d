/*
 * One-method listener that receives a whole list of HistoryOfSport day records in one call.
 */
package com.zaldafen.x_fitness_app.data.cl880.callback;

import android.bluetooth.BluetoothDevice;

import com.zaldafen.x_fitness_app.data.cl880.model.HistoryOfSport;

import java.util.List;

/** Daily step and calorie history (0x16). */
public interface HistoryOfSportCallback {

    void onHistoryOfSportReceived(BluetoothDevice device, List<HistoryOfSport> historySports);
}
