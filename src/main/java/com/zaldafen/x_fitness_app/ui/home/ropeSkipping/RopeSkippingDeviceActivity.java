/*
 * Shows whether the jump rope is connected and which mode and goal are set, and opens the skipping
 * session from Start. initUI wires the clicks and takes the shared ManagerServer and its
 * JR201Manager. onResume registers this screen for device status, reloads the user's latest
 * UserInfo for the mode text, and redraws the state. Each status callback reposts setState onto
 * the UI thread. onDestroy hands null to addDeviceStatusCallback.
 */
package com.zaldafen.x_fitness_app.ui.home.ropeSkipping;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.RopeModeActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;

import org.litepal.LitePal;

/**
 * Pre-session screen of the rope: its connection state, the device list, the mode and goal, and
 * Start.
 */
public class RopeSkippingDeviceActivity extends BaseActivity implements DeviceStatusCallback {

    private TextView mTvRopeState, mTvRopeMode;
    private ManagerServer mManagerServer;
    private JR201Manager mJR201Manager;

    @Override
    protected int layoutId() {
        return R.layout.activity_rope_skipping_device;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        ActivityCollector.addFlowActivity(this);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.rope_skip);
        findViewById(R.id.img_close).setOnClickListener(view -> finish());

        mTvRopeState = findViewById(R.id.tv_rope_state);
        mTvRopeMode = findViewById(R.id.tv_rope_mode);
        findViewById(R.id.ll_rope_device).setOnClickListener(view -> startActivity(new Intent(this, HomeDeviceActivity.class)));
        findViewById(R.id.ll_rope_mode).setOnClickListener(view -> startActivity(new Intent(this, RopeModeActivity.class)));
        // Start is refused with a toast unless the manager reports a connection. On success this
        // screen finishes, so Back from the session skips it.
        findViewById(R.id.btn_rope_start).setOnClickListener(view -> {
            if (!mJR201Manager.isConnected()) {
                showToast(getString(R.string.content_device_not_connected));
                return;
            }
            startActivity(new Intent(this, RopeSkippingActivity.class));
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            finish();
        });

        // The click lambdas read mJR201Manager only when tapped, so assigning it after the
        // listeners are set is fine.
        mManagerServer = ManagerServer.getInstance(this);
        mJR201Manager = mManagerServer.mJR201Manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Mode, goal and connection are read again on every return, e.g. from RopeModeActivity or the
     * device list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mManagerServer.addDeviceStatusCallback(this);
        // The uid is concatenated with "" to form the string argument of the query. findLast takes
        // the newest matching row.
        UserInfo userInfo = LitePal.where("id = ?", mManagerServer.getUId() + "").findLast(UserInfo.class);
        mTvRopeMode.setText(RopeSkippingActivity.modeText(this, userInfo));
        setState();
    }

    private void setState() {
        if (mJR201Manager.isConnected()) {
            BluetoothDevice device = mJR201Manager.getBluetoothDevice();
            // A device named "Rope" gives "Rope · " before the connected text. A null device or
            // name leaves only the connected text.
            String name = device != null && device.getName() != null ? device.getName() + " · " : "";
            mTvRopeState.setText(name + getString(R.string.content_connected));
        } else {
            mTvRopeState.setText(R.string.content_device_not_connected);
        }
    }

    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice device) {
        // The status and device arguments are ignored, and the state is re-read from the manager.
        // runOnUiThread keeps the view update on the UI thread whatever thread calls in.
        runOnUiThread(this::setState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mManagerServer.addDeviceStatusCallback(null);
    }
}
