// Stand-in for the device SDK (com.android.chileaf, not served): decodes CSC Measurement (0x2A5B) as the
// Bluetooth SIG Cycling Speed and Cadence Service specifies it, and computes distance, speed and cadence.
package com.android.chileaf.fitness.common.csc;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.android.chileaf.bluetooth.connect.callback.profile.ProfileReadResponse;
import com.android.chileaf.bluetooth.connect.data.Data;

/** One instance per connection: it keeps the previous events to compute differences. */
public abstract class CyclingSpeedAndCadenceDataCallback extends ProfileReadResponse implements CyclingSpeedAndCadenceCallback {
    private long mFirstWheelRevolutions = -1;
    private long mLastWheelRevolutions = -1;
    private int mLastWheelEventTime = -1;
    private long mWheelRevolutionsAtCrankEvent = -1;
    private int mLastCrankRevolutions = -1;
    private int mLastCrankEventTime = -1;

    /** Wheel circumference in millimetres. */
    protected abstract float getWheelCircumference();

    /**
     * Flags byte: bit 0 wheel data follows (Cumulative Wheel Revolutions UINT32, Last Wheel Event Time UINT16),
     * bit 1 crank data follows (Cumulative Crank Revolutions UINT16, Last Crank Event Time UINT16). Times are in
     * 1/1024 s and wrap at 64 s.
     */
    @Override
    public void onDataReceived(@NonNull final BluetoothDevice device, @NonNull final Data data) {
        super.onDataReceived(device, data);
        final Integer flags = data.getIntValue(Data.FORMAT_UINT8, 0);
        final boolean wheel = flags != null && (flags & 0x01) != 0;
        final boolean crank = flags != null && (flags & 0x02) != 0;
        final int crankOffset = wheel ? 7 : 1;
        if (flags == null || (wheel && data.size() < 7) || (crank && data.size() < crankOffset + 4)) {
            onInvalidDataReceived(device, data);
            return;
        }
        if (wheel) {
            onWheelEvent(device, data.getIntValue(Data.FORMAT_UINT32, 1) & 0xFFFFFFFFL, data.getIntValue(Data.FORMAT_UINT16, 5));
        }
        if (crank) {
            onCrankEvent(device, data.getIntValue(Data.FORMAT_UINT16, crankOffset), data.getIntValue(Data.FORMAT_UINT16, crankOffset + 2));
        }
    }

    private void onWheelEvent(BluetoothDevice device, long revolutions, int eventTime) {
        final float circumference = getWheelCircumference() / 1000f;
        if (mFirstWheelRevolutions < 0) {
            mFirstWheelRevolutions = revolutions;
        }
        float speed = 0;
        final int interval = (eventTime - mLastWheelEventTime) & 0xFFFF;
        if (mLastWheelRevolutions >= 0 && revolutions > mLastWheelRevolutions && interval > 0) {
            speed = (revolutions - mLastWheelRevolutions) * circumference * 1024f / interval;
        }
        mLastWheelRevolutions = revolutions;
        mLastWheelEventTime = eventTime;
        onDistanceChanged(device, (revolutions - mFirstWheelRevolutions) * circumference, revolutions * circumference, speed);
    }

    private void onCrankEvent(BluetoothDevice device, int revolutions, int eventTime) {
        float cadence = 0;
        float gearRatio = 0;
        final int crankRevolutions = (revolutions - mLastCrankRevolutions) & 0xFFFF;
        final int interval = (eventTime - mLastCrankEventTime) & 0xFFFF;
        if (mLastCrankRevolutions >= 0 && crankRevolutions > 0 && interval > 0) {
            cadence = crankRevolutions * 60f * 1024f / interval;
            if (mWheelRevolutionsAtCrankEvent >= 0) {
                gearRatio = (mLastWheelRevolutions - mWheelRevolutionsAtCrankEvent) / (float) crankRevolutions;
            }
        }
        mLastCrankRevolutions = revolutions;
        mLastCrankEventTime = eventTime;
        mWheelRevolutionsAtCrankEvent = mLastWheelRevolutions;
        onCrankDataChanged(device, cadence, gearRatio);
    }
}
