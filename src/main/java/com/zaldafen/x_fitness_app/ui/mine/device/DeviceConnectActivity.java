/*
 * Drives a Bluetooth scan-and-connect flow over three panels: search (mRlSearch), result list
 * (mLlDevice) and connect status (mRlConnect). The "DeviceType" intent extra, a code "1" to "6",
 * picks the device icon, the name filter applied to scan results, and which ManagerServer manager
 * connects the tapped device. ManagerServer, a shared singleton, runs the scan and reports results
 * and connection states back through the two callbacks registered in initUI. A status of 1 records
 * the device in ManagerServer's parallel lists and saves them for the current uid. mSearchIndex
 * tracks the visible panel so the back key steps back one panel at a time.
 */
package com.zaldafen.x_fitness_app.ui.mine.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.DeviceAdapter;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.BindDeviceCallback;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.device.DeviceClick;
import com.zaldafen.x_fitness_app.entity.Bluetooth;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.util.callback.ScanDeviceCallback;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.larissa.waveview.WaveView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered with ManagerServer as both scan and status listener in initUI and unregistered in
 * onDestroy; DeviceAdapter reports taps through DeviceClick, and EasyPermissions reports
 * permission results through the last two interfaces.
 */
public class DeviceConnectActivity extends BaseActivity implements DeviceClick, ScanDeviceCallback, DeviceStatusCallback, EasyPermissions.RationaleCallbacks, EasyPermissions.PermissionCallbacks {
    /**
     * Request code for the platform permission request made on Android 12 and later, matched in
     * the first branch of onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION_CODE = 1001;
    private static final int REQUEST_PERMISSIONS = 9527;   //请求码

    /**
     * Only one of these three panels is visible at a time as the flow moves search, then list,
     * then connect.
     */
    private View mRlSearch, mLlDevice, mRlConnect;
    private TextView mTvMineSearchTips;
    private Button mBtnSearch, mBtnMineConnect;

    private TextView mTvToTitle;
    private View mIbReturn, mIbReturn2, mIbReturn3;
    private WaveView mViewWaterConnect;
    private WaveView mViewWaterConnect2;
    private ImageView mImgMineDevType;
    private TextView mTvMineDevName;
    private View mRlIsConnect;
    private RecyclerView mRvDevices;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Backs the adapter; entries are matched by MAC in findDeviceIndex, so repeated advertisements
     * from one device replace its entry instead of adding another.
     */
    private List<Bluetooth> deviceList;
    /**
     * Stays empty until initUI reads the intent, which falls back to "2" when the extra is absent.
     */
    private String deviceType = "";

    private ManagerServer managerServer;
    private JR201Manager mJR201Manager;
    private CL880WearManager mCL880WearManager;
    private CDNCManager mCDNCManager;
    private CDNSManager mCDNSManager;

    /**
     * Position in deviceList of the tapped device, or -1 when none; a status of 1 removes this
     * position, and onDeviceStatusReceived uses -1 to tell a backed-out attempt from a live one.
     */
    private int mBluetoothIndex = -1;
    /**
     * Kept after isConn1 resets the index so a late status for the same MAC can still be matched
     * and dropped.
     */
    private Bluetooth mBluetooth;
    private boolean isSearch = false;
    /**
     * 0 means the search panel is idle, 1 means scanning or showing the list, 2 means the connect
     * panel; onBackPressed branches on it.
     */
    private int mSearchIndex = 0;

    /**
     * True while the connect panel is up; it stops onDeviceView from switching panels and makes
     * isConn set the panel up only once.
     */
    private boolean isConnect = false;
    /**
     * True only after a status of 1; it makes the connect button close the flow and keeps isConn1
     * from dropping the link.
     */
    private boolean isConnect2 = false;

    /**
     * Read from the "DeviceType2" extra with a default of true; onDestroy restarts the general
     * scan only when it is true.
     */
    private boolean isScan = true;

    /**
     * Binds the views and click handlers, reads the device type, builds the list, then takes the
     * managers from ManagerServer and registers for scan and status callbacks.
     */
    @Override
    protected void initUI() {

        ToolUtil.fullScreen(this);

        // Lets ActivityCollector.removeFlowActivities, called when the connect button is pressed
        // after success, close this screen.
        ActivityCollector.addFlowActivity(this);

        mRlSearch = findViewById(R.id.rl_search);

        mIbReturn = findViewById(R.id.ll_return);
        mIbReturn.setOnClickListener(view -> finish());

        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.mine_device_search);

        mViewWaterConnect = findViewById(R.id.view_water_connect);
        mViewWaterConnect.setDiffusion(90, 200, 3);
        mViewWaterConnect.setWaveColor(0xff, 0x84, 0xe8, 0xbe);

        mTvMineSearchTips = findViewById(R.id.tv_mine_search_tips);

        mBtnSearch = findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(view -> isSearch());

        mLlDevice = findViewById(R.id.ll_device);

        mIbReturn2 = findViewById(R.id.ll_return2);
        // isSearch() toggles, so if a scan is still running this stops it, otherwise it starts a
        // new one.
        mIbReturn2.setOnClickListener(view -> {
            mLlDevice.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
            isSearch();
        });

        mRvDevices = findViewById(R.id.rv_devices);

        mRlConnect = findViewById(R.id.rl_connect);

        mIbReturn3 = findViewById(R.id.ll_return3);
        mIbReturn3.setOnClickListener(view -> isConn1());

        mRlIsConnect = findViewById(R.id.rl_isConnect);

        mViewWaterConnect2 = findViewById(R.id.view_water_connect2);
        mViewWaterConnect2.setDiffusion(90, 200, 3);
        mViewWaterConnect2.setWaveColor(0xff, 0x84, 0xe8, 0xbe);

        mImgMineDevType = findViewById(R.id.img_mine_dev_type);
        mTvMineDevName = findViewById(R.id.tv_mine_dev_name);

        mBtnMineConnect = findViewById(R.id.btn_mine_connect);
        // After a successful connection the button ends the whole flow; before that it acts as
        // cancel, returning to the list and dropping the pending link.
        mBtnMineConnect.setOnClickListener(view -> {
            if (isConnect2) {
                ActivityCollector.removeFlowActivities();
            } else {
                isConn1();
            }
        });

        // Codes other than "1" to "6" are kept as deviceType but leave the default image.
        try {
            Intent intent = getIntent();

            if (null != intent && null != intent.getStringExtra("DeviceType")) {
                deviceType = intent.getStringExtra("DeviceType");
                isScan = intent.getBooleanExtra("DeviceType2", true);
                if (deviceType.equals("1")) {
                    mImgMineDevType.setImageResource(R.drawable.img_rope);
                } else if (deviceType.equals("2")) {
                    mImgMineDevType.setImageResource(R.drawable.img_heart_rate_belt);
                } else if (deviceType.equals("3")) {
                    mImgMineDevType.setImageResource(R.drawable.img_wristband);
                } else if (deviceType.equals("4")) {
                    mImgMineDevType.setImageResource(R.drawable.img_conn_wrist_watch);
                } else if (deviceType.equals("5")) {
                    mImgMineDevType.setImageResource(R.drawable.img_blood_oxygen);
                } else if (deviceType.equals("6")) {
                    mImgMineDevType.setImageResource(R.drawable.img_stepper);
                }
            } else {
                deviceType = "2";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after deviceType is set, because the adapter receives it.
        initDevices();

        // The managers are the shared instances held by the singleton, so connections made here
        // remain after this screen closes.
        managerServer = ManagerServer.getInstance(this);
        mJR201Manager = managerServer.mJR201Manager;
        mCDNCManager = managerServer.mCDNCManager;
        mCDNSManager = managerServer.mCDNSManager;
        mCL880WearManager = managerServer.mCL880WearManager;
        managerServer.addScanDeviceCallback(this);
        managerServer.addDeviceStatusCallback(this);
    }

    /**
     * Only type "4" listens for bind events; a status of 3 with a non-empty device name is
     * recorded through upDevice like a completed connection.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (deviceType.equals("4")) {
            mCL880WearManager.addBindDeviceCallback(new BindDeviceCallback() {
                @Override
                public void onBindDeviceReceived(BluetoothDevice device, int status) {
                    if (status == 3) {
                        if (device != null && !device.getName().equals("")) {
                            upDevice(device);
                        }
                    }
                }
            });
        }
    }

    /**
     * Animations are set to zero because scan results call notifyDataSetChanged on every
     * advertisement, which would otherwise keep animating the rows.
     */
    public void initDevices() {
        deviceList = new ArrayList<>();
        mDeviceAdapter = new DeviceAdapter(deviceList, this, deviceType);
        mRvDevices.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvDevices.getItemAnimator().setAddDuration(0);
        mRvDevices.getItemAnimator().setChangeDuration(0);
        mRvDevices.getItemAnimator().setMoveDuration(0);
        mRvDevices.getItemAnimator().setRemoveDuration(0);
        mRvDevices.setAdapter(mDeviceAdapter);
    }

    /**
     * Returns false both when the device has no Bluetooth adapter and when the adapter is off.
     */
    protected boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Only asks the system to turn Bluetooth on; the scan is not retried afterward, so the user
     * has to press search again.
     */
    protected void showBLEDialog() {
        final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableIntent);
    }

    /**
     * Starts a scan for the current type only when Bluetooth is on; setting mSearchIndex to 1
     * makes the back key stop the scan instead of leaving the screen.
     */
    private void onScanning1() {

        boolean result = isBLEEnabled();

        if (result) {
            mSearchIndex = 1;
            isSearch = true;
            mViewWaterConnect.setVisibility(View.VISIBLE);
            mTvMineSearchTips.setVisibility(View.VISIBLE);
            mViewWaterConnect.start();
            mBtnSearch.setText(R.string.mine_search_pause);

            // Matches arrive later through onScanDeviceReceived.
            managerServer.scanning1(deviceType);
        } else {
            showBLEDialog();
        }

    }

    /**
     * Picks the permission set by platform level: Android 12 and later asks for the Bluetooth scan
     * and connect permissions, Android 6 to 11 asks for location through EasyPermissions, and
     * older versions need no runtime request.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS)
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Requested on every call, even when already held; the scan then starts from
            // onRequestPermissionsResult.
            requestPermissions(
                    new String[]{
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, REQUEST_PERMISSION_CODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // When both location permissions are already held, scanning starts at once without a
            // prompt.
            if (EasyPermissions.hasPermissions(this, perms)) {
                onScanning1();
            } else {
                EasyPermissions.requestPermissions(this, "需要权限", REQUEST_PERMISSIONS, perms);
            }
        } else {
            onScanning1();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only grantResults[0], the scan permission, decides; an empty array from a cancelled
            // request counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onScanning1();
            } else {
                Toast.makeText(this, "Cannot use Bluetooth", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_PERMISSIONS) {
            // Forwarded so EasyPermissions can call onPermissionsGranted or onPermissionsDenied
            // and run the @AfterPermissionGranted method.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only a permanent denial opens the settings dialog; an ordinary denial shows nothing, and the
     * user can press search again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog
                    .Builder(this)
                    .setRationale(getString(R.string.content_location_permission_txt))
                    .setTitle(getString(R.string.content_location_permission_title))
                    .build()
                    .show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    /**
     * Linear search by MAC address that returns the list position, or -1 when the device has not
     * been seen yet.
     */
    private int findDeviceIndex(ScanResult result) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (result.getDevice().getAddress().equals(deviceList.get(i).getDevice().getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records the selection, then for types "1" to "5" checks whether ManagerServer already holds
     * a connection of that category (1 for type "1", 2 for the rest). If one exists, it asks the
     * user to replace it; otherwise it drops the current link, shows the connect panel and starts
     * connecting.
     */
    @Override
    public void onDeviceClick(Bluetooth bluetooth, int position) {
        try {
            mBluetoothIndex = position;
            mBluetooth = bluetooth;
            BluetoothDevice device = mBluetooth.getDevice();
            if (deviceType.equals("1")) {
                // Confirming the dialog only disconnects the old device; the user must tap the new
                // one again to connect it.
                if (managerServer.findConnectTypeIndex(1) > -1) {
                    showDialog(getResources().getString(R.string.content_the_current), getResources().getString(R.string.content_cancel), getResources().getString(R.string.ok), 1);
                } else {
                    mJR201Manager.isConnect = true;
                    // The old link is dropped before isConn and connect, so the manager handles
                    // only one device at a time.
                    devDisConnect();
                    isConn(0, device);
                    mJR201Manager.connect(device, false);
                }
            } else if (deviceType.equals("2")) {
                if (managerServer.findConnectTypeIndex(2) > -1) {
                    showDialog(getResources().getString(R.string.content_the_current), getResources().getString(R.string.content_cancel), getResources().getString(R.string.ok), 2);
                } else {
                    mCL880WearManager.isConnect = true;
                    devDisConnect();
                    isConn(0, device);
                    mCL880WearManager.connect(device, false);
                }
            } else if (deviceType.equals("3")) {
                if (managerServer.findConnectTypeIndex(2) > -1) {
                    showDialog(getResources().getString(R.string.content_the_current), getResources().getString(R.string.content_cancel), getResources().getString(R.string.ok), 2);
                } else {
                    mCL880WearManager.isConnect = true;
                    devDisConnect();
                    isConn(0, device);
                    mCL880WearManager.connect(device, false);
                }
            } else if (deviceType.equals("4")) {
                if (managerServer.findConnectTypeIndex(2) > -1) {
                    showDialog(getResources().getString(R.string.content_the_current), getResources().getString(R.string.content_cancel), getResources().getString(R.string.ok), 2);
                } else {
                    mCL880WearManager.isConnect = true;
                    devDisConnect();
                    isConn(0, device);
                    mCL880WearManager.connect(device, false);
                }
            } else if (deviceType.equals("5")) {
                if (managerServer.findConnectTypeIndex(2) > -1) {
                    showDialog(getResources().getString(R.string.content_the_current), getResources().getString(R.string.content_cancel), getResources().getString(R.string.ok), 2);
                } else {
                    mCL880WearManager.isConnect = true;
                    devDisConnect();
                    // Type "5" skips isConn here, so the connect panel appears only when the first
                    // status callback for this device reaches onDeviceStatusReceived.
                    mCL880WearManager.connect(bluetooth.getDevice(), false);
                }
            } else if (deviceType.equals("6")) {
                // Type "6" uses the two managers as two slots, filling CDNC first and then CDNS,
                // and never drops an existing link; with both busy it only shows a notice.
                if (!mCDNCManager.isConnected()) {
                    isConn(0, device);
                    mCDNCManager.connect(device, false);
                } else {
                    if (!mCDNSManager.isConnected()) {
                        isConn(0, device);
                        mCDNSManager.connect(device, false);
                    } else {
                        showDialog(this);
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteDevice(Bluetooth bluetooth, int position) {
    }

    /**
     * Wraps each advertisement in a new Bluetooth object and either appends it or replaces the
     * entry with the same MAC, so the row shows the latest scan data.
     */
    private void addDevice(ScanResult result) {
        try {
            int deviceIndex = findDeviceIndex(result);

            if (deviceIndex == -1) {
                Bluetooth bluetooth = new Bluetooth(result);
                deviceList.add(bluetooth);
            } else {
                Bluetooth bluetooth = new Bluetooth(result);
                deviceList.set(deviceIndex, bluetooth);
            }

            mDeviceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If ManagerServer already lists this MAC, it updates that entry at its index; otherwise it
     * appends the device to ManagerServer's lists and saves them.
     */
    private void upDevice(BluetoothDevice device) {
        try {
            int index = -1;
            String address = device.getAddress();
            // An empty address skips the lookup and is treated as a new device.
            if (!address.equals("")) {
                index = managerServer.findConnDevice(address);
            }

            if (index != -1) {
                managerServer.addConnDevice(device, true, index, 0);
            } else {
                if (null != device) {
                    // A device with an empty name is disconnected instead of being recorded.
                    if (device.getName().equals("")) {
                        devDisConnect();
                    } else {
                        int type = 0;
                        try {
                            // Codes "2" to "5" collapse into category 2, matching the
                            // findConnectTypeIndex(2) checks in onDeviceClick; for example "4"
                            // parses to 4 and then becomes 2, while "1" stays 1 and "6" stays 6.
                            type = Integer.valueOf(deviceType);
                            if (deviceType.equals("2") || deviceType.equals("3") || deviceType.equals("4") || deviceType.equals("5")) {
                                type = 2;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // The four lists are appended together so one index refers to the same
                        // device in each; battery starts at 0.
                        managerServer.names.add(device.getName());
                        managerServer.types.add(type);
                        managerServer.macs.add(device.getAddress());
                        managerServer.mBattery.add(0);

                        managerServer.addConnDevice(device, false, 0, type);

                        ConnectDevice connectDevice = new ConnectDevice();
                        connectDevice.setNames(managerServer.names);
                        connectDevice.setTypes(managerServer.types);
                        connectDevice.setMacs(managerServer.macs);
                        connectDevice.setBattery(managerServer.mBattery);
                        // Rewrites the stored rows for the current uid with the full lists, not
                        // only the new device.
                        connectDevice.updateAll("uid = ?", managerServer.getUId() + "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters each result by substrings of the advertised name. Type "2" takes any name that
     * contains none of its four excluded strings, type "6" takes every result, and the others take
     * only listed names; for example "CL880-A1" is accepted under type "3" and rejected under type
     * "2".
     */
    @Override
    public void onScanDeviceReceived(ScanResult scanResult) {
        try {
            if (deviceType.equals("1")) {
                if (scanResult.getDevice().getName().contains("JR20") || scanResult.getDevice().getName().contains("MTJ1") || scanResult.getDevice().getName().contains("MTP") || scanResult.getDevice().getName().contains("RS207")) {
                    addDevice(scanResult);
                }
            } else if (deviceType.equals("2")) {
                if (!scanResult.getDevice().getName().contains("CL880") && !scanResult.getDevice().getName().contains("CL680") && !scanResult.getDevice().getName().contains("XW100") && !scanResult.getDevice().getName().contains("BBW10")) {
                    addDevice(scanResult);
                }
            } else if (deviceType.equals("3")) {
                if (scanResult.getDevice().getName().contains("CL880")) {
                    addDevice(scanResult);
                }
            } else if (deviceType.equals("4")) {
                if (scanResult.getDevice().getName().contains("CL680") || scanResult.getDevice().getName().contains("XW100") || scanResult.getDevice().getName().contains("BBW10")) {
                    addDevice(scanResult);
                }
            } else if (deviceType.equals("5")) {
                if (scanResult.getDevice().getName().contains("CL837") || scanResult.getDevice().getName().contains("DH921") || scanResult.getDevice().getName().contains("XW100") || scanResult.getDevice().getName().contains("CL680") || scanResult.getDevice().getName().contains("BBW10") || scanResult.getDevice().getName().contains("PHB01") || scanResult.getDevice().getName().contains("Limbo")) {
                    addDevice(scanResult);
                }
            } else if (deviceType.equals("6")) {
                addDevice(scanResult);
            }

            // The first accepted device moves the screen from the search panel to the list, unless
            // the connect panel is showing.
            if (deviceList.size() > 0) {
                onDeviceView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread because isConn changes views.
     */
    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice device) {
        runOnUiThread(() -> {
            try {
                // Status for the device being connected updates the connect panel.
                if (mBluetoothIndex > -1 && null != mBluetooth && device.getAddress().equals(mBluetooth.getMac())) {
                    isConn(status, device);
                } else if (mBluetoothIndex == -1 && device.getAddress().equals(mBluetooth.getMac()) && status == 1) {
                    devDisConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Type 1 means the JR201 category and type 2 the CL880 category; confirming removes that
     * category from ManagerServer and disconnects its manager, while cancel does nothing.
     */
    protected void showDialog(String message, String negative, String positive, int type) {
        new XPopup.Builder(this).isDestroyOnDismiss(true)
                .asConfirm("", message, negative, positive,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    if (type == 1) {
                                        mJR201Manager.isConnect = true;
                                        managerServer.remove("1");
                                        if (mJR201Manager.isConnected()) {
                                            mJR201Manager.disConnect();
                                        }
                                    } else if (type == 2) {
                                        mCL880WearManager.isConnect = true;
                                        managerServer.remove("2");
                                        if (mCL880WearManager.isConnected()) {
                                            mCL880WearManager.disConnect();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }, false)
                .show();
    }

    /**
     * Single-button notice shown when both type "6" slots are in use; confirming only closes it.
     */
    protected void showDialog(Context context) {
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asConfirm("", getResources().getString(R.string.content_the_current1), "", getResources().getString(R.string.ok), new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                }, null, true)
                .show();
    }

    /**
     * Does nothing while the connect panel is showing, so new scan results cannot pull the screen
     * away from a connection in progress.
     */
    private void onDeviceView() {
        if (isConnect) {
            return;
        }
        mRlSearch.setVisibility(View.GONE);
        mLlDevice.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the scan if one is running and sets mSearchIndex to 0, so the next back press leaves
     * the screen; otherwise it starts a scan through the permission check.
     */
    private void isSearch() {
        if (isSearch) {
            mSearchIndex = 0;
            isSearch = false;
            managerServer.stopScan1();
            mViewWaterConnect.stop();
            mViewWaterConnect.setVisibility(View.GONE);
            mTvMineSearchTips.setVisibility(View.GONE);
            mBtnSearch.setText(R.string.mine_search_start);
        } else {
            requestPermission();
        }
    }

    /**
     * Disconnects the manager for the current type only if it is connected; type "6" does nothing,
     * so CDNC and CDNS links are never dropped here.
     */
    private void devDisConnect() {
        if (deviceType.equals("1")) {
            if (mJR201Manager.isConnected()) {
                mJR201Manager.disConnect();
            }
        } else if (deviceType.equals("2")) {
            if (mCL880WearManager.isConnected()) {
                mCL880WearManager.disConnect();
            }
        } else if (deviceType.equals("3")) {
            if (mCL880WearManager.isConnected()) {
                mCL880WearManager.disConnect();
            }
        } else if (deviceType.equals("4")) {
            if (mCL880WearManager.isConnected()) {
                mCL880WearManager.disConnect();
            }
        } else if (deviceType.equals("5")) {
            if (mCL880WearManager.isConnected()) {
                mCL880WearManager.disConnect();
            }
        } else if (deviceType.equals("6")) {

        }
    }

    /**
     * Shows the connect panel on first use, then updates it by status: 0 shows the connecting
     * waves and the cancel label, 1 the complete label, and 2 the error label.
     */
    private void isConn(int status, BluetoothDevice device) {
        if (!isConnect) {
            isConnect = true;
            mLlDevice.setVisibility(View.GONE);
            mRlConnect.setVisibility(View.VISIBLE);
            mTvMineDevName.setText(device.getName());
            mSearchIndex = 2;
        }
        if (status == 1) {
            // addDevice only appends or replaces entries in place, so the index recorded on tap
            // still points at the connected device, which is removed so it is not offered again.
            deviceList.remove(mBluetoothIndex);
            mDeviceAdapter.notifyDataSetChanged();
            mBluetooth = null;
            mBluetoothIndex = -1;
            mViewWaterConnect2.stop();
            mImgMineDevType.setVisibility(View.VISIBLE);
            mRlIsConnect.setVisibility(View.GONE);
            mBtnMineConnect.setText(R.string.content_connect_complete);
            isConnect2 = true;
            upDevice(device);
        } else if (status == 2) {
            // Clearing the selection makes later status for this device fall into the second
            // branch of onDeviceStatusReceived.
            mBluetooth = null;
            mBluetoothIndex = -1;
            mViewWaterConnect2.stop();
            mBtnMineConnect.setText(R.string.content_connect_error);
            isConnect2 = false;
        } else if (status == 0) {
            mBtnMineConnect.setText(R.string.content_cancel_connect);
            mImgMineDevType.setVisibility(View.GONE);
            mRlIsConnect.setVisibility(View.VISIBLE);
            mViewWaterConnect2.start();
            isConnect2 = false;
        }
    }

    /**
     * Returns from the connect panel to the list; resetting mBluetoothIndex to -1 makes a late
     * status of 1 for the abandoned device trigger a disconnect.
     */
    private void isConn1() {
        mSearchIndex = 1;
        mBluetoothIndex = -1;
        // A completed connection is kept; only a pending or failed one is dropped.
        if (!isConnect2) {
            devDisConnect();
        }

        mLlDevice.setVisibility(View.VISIBLE);
        mRlConnect.setVisibility(View.GONE);
        isConnect = false;
    }

    /**
     * Steps back one panel according to mSearchIndex: from the list it returns to the search panel
     * and toggles the scan, and from the connect panel it returns to the list.
     */
    @Override
    public void onBackPressed() {
        if (mSearchIndex == 0) {
            super.onBackPressed();
        } else if (mSearchIndex == 1) {
            mLlDevice.setVisibility(View.GONE);
            mRlSearch.setVisibility(View.VISIBLE);
            isSearch();
        } else if (mSearchIndex == 2) {
            isConn1();
        }
    }

    /**
     * Detaches the scan, status and bind callbacks and stops this screen's scan before an optional
     * general scan restarts.
     */
    @Override
    protected void onDestroy() {
        managerServer.addScanDeviceCallback(null);
        managerServer.addDeviceStatusCallback(null);
        mCL880WearManager.addBindDeviceCallback(null);
        managerServer.stopScan1();
        // isScan comes from the "DeviceType2" extra, which defaults to true.
        if (isScan) {
            managerServer.scanning();
        }
        super.onDestroy();
    }

    /**
     * Supplies the layout whose view ids initUI looks up.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_device_connect;
    }
}
