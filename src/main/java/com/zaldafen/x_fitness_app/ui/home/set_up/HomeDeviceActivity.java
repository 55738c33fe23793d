package com.zaldafen.x_fitness_app.ui.home.set_up;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanFilter;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.HomeConnectAdapter;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.device.DeviceStateLiveData;
import com.zaldafen.x_fitness_app.entity.ConnDevice;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.HomeConnectCallback;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.HomeDeviceCallback;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceTypeActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Device list screen. Tapping a device disconnects it if it is connected. Otherwise the screen
 * remembers the device, scans for its address and connects when a matching result arrives. The
 * screen also listens for list changes and device status from ManagerServer.
 */
public class HomeDeviceActivity extends BaseActivity implements HomeConnectCallback, HomeDeviceCallback, DeviceStatusCallback {
    private View mIbReturn;
    private TextView mTvToTitle;
    private RecyclerView mRvHomeDevices;
    private View mLlAddHomeDev;

    private JR201Manager mJR201Manager;
    private CDNCManager mCDNCManager;
    private CDNSManager mCDNSManager;
    private CL880WearManager mCL880WearManager;
    private HomeConnectAdapter mHomeConnectAdapter;
    private ConnDevice mConnDevice;
    private List<ConnDevice> mConnDevices = new ArrayList<>();
    private DeviceStateLiveData deviceStateLiveData;
    //连接弹框
    private LoadingDialog dialog;
    //扫描到的设备
    private int type = 0;
    private String name = "";
    private String mac = "";

    private ManagerServer managerServer;

    @Override
    protected int layoutId() {
        return R.layout.activity_home_device;
    }


    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);

        mIbReturn = findViewById(R.id.ll_return);
        mIbReturn.setOnClickListener(v -> finish());

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.equipment);

        mRvHomeDevices = findViewById(R.id.rv_home_devices);


        mLlAddHomeDev = findViewById(R.id.ll_add_home_dev);
        mLlAddHomeDev.setOnClickListener(v -> {
            Intent intent = new Intent(HomeDeviceActivity.this, DeviceTypeActivity.class);
            intent.putExtra("home_device", false);
            startActivity(intent);
        });

        managerServer = ManagerServer.getInstance(this);

        mJR201Manager = managerServer.mJR201Manager;
        mCDNCManager = managerServer.mCDNCManager;
        mCDNSManager = managerServer.mCDNSManager;
        mCL880WearManager = managerServer.mCL880WearManager;

        // Stops the shared scan before this screen runs its own targeted scan in scanning().
        managerServer.stopScan();

        initBleConnectDevices();

        // Closing the dialog goes through onDefault(true), so it also stops the scan and
        // disconnects the pending device.
        dialog = new LoadingDialog.Builder(HomeDeviceActivity.this)
                .setMessage(getResources().getString(R.string.content_connecting))
                .setCancelable(false)
                .setCancelOutside(false)
                .create(new LoadingDialog.OncloseListener() {
                    @Override
                    public void onClick() {
                        onDefault(true);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        managerServer.addHomeDeviceCallback(this);

    }

    private void initBleConnectDevices() {
        try {
            // The adapter is given ManagerServer's own list object, not a copy, so
            // onHomeDeviceCallback only has to call notifyDataSetChanged.
            mConnDevices = managerServer.mConnDevices;
            mHomeConnectAdapter = new HomeConnectAdapter(mConnDevices, this);
            mRvHomeDevices.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            mRvHomeDevices.setAdapter(mHomeConnectAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bluetooth SIG 16-bit service UUIDs 0x180D (Heart Rate) and 0x1816 (Cycling Speed and
     * Cadence), expanded on the standard base UUID.
     */
    private static final UUID HR_SERVICE_UUID =
            UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
    private static final UUID CYCLING_SPEED_AND_CADENCE_SERVICE_UUID =
            UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");

    @Override
    public void onHomeConnectCallback(ConnDevice connDevice) {
        runOnUiThread(() -> {
            String mac = connDevice.getMac();
            if (connDevice.isConn()) {
                if (connDevice.getType() == 1) {
                    mJR201Manager.isConnect = false;
                    mJR201Manager.disConnect();
                } else if (connDevice.getType() == 2) {
                    mCL880WearManager.isConnect = false;
                    mCL880WearManager.disConnect();
                } else if (connDevice.getType() == 6) {
                    // Type 6 devices can sit on either the CDNC or the CDNS manager. Only the
                    // manager whose current device address matches is disconnected, and neither is
                    // disconnected if none matches.
                    if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress().equals(mac)) {
                        mCDNCManager.disConnect();
                    } else if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress().equals(mac)) {
                        mCDNSManager.disConnect();
                    }
                }
            } else {
                // With Bluetooth off, nothing is stored and no scan starts. The user gets the
                // system enable prompt and must tap the device again.
                if (isBLEEnabled()) {
                    mConnDevice = connDevice;
                    type = connDevice.getType();
                    name = connDevice.getName();
                    this.mac = connDevice.getMac();

                    // Guard so that repeated taps do not show the dialog a second time.
                    if (!dialog.isShow())
                        dialog.onShow();

                    scanning();
                } else {
                    showBLEDialog();
                }
            }
        });
    }

    //开始扫描
    private void scanning() {
        // A non-null deviceStateLiveData means a scan is running. A second tap during a scan
        // starts nothing and keeps the first filters, even though type, name and mac were already
        // overwritten. onDefault stops the scan and clears it.
        if (deviceStateLiveData == null) {
            deviceStateLiveData = new DeviceStateLiveData(true, true);
            // With a 1000 ms report delay, results come in batches about once a second through
            // onBatchScanResults, never one by one.
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false).setReportDelay(1000).setLegacy(false).build();

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> filters = new ArrayList<>();
            // Types 2 to 5 scan for the Heart Rate service, except names containing "CL680". Type
            // 6 scans for Cycling Speed and Cadence. Every other case uses an empty filter list
            // and sees all advertisers.
            if ((type == 2 || type == 3 || type == 4 || type == 5) && !name.contains("CL680")) {
                ParcelUuid filter = new ParcelUuid(HR_SERVICE_UUID);
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(filter).build();
                filters.add(scanFilter);
            } else if (type == 6) {
                ParcelUuid filter = new ParcelUuid(CYCLING_SPEED_AND_CADENCE_SERVICE_UUID);
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(filter).build();
                filters.add(scanFilter);
            }
            scanner.startScan(filters, settings, mScanCallback);
            deviceStateLiveData.startScan();
        }
    }

    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (results.size() == 0)
                return;
            // Only a result whose address equals the remembered mac leads to a connect. Results
            // without a name are skipped even when the address matches. Connecting does not stop
            // the scan, so the same device can appear in later batches until onDefault runs.
            for (ScanResult scanResult : results) {
                String deviceName = scanResult.getDevice().getName();
                if (deviceName == null) continue;
                ScanResult result = scanResult;
                if (result != null) {
                    BluetoothDevice bluetoothDevice = result.getDevice();
                    String deviceAddress = bluetoothDevice != null ? result.getDevice().getAddress() : "";
                    if (mac.equals(deviceAddress)) {
                        if (type == 1) {
                            mJR201Manager.isConnect = true;
                            mJR201Manager.connect(bluetoothDevice, false);
                        } else if (type == 2) {
                            mCL880WearManager.isConnect = true;
                            mCL880WearManager.connect(bluetoothDevice, false);
                        } else if (type == 6) {
                            if (!mCDNCManager.isConnected()) {
                                mCDNCManager.connect(bluetoothDevice, false);
                            } else if (!mCDNSManager.isConnected()) {
                                mCDNSManager.connect(bluetoothDevice, false);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onHomeDeviceCallback() {
        runOnUiThread(() -> {
            mHomeConnectAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Only status for the device being connected is handled. State 1 closes the dialog, stops the
     * scan and clears the target without disconnecting. Any other state is ignored.
     */
    @Override
    public void onDeviceStatusReceived(int state, BluetoothDevice mBluetoothDevice) {
        if (mBluetoothDevice != null) {
            String add = mBluetoothDevice.getAddress();
            if (mac.equals(add)) {
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        onDefault(false);

                        break;
                }
            }
        }
    }

    //断连
    private void onDefault(boolean isDisconnect) {
        if (dialog.isShow())
            dialog.onDismiss();
        if (deviceStateLiveData != null) {
            //停止扫描
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            deviceStateLiveData = null;
        }
        if (isDisconnect) {
            if (type == 1) {
                mJR201Manager.disConnect();
            } else if (type == 2) {
                mCL880WearManager.disConnect();
            } else if (type == 6) {
                if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress().equals(mac)) {
                    mCDNCManager.disConnect();
                } else if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress().equals(mac)) {
                    mCDNSManager.disConnect();
                }
            }
        }
        type = 0;
        name = "";
        this.mac = "";
    }

    //判断蓝牙是否开启
    protected boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // False on hardware without a Bluetooth adapter.
        return adapter != null && adapter.isEnabled();
    }

    //弹起选择的dialog
    protected void showBLEDialog() {
        // Plain startActivity, so the user's choice in the system prompt is not reported back
        // here.
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableBtIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume but cleared only in onDestroy, so status keeps arriving while
        // the screen is paused.
        managerServer.addDeviceStatusCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are replaced with null when the screen is destroyed.
        managerServer.addDeviceStatusCallback(null);
        managerServer.addHomeDeviceCallback(null);
        managerServer.scanning();
    }
}
