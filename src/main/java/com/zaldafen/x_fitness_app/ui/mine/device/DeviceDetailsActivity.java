/*
 * Shows the details of one saved Bluetooth device, picked by the "index" intent extra, and lets
 * the user disconnect it, reconnect it or delete it. initUI reads the current user's last
 * ConnectDevice row through LitePal and takes the name, type, battery and MAC at that index. The
 * type decides which shared manager from ManagerServer handles the device. A reconnect reuses the
 * last BluetoothDevice found, or else starts a filtered BLE scan whose callback connects when the
 * MAC matches. Status, battery and software-version callbacks registered on ManagerServer update
 * the views and mConnection, and onDestroy clears them, stops any scan and calls
 * managerServer.scanning().
 */
package com.zaldafen.x_fitness_app.ui.mine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanFilter;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.device.DeviceStateLiveData;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.device.EventReminderActivity;
import com.zaldafen.x_fitness_app.ui.device.HealthyActivity;
import com.zaldafen.x_fitness_app.ui.device.NewsActivity;
import com.zaldafen.x_fitness_app.ui.device.SevenDayHistoryActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.utils.LoadingDialog;
import com.zaldafen.x_fitness_app.utils.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * Implements DeviceStatusCallback so that ManagerServer can report connect and disconnect events
 * for any device through onDeviceStatusReceived, which keeps only those whose address equals mac.
 */
public class DeviceDetailsActivity extends BaseActivity implements DeviceStatusCallback {

    /**
     * Scan filter for types 2 to 5, except when the stored name contains "CL680". It is the
     * standard 16-bit Heart Rate service value placed in the Bluetooth base UUID.
     */
    private static final UUID HR_SERVICE_UUID = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
    /**
     * Scan filter used only for type 6 devices, built from the standard Cycling Speed and Cadence
     * service value in the same base UUID.
     */
    private static final UUID CYCLING_SPEED_AND_CADENCE_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    //返回
    private View mImgToBack;
    //标题
    private TextView mTvToTitle;
    //删除连接
    private Button mBtnDeleteConnection;
    //删除记录
    private Button mBtnDeleteRecord;
    /**
     * These four managers are not created here; initUI copies them from the shared ManagerServer
     * instance, so connect and disconnect calls act on the same objects the rest of the app uses.
     */
    private JR201Manager mJR201Manager;
    private CL880WearManager mCL880WearManager;
    private CDNCManager mCDNCManager;
    private CDNSManager mCDNSManager;

    private ManagerServer managerServer;
    //蓝牙名称
    private TextView tvBleName;
    //电量
    private TextView tvBattery;
    //厂商信息
    private TextView tvVendorName;
    //产品型号
    private TextView tvTypeOfProduct;
    //硬件版本
    private TextView tvHardwareVersion;
    //固件版本
    private TextView tvFirmwareVersion;
    //软件版本
    private TextView tvVersion;
    //健康
    private View tvHealthy;
    //消息提醒
    private View tvMessageReminder;
    //事件提醒
    private View tvEventReminder;
    private View mLlSevenDayHistoricalData;

    /**
     * names, types, mBattery and macs are parallel lists from ConnectDevice, read at the same
     * index. Starting empty means that with no stored row types.size() is 0 and the views are left
     * unfilled.
     */
    private List<String> names = new ArrayList<>();
    private List<Integer> types = new ArrayList<>();
    private List<Integer> mBattery = new ArrayList<>();
    private List<String> macs = new ArrayList<>();

    private LoadingDialog dialog;

    /**
     * True means the connection button disconnects and false means it reconnects. getInformation
     * and onDeviceStatusReceived overwrite it from the real link state.
     */
    private boolean mConnection = true;

    /**
     * Stays 0 when the "index" extra is missing, empty or not a number.
     */
    private int index;

    // 1: JR201 manager, 2-5: CL880 wear manager, 6: CDNC/CDNS managers
    private int type = 0;

    /**
     * Stays empty until it is read from macs, so no real device address matches it before then.
     */
    private String mac = "";

    /**
     * Set only by a scan hit. Once it is set, a reconnect tap connects to it directly instead of
     * scanning again.
     */
    private BluetoothDevice device;

    /**
     * Non-null while a scan started by scanning() is running. Every stop path sets it back to null
     * so that scanning() can start a new scan.
     */
    private DeviceStateLiveData deviceStateLiveData;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * One-shot gate. Batches arrive every second while the scan runs, so without it each batch
     * that contains the MAC would call connect again. A reconnect tap sets it back to true.
     */
    private boolean isConnect = true;

    /**
     * Results arrive in batches because scanning() sets a report delay of 1000 ms. Each result
     * whose address equals mac can trigger a connect through the manager for the current type.
     */
    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // An empty batch only means nothing was seen in that second; the scan keeps running.
            if (results.size() == 0) {
                return;
            } else {
                for (ScanResult result : results) {
                    // Devices that advertise no name are skipped, even when their address would
                    // match.
                    if (result.getDevice().getName() == null) {
                        continue;
                    }
                    if (result != null && result.getDevice() != null &&
                            result.getDevice().getAddress().equals(mac)) {
                        // Only types 1, 2 and 6 start a connection from a scan hit. Each branch
                        // closes the gate first, so a later batch in the same scan connects
                        // nothing.
                        if (type == 1 && isConnect) {
                            isConnect = false;
                            device = result.getDevice();
                            mJR201Manager.isConnect = true;
                            mJR201Manager.connect(result.getDevice(), false);
                        } else if (type == 2 && isConnect) {
                            isConnect = false;
                            device = result.getDevice();
                            mCL880WearManager.isConnect = true;
                            mCL880WearManager.connect(result.getDevice(), false);
                        } else if (type == 6 && isConnect) {
                            isConnect = false;
                            device = result.getDevice();
                            // CDNC is tried first and CDNS only when CDNC already holds a link.
                            // When both are connected, the hit is used up with no connect call.
                            if (!mCDNCManager.isConnected()) {
                                mCDNCManager.connect(result.getDevice(), false);
                            } else if (!mCDNSManager.isConnected()) {
                                mCDNSManager.connect(result.getDevice(), false);
                            }
                        }
                    }
                }
            }
        }

        // The failure code goes only to the superclass. The loading dialog's close button is the
        // way out of a scan.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_device_details;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        //标题
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_device_details);
        mTvToTitle.setVisibility(View.VISIBLE);
        //返回
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnDeleteConnection = findViewById(R.id.btn_delete_connection);
        // One button that toggles on mConnection. Its label changes only later, in
        // onDeviceStatusReceived and after getInformation.
        mBtnDeleteConnection.setOnClickListener(v -> {
            // Clears the manager's isConnect flag before disConnect and sets mConnection to false
            // right away, without waiting for the status callback.
            if (mConnection) {
                if (type == 1) {
                    mJR201Manager.isConnect = false;
                    mJR201Manager.disConnect();
                } else if (type == 2) {
                    mCL880WearManager.isConnect = false;
                    mCL880WearManager.disConnect();
                } else if (type == 6) {
                    // Of the two type 6 managers, this picks the one whose current device has this
                    // MAC; if neither has it, nothing is disconnected.
                    if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress().equals(mac)) {
                        mCDNCManager.disConnect();
                    } else if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress().equals(mac)) {
                        mCDNSManager.disConnect();
                    }
                }
                mConnection = false;
            } else {
                // Reopens the scan gate so that the next matching scan result can connect again.
                isConnect = true;
                if (device != null) {
                    if (type == 1) {
                        // Any link the shared manager already holds is dropped first, then the
                        // cached device is connected, with the loading dialog shown until a status
                        // event or the close button.
                        if (mJR201Manager.isConnected()) {
                            mJR201Manager.disConnect();
                        }
                        mJR201Manager.isConnect = true;
                        dialog.show();
                        mJR201Manager.connect(device, false);
                    } else if (type == 2) {
                        if (mCL880WearManager.isConnected()) {
                            mCL880WearManager.disConnect();
                        }
                        mCL880WearManager.isConnect = true;
                        dialog.show();
                        mCL880WearManager.connect(device, false);
                    } else if (type == 6) {
                        // Type 6 drops no link; it connects through whichever of CDNC and CDNS is
                        // free, in that order, and does nothing if both are busy.
                        if (!mCDNCManager.isConnected()) {
                            dialog.show();
                            mCDNCManager.connect(device, false);
                        } else if (!mCDNSManager.isConnected()) {
                            dialog.show();
                            mCDNSManager.connect(device, false);
                        }
                    }
                } else {
                    // With no cached device, a scan starts only if the adapter is on; otherwise
                    // the system is asked to enable Bluetooth. mConnection turns true at once, so
                    // a second tap takes the disconnect branch.
                    if (isBLEEnabled()) {
                        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        if (bluetoothManager != null) {
                            mBluetoothAdapter = bluetoothManager.getAdapter();
                        }
                        scanning();
                        dialog.show();
                        mConnection = true;
                    } else {
                        showBLEDialog();
                    }
                }
            }
        });
        //删除记录
        mBtnDeleteRecord = findViewById(R.id.btn_delete_record);
        mBtnDeleteRecord.setOnClickListener(v -> {
            showDialog(DeviceDetailsActivity.this);
        });
        //获取managerService
        managerServer = ManagerServer.getInstance(this);
        mJR201Manager = managerServer.mJR201Manager;
        mCL880WearManager = managerServer.mCL880WearManager;
        mCDNCManager = managerServer.mCDNCManager;
        mCDNSManager = managerServer.mCDNSManager;
        managerServer.addDeviceStatusCallback(this);
        tvBleName = findViewById(R.id.tv_bleName);
        tvBattery = findViewById(R.id.tv_battery);
        tvVendorName = findViewById(R.id.tv_vendor_name);
        tvTypeOfProduct = findViewById(R.id.tv_type_of_product);
        tvHardwareVersion = findViewById(R.id.tv_hardware_version);
        tvFirmwareVersion = findViewById(R.id.tv_firmware_version);
        tvVersion = findViewById(R.id.tv_version);
        tvHealthy = findViewById(R.id.ll_healthy);
        // Health, message and event screens open only while the CL880 manager is connected,
        // whatever type this screen shows.
        tvHealthy.setOnClickListener(v -> {
            if (mCL880WearManager.isConnected()) {
                Intent intent = new Intent(DeviceDetailsActivity.this, HealthyActivity.class);
                startActivity(intent);
            } else {
                showToast(getString(R.string.content_not_connected_to_the_bracelet));
            }
        });
        //消息提醒
        tvMessageReminder = findViewById(R.id.ll_news);
        tvMessageReminder.setOnClickListener(v -> {
            if (mCL880WearManager.isConnected()) {
                Intent intent = new Intent(DeviceDetailsActivity.this, NewsActivity.class);
                startActivity(intent);
            } else {
                showToast(getString(R.string.content_not_connected_to_the_bracelet));
            }
        });
        tvEventReminder = findViewById(R.id.ll_event_reminder);
        tvEventReminder.setOnClickListener(v -> {
            if (mCL880WearManager.isConnected()) {
                Intent intent = new Intent(DeviceDetailsActivity.this, EventReminderActivity.class);
                startActivity(intent);
            } else {
                showToast(getString(R.string.content_not_connected_to_the_bracelet));
            }
        });
        mLlSevenDayHistoricalData = findViewById(R.id.ll_seven_day_historical_data);
        // Also depends on the CL880 manager, but shows a different toast when it is not connected.
        mLlSevenDayHistoricalData.setOnClickListener(v -> {
            if (mCL880WearManager.isConnected()) {
                Intent intent = new Intent(DeviceDetailsActivity.this, SevenDayHistoryActivity.class);
                startActivity(intent);
            } else {
                showToast(getString(R.string.content_no_heart_rate_device_connected));
            }
        });
        // For example, "2" gives index 2. "abc" throws NumberFormatException, which is caught
        // here, and index stays 0.
        try {
            Intent intent = getIntent();
            if ((intent != null) && (intent.getStringExtra("index") != null)) {
                String value = intent.getStringExtra("index");
                if (value != null && !(value.equals(""))) {
                    index = Integer.valueOf(value);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Takes the last ConnectDevice row for the current uid. Any exception keeps the empty
            // default lists, and the later block then fills nothing.
            ConnectDevice connectDevice = LitePal.where("uid = ?", "" + managerServer.getUId()).findLast(ConnectDevice.class);
            if (connectDevice != null) {
                names = connectDevice.getNames();
                macs = connectDevice.getMacs();
                types = connectDevice.getTypes();
                mBattery = connectDevice.getBattery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Everything here depends on index being in range. For example, index 3 with two stored
        // names throws at names.get, and the catch leaves type 0 and mac empty.
        try {
            if (types.size() > 0) {
                tvBleName.setText(names.get(index));
                type = types.get(index);
                // Types 2 to 5 show the seven-day history entry. Only names that also contain
                // "CL880" show the health, message and event entries.
                if (type == 2
                        || type == 3
                        || type == 4
                        || type == 5
                ) {
                    mLlSevenDayHistoricalData.setVisibility(View.VISIBLE);
                    if (names.get(index).contains("CL880")) {
                        tvHealthy.setVisibility(View.VISIBLE);
                        tvMessageReminder.setVisibility(View.VISIBLE);
                        tvEventReminder.setVisibility(View.VISIBLE);
                    }
                }
                // mBattery can be shorter than the other lists, so the battery text is set only
                // when it has an entry at this index.
                if (index < mBattery.size()) {
                    tvBattery.setText(String.valueOf(mBattery.get(index)) + "%");
                }

                mac = macs.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled by back or by an outside touch. Its close listener is the
        // only way to abort: it stops an active scan and disconnects whichever manager serves this
        // type or MAC.
        dialog = new LoadingDialog.Builder(this)
                .setMessage(getResources().getString(R.string.content_connecting))
                .setCancelable(false)
                .setCancelOutside(false)
                .create(new LoadingDialog.OncloseListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        if (deviceStateLiveData != null) {
                            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
                            deviceStateLiveData = null;
                        }
                        if (type == 1) {
                            mJR201Manager.disConnect();
                        } else if (
                                type == 2
                                        || type == 3
                                        || type == 4
                                        || type == 5) {
                            mCL880WearManager.disConnect();
                        } else if (type == 6) {
                            if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress().equals(mac)) {
                                mCDNCManager.disConnect();
                            } else if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress().equals(mac)) {
                                mCDNSManager.disConnect();
                            }
                        }
                    }
                });
        // getInformation must run after type and mac are set. The button gets the disconnect label
        // only when the link is up; otherwise the layout's own text stays.
        getInformation();
        if (mConnection) {
            mBtnDeleteConnection.setText(R.string.content_delete_disconnect_device);
        }
        // Version details may arrive after the link is made, so each report for this MAC fills the
        // views again and refreshes mConnection.
        managerServer.addSoftwareVersionCallback(new ManagerServer.SoftwareVersionCallback() {
            @Override
            public void onSoftwareVersion(BluetoothDevice device, String version) {
                runOnUiThread(() -> {
                    if (mac != null &&
                            device != null && device.getAddress() != null &&
                            device.getAddress().equals(mac)) {
                        getInformation();
                    }
                });
            }
        });
    }

    /**
     * Registers the battery callback, which updates the percentage only for this screen's MAC and
     * runs on the UI thread.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        managerServer.addBatteryCallback(new ManagerServer.BatteryCallback() {
            @Override
            public void BatteryLevelChanged(BluetoothDevice device, int batteryLevel) {
                runOnUiThread(() -> {
                    if (mac != null &&
                            mac.equals(device.getAddress())) {
                        tvBattery.setText(batteryLevel + "%");
                    }
                });
            }
        });
    }

    /**
     * Fills the vendor, model, hardware, firmware and software fields from the manager that serves
     * the type and sets mConnection from its link state. The try only wraps posting the runnable;
     * the runnable runs later, outside this catch.
     */
    private void getInformation() {
        try {
            runOnUiThread(() -> {
                if (type == 1) {
                    if (mJR201Manager.isConnected()) {
                        tvVendorName.setText(mJR201Manager.getVendorName());
                        tvTypeOfProduct.setText(mJR201Manager.getModelName());
                        tvHardwareVersion.setText(mJR201Manager.getHardwareVersion());
                        tvFirmwareVersion.setText(mJR201Manager.getFirmwareVersion());
                        tvVersion.setText(mJR201Manager.getSoftwareVersion());
                    }
                    mConnection = mJR201Manager.isConnected();
                } else if (
                        type == 2
                                || type == 3
                                || type == 4
                                || type == 5) {
                    if (mCL880WearManager.isConnected()) {
                        tvVendorName.setText(mCL880WearManager.getVendorName());
                        tvTypeOfProduct.setText(mCL880WearManager.getModelName());
                        tvHardwareVersion.setText(mCL880WearManager.getHardwareVersion());
                        tvFirmwareVersion.setText(mCL880WearManager.getFirmwareVersion());
                        tvVersion.setText(mCL880WearManager.getSoftwareVersion());
                    }
                    mConnection = mCL880WearManager.isConnected();
                } else if (type == 6) {
                    // For type 6 the manager is found by MAC; when neither holds this MAC, the
                    // device counts as disconnected.
                    if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress().equals(mac)) {
                        if (mCDNCManager.isConnected()) {
                            tvVendorName.setText(mCDNCManager.getVendorName());
                            tvTypeOfProduct.setText(mCDNCManager.getModelName());
                            tvHardwareVersion.setText(mCDNCManager.getHardwareVersion());
                            tvFirmwareVersion.setText(mCDNCManager.getFirmwareVersion());
                            tvVersion.setText(mCDNCManager.getSoftwareVersion());
                        }
                        mConnection = mCDNCManager.isConnected();
                    } else if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress().equals(mac)) {
                        if (mCDNSManager.isConnected()) {
                            tvVendorName.setText(mCDNSManager.getVendorName());
                            tvTypeOfProduct.setText(mCDNSManager.getModelName());
                            tvHardwareVersion.setText(mCDNSManager.getHardwareVersion());
                            tvFirmwareVersion.setText(mCDNSManager.getFirmwareVersion());
                            tvVersion.setText(mCDNSManager.getSoftwareVersion());
                        }
                        mConnection = mCDNSManager.isConnected();
                    } else {
                        mConnection = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when an adapter exists and is switched on.
     */
    protected boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开蓝牙
     */
    protected void showBLEDialog() {
        // Opens the system request to enable Bluetooth; the result is not read, so the user must
        // tap the button again afterwards.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(intent);
    }


    /**
     * Does nothing while a scan is active, so repeated taps do not start a second one.
     */
    public void scanning() {
        if (deviceStateLiveData == null) {
            deviceStateLiveData = new DeviceStateLiveData(true, true);

            // Low-latency mode with a 1000 ms report delay, which delivers results through
            // onBatchScanResults. Legacy off also allows extended advertisements.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false)
                    .setReportDelay(1000)
                    .setLegacy(false)
                    .build();
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> filters = new ArrayList<>();
            // Short-circuit evaluation means names.get runs only for types 2 to 5. Type 1 and
            // CL680 names scan with no filter and rely on the MAC check in the callback.
            if ((type == 2
                    || type == 3
                    || type == 4
                    || type == 5)
                    && !names.get(index).contains("CL680")) {
                ParcelUuid mParcelUuid = new ParcelUuid(HR_SERVICE_UUID);
                filters.add(new ScanFilter.Builder().setServiceUuid(mParcelUuid).build());
            } else if (type == 6) {
                ParcelUuid mParcelUuid = new ParcelUuid(CYCLING_SPEED_AND_CADENCE_SERVICE_UUID);
                filters.add(new ScanFilter.Builder().setServiceUuid(mParcelUuid).build());
            }
            scanner.startScan(filters, settings, mScanCallback);
            deviceStateLiveData.startScan();
        }
    }

    /**
     * Asks for confirmation before deleting. On confirm it drops the link where a branch checks
     * it, removes the record by type string, or by MAC through remove1 for type 6, and then closes
     * the screen. Cancelling does nothing.
     */
    protected void showDialog(final Context context) {
        MyDialog myDialog = new MyDialog(context, R.style.mdialog, new MyDialog.OncloseListener() {
            @Override
            public void onClick(boolean confirm) {
                if (confirm) {
                    if (type == 1) {
                        if (mJR201Manager.isConnected()) {
                            mJR201Manager.disConnect();
                        }
                        managerServer.remove("" + type);
                    } else if (type == 2) {
                        if (mCL880WearManager.isConnected()) {
                            mCL880WearManager.disConnect();
                        }
                        managerServer.remove("" + type);
                    } else if (type == 3) {
                        if (mCL880WearManager.isConnected()) {
                            mCL880WearManager.disConnect();
                        }
                        managerServer.remove("" + type);
                    } else if (type == 4) {
                        managerServer.remove("" + type);
                    } else if (type == 5) {
                        if (mCL880WearManager.isConnected()) {
                            mCL880WearManager.disConnect();
                        }
                        managerServer.remove("" + type);
                    } else if (type == 6) {
                        managerServer.remove1(mac, 1);
                    }
                    finish();
                }
            }
        });
        myDialog.show();
    }

    @Override
    public void onDeviceStatusReceived(int status, BluetoothDevice bluetoothDevice) {
        try {
            if (bluetoothDevice.getAddress().equals(mac)) {
                runOnUiThread(() -> {
                    // 1: connected, 2: disconnected
                    if (status == 1) {
                        mBtnDeleteConnection.setText(R.string.content_delete_disconnect_device);
                        if (deviceStateLiveData != null) {
                            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
                            deviceStateLiveData = null;
                        }
                        mConnection = true;

                        dialog.dismiss();
                    } else if (status == 2) {
                        mBtnDeleteConnection.setText(R.string.content_connect_the_device);
                        mConnection = false;
                        dialog.dismiss();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the notification-listener settings screen. If no activity handles that action, it
     * falls back to an explicit Settings component with a fragment extra, and any error there is
     * only printed.
     */
    private void isNotificationEnabled() {
        try {
            //根据IntentAction跳到系统设置页面
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 判断通知服务开关有没有打开
     */
    private boolean notificationEnable(Context context) {
        // True when this app's package is among the enabled notification listeners. It queries
        // with this activity, not with the context argument.
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters all three callbacks by passing null and stops any scan still running. It then
     * calls managerServer.scanning().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        managerServer.addDeviceStatusCallback(null);
        managerServer.addSoftwareVersionCallback(null);
        managerServer.addBatteryCallback(null);
        if (deviceStateLiveData != null) {
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            deviceStateLiveData = null;
        }
        managerServer.scanning();
    }

}
