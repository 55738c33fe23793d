/*
 * Strength-training screen built on BaseActivity, which takes its layout resource from layoutId.
 * The class implements the listener interfaces for heart-rate measurements, ViewPager page changes
 * and Bluetooth device status, so an instance can be passed wherever those callbacks are expected.
 */
package com.zaldafen.x_fitness_app.ui.home.strengthTraining;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.android.chileaf.fitness.common.heart.HeartRateMeasurementCallback;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;

import java.util.List;

public class StrengthTrainingActivity extends BaseActivity implements HeartRateMeasurementCallback, ViewPager.OnPageChangeListener, DeviceStatusCallback {

    /**
     * Calorie value kept as a double, starting at zero.
     */
    private double mCalorieDouble = 0;

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initUI() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_strength_training;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDeviceStatusReceived(int i, BluetoothDevice bluetoothDevice) {
        // runOnUiThread queues the lambda on the UI thread, or runs it at once when already there.
        // Any view work placed inside is therefore legal whichever thread delivers the status.
        runOnUiThread(() -> {

        });
    }

    @Override
    public void onHeartRateMeasurementReceived(BluetoothDevice device, int heartRateFormat, Boolean isContactDetected, Integer heartRateMeasurementValue, List<Integer> rrInterval) {

    }
}
