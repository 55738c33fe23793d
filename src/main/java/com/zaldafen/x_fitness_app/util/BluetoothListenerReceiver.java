/*
 * Relays Bluetooth adapter state changes and location provider changes to a DevicesViewModel. The
 * settled off and on states go to onBTSwitchListener, and the turning-off and turning-on states go
 * to onBTSwitchListener1, each with false for off and true for on. For provider changes it reads
 * whether GPS is enabled and reports it through onGPSListener on a counted subset of broadcasts.
 * The receiver does not register itself, so the code that creates it must register it for these
 * actions.
 */
package com.zaldafen.x_fitness_app.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zaldafen.x_fitness_app.device.DevicesViewModel;

public class BluetoothListenerReceiver extends BroadcastReceiver {

    private DevicesViewModel mDevicesViewModel;
    public static final String EXTRA_DEVICE = "no.nordicsemi.android.nrftoolbox.EXTRA_DEVICE";

    public BluetoothListenerReceiver(DevicesViewModel devicesViewModel) {
        this.mDevicesViewModel = devicesViewModel;
    }

    /**
     * Counts provider-change broadcasts for this receiver instance, so the fourth, eighth and
     * twelfth changes are reported, each with the GPS state read at that broadcast, and the three
     * before each are dropped.
     */
    int index = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions other than these two are ignored.
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing extra gives 0, which matches none of the four states, so nothing is
                // forwarded.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        mDevicesViewModel.onBTSwitchListener(false);
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        mDevicesViewModel.onBTSwitchListener(true);
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        mDevicesViewModel.onBTSwitchListener1(false);
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        mDevicesViewModel.onBTSwitchListener1(true);
                        break;
                    }
                }
                break;
            }
            case LocationManager.PROVIDERS_CHANGED_ACTION: {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // only every fourth provider change is forwarded
                index++;
                if (index == 4) {
                    index = 0;
                    mDevicesViewModel.onGPSListener(gpsStatus);
                }
                break;
            }
        }
    }


}
