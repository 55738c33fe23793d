// Stand-in for the device SDK (com.android.chileaf, not served): the list of history records a wearable keeps.
package com.android.chileaf.fitness.callback;

import android.bluetooth.BluetoothDevice;

import com.android.chileaf.fitness.model.HistoryOfRecord;

import java.util.List;

public interface HistoryOfHRRecordCallback {

    void onHistoryOfHRRecordReceived(BluetoothDevice device, List<HistoryOfRecord> records);
}
