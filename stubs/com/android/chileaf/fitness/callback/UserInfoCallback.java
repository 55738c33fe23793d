// Stand-in for the device SDK (com.android.chileaf, not served): the user profile a wearable reports.
package com.android.chileaf.fitness.callback;

import android.bluetooth.BluetoothDevice;

public interface UserInfoCallback {

    void onUserInfoReceived(BluetoothDevice device, int age, int sex, int weight, int height, long token);
}
