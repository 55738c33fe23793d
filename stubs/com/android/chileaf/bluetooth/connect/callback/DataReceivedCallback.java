// Stand-in for the device SDK (com.android.chileaf, not served): receives a value read or notified.
package com.android.chileaf.bluetooth.connect.callback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.data.Data;

public interface DataReceivedCallback {

    void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data);
}
