/*
 * Shows a modal device-setup dialog whose visible rows depend on the type code passed in. It lists
 * device status rows that each open DeviceConnectActivity with a device type extra, and for type 4
 * a tire-size picker saved to the current user's UserInfo row through LitePal. onCreate wires the
 * views, loads the saved tire index from the database and marks connected devices as paired.
 * onStart registers the dialog as the ManagerServer status callback, and onStop or either button
 * passes null instead; status callbacks refresh all four labels on the UI thread.
 */
package com.zaldafen.x_fitness_app.utils;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import org.litepal.LitePal;

public class MyDialog2 extends Dialog implements View.OnClickListener, DeviceStatusCallback {

    private Context mContext;
    private TextView mTitle;
    private OncloseListener listener;
    /**
     * Layout selector read in onCreate: 1, 2, 4 and 5 change what is shown, and any other value
     * leaves the layout as inflated. The one-argument constructor leaves it at 0.
     */
    private int type = 0;
    private String title;
    private TextView mConfirm;
    private TextView mCancel;
    private View mRlTireSize;
    TextView mTvTireSize;
    private TextView mTvConnectTheDevice;
    private View mRlConnectTheDevice;
    private View mRlConnectTheDevice1;
    private View mRlConnectTheDevice2;
    private View mRlConnectTheDevice3;
    private TextView mTvTypeTitle;
    private TextView mTxtDeviceStatus;
    private TextView mTxtDeviceStatus1;
    private TextView mTxtDeviceStatus2;
    private TextView mTxtDeviceStatus3;
    private ManagerServer managerServer;
    /**
     * Position in both tire tables, loaded from UserInfo.subscript and updated when the picker
     * selects a row; it must stay within 0..49 because it indexes ints directly.
     */
    int mIndex = 0;
    private int selectDevice = 0;
    UserInfo userInfo = null;

    /**
     * Leaves type at 0 and listener null, so no type-specific row changes and the buttons only
     * dismiss.
     */
    public MyDialog2(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyDialog2(Context context, int dialog, int type, OncloseListener listener) {
        super(context, dialog);
        this.mContext = context;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Must be called before the first show(), since onCreate copies title into the view only once;
     * returns this for chaining.
     */
    public MyDialog2 setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Picker labels, paired by position with ints. Labels repeat (for example "32-622" at
     * positions 10 and 11), so the selection is tracked by position, not by text.
     */
    private final String[] strings = new String[]{"60-622", "50-622", "47-622", "44-622", "40-635", "40-622", "38-622", "37-622", "35-622", "32-630", "32-622", "32-622", "28-622", "60-559", "28-622", "25-622", "25-622", "23-622", "20-622", "18-622", "35-630", "32-630", "28-630", "57-559", "54-559", "37-590", "23-622", "50-559", "20-622", "54-559", "47-559", "35-590", "37-590", "47-559", "50-559", "44-559", "40-559", "23-571", "20-571", "32-559", "25-571", "34-540", "50-507", "47-507", "28-451", "50-406", "47-406", "28-369", "35-349", "47-305"
    };

    /**
     * Value displayed with an mm suffix for each label position; it has the same 50 entries as
     * strings, so index 0 shows 2340mm.
     */
    final int[] ints = new int[]{2340, 2284, 2268, 2224, 2265, 2224, 2180, 2205, 2168, 2199, 2174, 2155, 2149,
            2146, 2136, 2146, 2105, 2133, 2114, 2102, 2169, 2161, 2155, 2133, 2114, 2105, 2097, 2089, 2086, 2114,
            2070, 2068, 2105, 2055, 2089, 2051, 2026, 1973, 1954, 1953, 1952, 1948, 1910, 1907, 1618, 1593, 1590,
            1325, 1282, 1272};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog2);
        setCanceledOnTouchOutside(false);
        mConfirm = findViewById(R.id.confirm);
        mCancel = findViewById(R.id.cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mTitle = findViewById(R.id.tv_tile);
        mTitle.setText(title);
        mRlTireSize = findViewById(R.id.rl_tireSize);
        mTvTireSize = findViewById(R.id.tv_tire_size);
        mTvConnectTheDevice = findViewById(R.id.tv_connectTheDevice);
        mRlConnectTheDevice = findViewById(R.id.rl_connectTheDevice);
        mRlConnectTheDevice1 = findViewById(R.id.rl_connectTheDevice1);
        mRlConnectTheDevice2 = findViewById(R.id.rl_connectTheDevice2);
        mRlConnectTheDevice3 = findViewById(R.id.rl_connectTheDevice3);
        // Stops any running scan before leaving for the connect screen; type 5 requests DeviceType
        // 5 and every other type requests DeviceType 2. managerServer is assigned further down,
        // which works because clicks can only arrive after onCreate returns.
        mRlConnectTheDevice.setOnClickListener(view -> {
            managerServer.stopScan();
            if (type != 5) {
                Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                intent.putExtra("DeviceType", "2");
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, DeviceConnectActivity.class);
                intent.putExtra("DeviceType", "5");
                mContext.startActivity(intent);
            }

        });
        // Rows 1 and 2 both request DeviceType 6.
        mRlConnectTheDevice1.setOnClickListener(view -> {
            managerServer.stopScan();
            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "6");
            mContext.startActivity(intent);
        });
        mRlConnectTheDevice2.setOnClickListener(view -> {
            managerServer.stopScan();
            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "6");
            mContext.startActivity(intent);
        });
        // Row 3, shown for type 1, requests DeviceType 1.
        mRlConnectTheDevice3.setOnClickListener(view -> {
            managerServer.stopScan();
            Intent intent = new Intent(mContext, DeviceConnectActivity.class);
            intent.putExtra("DeviceType", "1");
            mContext.startActivity(intent);
        });
        mTvTypeTitle = findViewById(R.id.tv_typeTitle);
        mTxtDeviceStatus = findViewById(R.id.txt_deviceStatus);
        mTxtDeviceStatus1 = findViewById(R.id.txt_deviceStatus1);
        mTxtDeviceStatus2 = findViewById(R.id.txt_deviceStatus2);
        mTxtDeviceStatus3 = findViewById(R.id.txt_deviceStatus3);
        managerServer = ManagerServer.getInstance(getContext());
        if (type == 1) {
            mRlConnectTheDevice3.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            mTvConnectTheDevice.setVisibility(View.GONE);
            mRlConnectTheDevice.setVisibility(View.GONE);
        } else if (type == 4) {
            mRlTireSize.setVisibility(View.VISIBLE);
            mRlConnectTheDevice1.setVisibility(View.VISIBLE);
            mRlConnectTheDevice2.setVisibility(View.VISIBLE);

        } else if (type == 5) {
            mTvConnectTheDevice.setText(R.string.content_sensors_needed_for_blood_oxygen);
            mTvTypeTitle.setText(R.string.content_blood_oxygen_equipment);

        }
        // Reads the newest UserInfo row matching the current user id; when none exists mIndex
        // stays 0, so the label shows the first entry, 2340mm.
        userInfo = LitePal.where("id = ?", managerServer.getUId() + "").findLast(UserInfo.class);
        if (userInfo != null) {
            mIndex = userInfo.getSubscript();
            selectDevice = userInfo.getSelectDevice();
        }
        mTvTireSize.setText(ints[mIndex] + "mm");
        mRlTireSize.setOnClickListener(view -> {
            XPopup.Builder builder = new XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .maxHeight(1500);
            builder.asCenterList(mContext.getString(R.string.content_tire_size), strings, null, mIndex, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            try {
                                UserInfo userInfo1 = new UserInfo();
                                // LitePal's updateAll skips fields that hold their Java default,
                                // so position 0 must go through setToDefault to actually write 0;
                                // any other position is written through the setter.
                                if (position == 0) {
                                    userInfo1.setToDefault("subscript");
                                } else {
                                    userInfo1.setSubscript(position);
                                }
                                // Updates every UserInfo row for this user id. mIndex and the
                                // label change only if the update returns without throwing; an
                                // exception is printed and leaves both unchanged.
                                userInfo1.updateAll("id = ?", managerServer.getUId() + "");
                                mIndex = position;
                                mTvTireSize.setText(ints[position] + "mm");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        });
        // Only connected devices are marked paired here; disconnected ones keep the layout's text
        // until a status callback rewrites them.
        if (managerServer.mCL880WearManager.isConnected()) {
            mTxtDeviceStatus.setText(R.string.content_paired);
        }
        if (managerServer.mCDNCManager.isConnected()) {
            mTxtDeviceStatus1.setText(R.string.content_paired);
        }
        if (managerServer.mCDNSManager.isConnected()) {
            mTxtDeviceStatus2.setText(R.string.content_paired);
        }
        if (managerServer.mJR201Manager.isConnected()) {
            mTxtDeviceStatus3.setText(R.string.content_paired);
        }
    }

    // The dialog stays registered for status changes while it is shown.
    @Override
    protected void onStart() {
        super.onStart();
        managerServer.addDeviceStatusCallback(this);
    }

    @Override
    protected void onStop() {
        // Hands null to the same registration call used in onStart, before the base stop runs.
        managerServer.addDeviceStatusCallback(null);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Both buttons report to the listener first, then pass null as the status callback and
        // dismiss; dismissing also runs onStop, which passes null again.
        switch (v.getId()) {
            case R.id.confirm:
                if (null != listener) {
                    listener.onClick(true);
                }
                managerServer.addDeviceStatusCallback(null);
                dismiss();
                break;
            case R.id.cancel:
                if (null != listener) {
                    listener.onClick(false);
                }
                managerServer.addDeviceStatusCallback(null);
                dismiss();
                break;
        }
    }


    /**
     * Receives true on confirm and false on cancel; it is not called when the dialog closes any
     * other way, such as the back key.
     */
    public interface OncloseListener {
        public void onClick(boolean isTrue);
    }

    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice device) {
        PictureThreadUtils.runOnUiThread(() -> {
            if (managerServer.mCL880WearManager.isConnected()) {
                mTxtDeviceStatus.setText(R.string.content_paired);
            } else {
                mTxtDeviceStatus.setText(R.string.content_device_not_connected);
            }
            if (managerServer.mCDNCManager.isConnected()) {
                mTxtDeviceStatus1.setText(R.string.content_paired);
            } else {
                mTxtDeviceStatus1.setText(R.string.content_device_not_connected);
            }
            if (managerServer.mCDNSManager.isConnected()) {
                mTxtDeviceStatus2.setText(R.string.content_paired);
            } else {
                mTxtDeviceStatus2.setText(R.string.content_device_not_connected);
            }
            if (managerServer.mJR201Manager.isConnected()) {
                mTxtDeviceStatus3.setText(R.string.content_paired);
            } else {
                mTxtDeviceStatus3.setText(R.string.content_device_not_connected);
            }

        });
    }
}
