/*
 * Shows a full-screen picker for the type of device to bind. Each of the six device buttons stops
 * the ManagerServer scan, then opens DeviceConnectActivity with two extras: a string code for the
 * chosen type and the isScan flag. isScan starts true and is turned off only when the launching
 * intent carries home_device set to false, so the flag sent under DeviceType2 reflects how this
 * screen was opened. The back row simply finishes the activity.
 */
package com.zaldafen.x_fitness_app.ui.mine.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;

public class DeviceTypeActivity extends BaseActivity {

    private View mImgToBack;
    private TextView mTvToTitle;
    private View mBtnWristband;
    private View mBtnWatch;
    private View mBtnRopeSkip;
    private View mBtnHeartRateBelt;
    private View mBtnBloodOxygen;
    private View mBtnStepper;

    /**
     * Sent to DeviceConnectActivity as the DeviceType2 extra. It stays true unless initUI reads
     * home_device as false.
     */
    private boolean isScan = true;

    @Override
    protected int layoutId() {
        return R.layout.activity_device_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Assigned at the end of initUI. The click lambdas read it only when a button is tapped, after
     * initUI has returned, so it is already set by then even though the listeners are wired first.
     */
    private ManagerServer managerServer;

    @Override
    protected void initUI() {
        //全屏
        ToolUtil.fullScreen(this);

        ActivityCollector.addFlowActivity(this);

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_select_the_device_to_start_binding);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnRopeSkip = findViewById(R.id.btn_ropeSkip);
        // Every device button follows the same steps: stop the running scan before leaving, then
        // send its type code and isScan. This button sends "1", and the buttons below send "2" to
        // "6" in order.
        mBtnRopeSkip.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "1");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);
        });

        mBtnHeartRateBelt = findViewById(R.id.btn_heartRateBelt);
        mBtnHeartRateBelt.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "2");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);

        });

        mBtnWristband = findViewById(R.id.btn_wristband);
        mBtnWristband.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "3");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);
        });

        mBtnWatch = findViewById(R.id.btn_watch);
        mBtnWatch.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "4");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);
        });

        mBtnBloodOxygen = findViewById(R.id.btn_bloodOxygen);
        mBtnBloodOxygen.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "5");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);
        });

        mBtnStepper = findViewById(R.id.btn_stepper);
        mBtnStepper.setOnClickListener(v -> {
            managerServer.stopScan();
            Intent intent = new Intent(DeviceTypeActivity.this, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "6");
            intent.putExtra("DeviceType2", isScan);
            startActivity(intent);
        });

        managerServer = ManagerServer.getInstance(this);

        try {

            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra defaults to true, so only an explicit home_device=false from the
                // caller clears isScan. Any exception is printed and leaves isScan true.
                boolean value = intent.getBooleanExtra("home_device", true);
                if (!value) {
                    isScan = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
