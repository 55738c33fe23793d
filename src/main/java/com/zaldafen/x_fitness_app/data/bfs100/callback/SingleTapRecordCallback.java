/*
 * Delivers a list of history records read from a device in one call.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.fitness.model.HistoryOfRecord;

import java.util.List;

public interface SingleTapRecordCallback {

    void onSingleTapRecordReceived(BluetoothDevice device, List<HistoryOfRecord> codec);

}
