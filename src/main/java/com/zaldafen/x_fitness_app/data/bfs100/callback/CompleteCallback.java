/*
 * Called with success 1 after every second end-of-record frame.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import android.bluetooth.BluetoothDevice;

public interface CompleteCallback {

    void onCompleteReceived(final BluetoothDevice device, final int success);
}
