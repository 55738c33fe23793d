// Stand-in for the device SDK (com.android.chileaf, not served): base of the app's frame decoders.
package com.android.chileaf.bluetooth.connect.callback.profile;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.DataReceivedCallback;
import com.android.chileaf.bluetooth.connect.data.Data;

/** Subclasses decode in onDataReceived and report frames they reject through onInvalidDataReceived. */
public class ProfileReadResponse implements DataReceivedCallback {

    public ProfileReadResponse() {
    }

    /** Nothing is kept in a parcel; the constructor exists for subclasses that are rebuilt from one. */
    protected ProfileReadResponse(final Parcel in) {
    }

    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
    }

    public void onInvalidDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
    }
}
