/*
 * Keeps one shared hub for the app's Bluetooth fitness devices. It builds the device managers,
 * makes itself their callback target, listens for Bluetooth and location-provider broadcasts, and
 * holds the user's saved devices loaded from LitePal. Two scans share the compat scanner:
 * scanning() looks for saved MACs and hands each match to the manager for its stored type, while
 * scanning1() passes unsaved devices on for adding. Manager events update the parallel
 * names/macs/types/mBattery lists and mConnDevices, save them to the ConnectDevice row for the
 * current uid and refresh the Mine and home screens. When certain watches become ready, a timer
 * fetches location and weather through QWeather and sends it to the CL880 manager. getInstance()
 * must run before the static logOff() or release(), which tear the singleton down.
 */
package com.zaldafen.x_fitness_app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.ParcelUuid;
import android.util.Log;

import com.android.chileaf.bluetooth.scanner.BluetoothLeScannerCompat;
import com.android.chileaf.bluetooth.scanner.ScanCallback;
import com.android.chileaf.bluetooth.scanner.ScanFilter;
import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.android.chileaf.bluetooth.scanner.ScanSettings;
import com.android.chileaf.fitness.common.csc.CyclingSpeedAndCadenceCallback;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.XwSleepCallback;
import com.zaldafen.x_fitness_app.data.bfs100.BFS100Manager;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManagerCallbacks;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManagerCallbacks;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.CL880WearManagerCallbacks;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.data.jr201.callback.JR201ManagerCallbacks;
import com.zaldafen.x_fitness_app.device.DeviceStateLiveData;
import com.zaldafen.x_fitness_app.device.DevicesViewModel;
import com.zaldafen.x_fitness_app.entity.Bluetooth;
import com.zaldafen.x_fitness_app.entity.ConnDevice;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.sportsCallback.HomeDeviceCallback;
import com.zaldafen.x_fitness_app.util.callback.CyclingDataCallback;
import com.zaldafen.x_fitness_app.util.callback.DeviceStatusCallback;
import com.zaldafen.x_fitness_app.util.callback.ScanDeviceCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.qweather.sdk.bean.base.Code;
import com.qweather.sdk.bean.base.Lang;
import com.qweather.sdk.bean.base.Range;
import com.qweather.sdk.bean.base.Unit;
import com.qweather.sdk.bean.geo.GeoBean;
import com.qweather.sdk.bean.weather.WeatherDailyBean;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.litepal.LitePal;

/**
 * Implements every manager callback interface itself, so the managers' connection, battery,
 * device-information and cycling events all arrive at this one instance.
 */
public class ManagerServer implements CL880WearManagerCallbacks, JR201ManagerCallbacks, CDNCManagerCallbacks, CDNSManagerCallbacks, CyclingSpeedAndCadenceCallback {

    /**
     * Overwritten by every getInstance() call, so isBLEEnabled(), dialogs and the weather lookups
     * use whichever context was passed last, not the one the constructor received.
     */
    private static Context mContext = null;

    /**
     * Standard Bluetooth 16-bit service UUIDs placed on the base UUID: 0x180D is Heart Rate and
     * 0x1816 is Cycling Speed and Cadence; scanning1() filters on them.
     */
    private static final UUID HR_SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    private static final UUID CYCLING_SPEED_AND_CADENCE_SERVICE_UUID = UUID.fromString("00001816-0000-1000-8000-00805f9b34fb");
    /**
     * Wrapped forms of the two service UUIDs; scanning1() builds its own ParcelUuid instances
     * rather than reading these.
     */
    final ParcelUuid HR_uuid = new ParcelUuid(HR_SERVICE_UUID);
    final ParcelUuid CDNC_uuid = new ParcelUuid(CYCLING_SPEED_AND_CADENCE_SERVICE_UUID);

    //账号
    public static String USER_NAME = "user@mail.example";

    /**
     * Set by scanning() and cleared by stopScan(); the add scan never touches it, so it reflects
     * only the reconnect scan.
     */
    public boolean isScanning = true;

    /**
     * Non-null while the reconnect scan runs; scanning() uses it to tell a first start from a
     * refresh, and stopScan() nulls it so the next scanning() starts the scanner again.
     */
    private DeviceStateLiveData deviceStateLiveData;//开启扫描对象
    /**
     * Same role for the add scan, managed by scanning1() and stopScan1().
     */
    private DeviceStateLiveData deviceStateLiveData1;//开启扫描对象
    /**
     * names, macs, types and mBattery are parallel lists: position i in each describes the same
     * saved device. initDate() builds mConnDevices in that order, and onBatteryLevelChanged,
     * remove and remove1 apply one index to all of them.
     */
    public List<String> names;//搜索到的设备名列表
    public List<String> macs;//搜索到的设备mac地址列表
    public List<Integer> types;//搜索到的设备类型列表
    public List<Integer> mBattery;//电量列表
    public List<ConnDevice> mConnDevices = new ArrayList<>();//设备列表
    /**
     * Stays 0 until a logged-in user is found; every "uid = ?" query on ConnectDevice uses it as
     * the row key.
     */
    private long uId = 0;//用户id
    private String token = "";//登录token
    public int language = 1;

    private Timer timer = null;
    /**
     * One hour in milliseconds (1 × 60 × 60 × 1000 = 3,600,000), used as the repeat period of the
     * weather timer.
     */
    private long TIME_DURATION = 1 * 60 * 60 * 1000;//定位时长

    private Bluetooth mBluetooth = null;//当前连接设备

    public JR201Manager mJR201Manager;
    public BFS100Manager mBFS100Manager;
    public CL880WearManager mCL880WearManager;
    public CDNCManager mCDNCManager;
    public CDNSManager mCDNSManager;

    // Create and register the receiver for Bluetooth On/Off state
    private BluetoothListenerReceiver receiver = new BluetoothListenerReceiver(new DevicesViewModel() {
        @Override
        public void onBTSwitchListener(boolean isOn) {
            if (isOn) {
                //重新开启蓝牙
                scanning();
            } else {
                stopScan();
                stopScan1();
            }
        }

        @Override
        public void onBTSwitchListener1(boolean isOpen) {

        }

        @Override
        public void onGPSListener(boolean isOn) {

        }
    });

    /**
     * Private, so instances come only from getInstance(). An exception anywhere in the try block
     * skips the rest of the wiring and the receiver registration, but initDate() still runs, so
     * the saved device lists are loaded either way.
     */
    private ManagerServer(Context context) {
        try {
            mJR201Manager = JR201Manager.getInstance(context);
            mJR201Manager.setManagerCallbacks(this);
            // BFS100Manager is fetched but gets no callbacks from this object.
            mBFS100Manager = BFS100Manager.getInstance(context);
            mCL880WearManager = CL880WearManager.getInstance(context);
            mCL880WearManager.setManagerCallbacks(this);
            mCDNCManager = CDNCManager.getInstance(context);
            mCDNCManager.setManagerCallbacks(this);
            mCDNSManager = CDNSManager.getInstance(context);
            mCDNSManager.setManagerCallbacks(this);
            // Both cycling managers report speed and cadence to this object; onDistanceChanged and
            // onCrankDataChanged compare the two managers' flag values before passing data on.
            mCDNCManager.addCyclingSpeedAndCadenceCallback(this);
            mCDNSManager.addCyclingSpeedAndCadenceCallback(this);
            // Registering on the application context ties the receiver to the application rather
            // than to whichever context the caller passed.
            context.getApplicationContext().registerReceiver(receiver, makeFilter());//广播
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDate();
    }

    /**
     * Public and mutable: release() resets it to null, after which the next getInstance() builds a
     * fresh instance, reads the database again and registers a new receiver.
     */
    public static ManagerServer managerInstance = null;

    /**
     * Synchronized so two threads cannot both see null and build two instances; the context is
     * stored on every call, even when an instance already exists.
     */
    public static synchronized ManagerServer getInstance(Context context) {
        mContext = context;
        if (managerInstance == null) {
            managerInstance = new ManagerServer(context);
        }
        return managerInstance;
    }

    /**
     * Stops only the reconnect scan, disconnects the four connecting managers and replaces the
     * saved lists with empty ones. mConnDevices and the stored ConnectDevice row keep their
     * contents, and a later scanning() does nothing because macs is empty.
     */
    public void allDisconnect() {
        stopScan();
        mJR201Manager.disConnect();
        mCL880WearManager.disConnect();
        mCDNCManager.disConnect();
        mCDNSManager.disConnect();
        names = new ArrayList<>();
        macs = new ArrayList<>();
        types = new ArrayList<>();
        mBattery = new ArrayList<>();
    }

    /**
     * The receiver listens for two broadcasts: Bluetooth adapter state changes and
     * location-provider changes.
     */
    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * Reads the latest logged-in user (state 1), then the last ConnectDevice row for that uid.
     * With a saved row it copies its four lists and builds one ConnDevice per name. With no row it
     * starts empty lists and saves a new row for the uid, so later updateAll calls have a row to
     * change. All failures are caught and only printed.
     */
    public void initDate() {
        try {
            UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
            if (user != null) {
                uId = user.getId();
                token = user.getLoginToken();
                USER_NAME = user.getName();
            }

            // "" + uId turns the long into the string argument that the where clause takes.
            ConnectDevice connectDevice = LitePal.where("uid = ?", "" + uId).findLast(ConnectDevice.class);
            if (connectDevice != null) {
                names = connectDevice.getNames();
                macs = connectDevice.getMacs();
                types = connectDevice.getTypes();
                mBattery = connectDevice.getBattery();
                for (int i = 0; i < names.size(); i++) {
                    String name = "";
                    String mac = "";
                    int type = 0;
                    int Battery = 0;
                    // Only names bounds the loop, so the other lists may be shorter, and each
                    // guard keeps the default for a missing position. Example: three names with a
                    // one-entry mBattery [b0] gives batteries b0, 0, 0.
                    if (i <= names.size() - 1) {
                        name = names.get(i);
                    }
                    if (i <= macs.size() - 1) {
                        mac = macs.get(i);
                    }
                    if (i <= types.size() - 1) {
                        type = types.get(i);
                    }
                    if (i <= mBattery.size() - 1) {
                        Battery = mBattery.get(i);
                    }
                    mConnDevices.add(new ConnDevice(name, mac, type, Battery));
                }
            } else {
                names = new ArrayList<>();
                macs = new ArrayList<>();
                types = new ArrayList<>();
                mBattery = new ArrayList<>();
                ConnectDevice assetsDevice = new ConnectDevice();
                assetsDevice.setUid(uId);
                assetsDevice.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles reconnect-scan batches. Each named device whose MAC is saved is dispatched by its
     * stored type: type 1 goes to the JR201 manager and type 2 to the CL880 manager, each only
     * while that manager's isConnect is true. Type 6 goes to the first of the two cycling managers
     * not yet connected, so a second cycling sensor fills the CDNS slot. Other types and unsaved
     * devices are skipped.
     */
    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (results.size() == 0) {
                return;
            }
            try {
                for (ScanResult sr : results) {
                    // Unnamed advertisers are dropped before any MAC lookup.
                    if (sr.getDevice().getName() == null) {
                        continue;
                    }
                    if (sr != null) {
                        //与传来的mac地址比对是否是原连接设备，如果是，对其进行连接
                        int index = findConnectDeviceTypeIndex(sr.getDevice());
                        if (index == -1) {
                            continue;
                        }
                        if (index == 1 && mJR201Manager.isConnect) {//JR201设备连接
                            mJR201Manager.connect(sr.getDevice(), false);
                            continue;
                        }

                        if (index == 2 && mCL880WearManager.isConnect) {//CL880连接
                            mCL880WearManager.connect(sr.getDevice(), false);
                            continue;
                        }

                        // When both cycling managers are already connected, a further match is
                        // ignored.
                        if (index == 6) {//CDN连接
                            if (!mCDNCManager.isConnected()) {
                                mCDNCManager.connect(sr.getDevice(), false);
                            } else {
                                if (!mCDNSManager.isConnected()) {
                                    mCDNSManager.connect(sr.getDevice(), false);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Handles add-scan batches. Named devices whose MAC is already in macs are skipped, and every
     * other one goes to scanDeviceCallback, which must be set before scanning1() runs. Nothing
     * removes duplicates here, so the listener sees a device once per batch that contains it.
     */
    ScanCallback mScanCallback1 = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            if (results.size() == 0) {
                return;
            }
            for (ScanResult sr : results) {
                if (sr.getDevice().getName() == null) {
                    continue;
                }
                if (sr != null) {
                    if (findConnectDeviceIndex(sr.getDevice()) != -1) {
                        continue;
                    }

                    scanDeviceCallback.onScanDeviceReceived(sr);
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    //开启扫描 -连接
    public void scanning() {
        // Starts the reconnect scan only when at least one device is saved and the adapter is on;
        // otherwise it just sets isScanning. A call while the scan is running refreshes the live
        // data instead of starting the scanner a second time.
        isScanning = true;
        if (macs.size() != 0 && isBLEEnabled()) {
            if (deviceStateLiveData == null) {
                deviceStateLiveData = new DeviceStateLiveData(true, true);
                // Low-latency mode with a 1000 ms report delay delivers results through
                // onBatchScanResults about once a second. Hardware batching is off, and
                // setLegacy(false) admits extended advertisements as well as legacy ones.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setUseHardwareBatchingIfSupported(false)
                        .setReportDelay(1000)
                        .setLegacy(false)
                        .build();
                BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
                // An empty filter list reports every device; matching against saved MACs happens
                // in mScanCallback.
                List<ScanFilter> filters = new ArrayList<>();
                scanner.startScan(filters, settings, mScanCallback); //就在这里开始搜索了
                deviceStateLiveData.startScan();
            } else {
                //搜索
                deviceStateLiveData.refresh();
            }
        }
    }

    /**
     * Stops the scanner only if this object started it (live data non-null), then nulls the live
     * data so scanning() can start afresh.
     */
    public void stopScan() {
        isScanning = false;
        if (deviceStateLiveData != null) {
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(mScanCallback);
            deviceStateLiveData = null;
        }
    }

    //开启扫描 -添加
    public void scanning1(String type) {
        // type is a device-type code in string form. "2", "3" and "5" limit results to devices
        // that advertise the heart-rate service, and "6" to the cycling speed-and-cadence service.
        // Any other value leaves the filter list empty, so every device is reported. A call while
        // the add scan runs only refreshes, so a new type takes effect only after stopScan1().
        if (!isBLEEnabled()) {
            return;
        }
        if (deviceStateLiveData1 == null) {
            deviceStateLiveData1 = new DeviceStateLiveData(true, true);

            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(false)
                    .setReportDelay(1000)
                    .setLegacy(false)
                    .build();
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            List<ScanFilter> filters = new ArrayList<>();

            if (type.equals("2") || type.equals("3") || type.equals("5")) {
                ParcelUuid pUuid = new ParcelUuid(HR_SERVICE_UUID);
                filters.add(new ScanFilter.Builder().setServiceUuid(pUuid).build()); //心率
            } else if (type.equals("6")) {
                ParcelUuid pUuid = new ParcelUuid(CYCLING_SPEED_AND_CADENCE_SERVICE_UUID);
                filters.add(new ScanFilter.Builder().setServiceUuid(pUuid).build());
            }
            scanner.startScan(filters, settings, mScanCallback1); //就在这里开始搜索了
            deviceStateLiveData1.startScan();
        } else {
            //搜索
            deviceStateLiveData1.refresh();
        }
    }

    /**
     * Unlike stopScan(), calls the scanner whether or not an add scan was started. Nulling the
     * live data lets the next scanning1() start a new scan with its own filter.
     */
    public void stopScan1() {
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(mScanCallback1);
        deviceStateLiveData1 = null;
    }

    /**
     * Returns the position of the device's MAC in macs, or -1, by exact string comparison. It is
     * used to skip known devices in the add scan and to find the battery slot.
     */
    private int findConnectDeviceIndex(BluetoothDevice device) {
        for (int i = 0; i < macs.size(); i++) {
            String mac = macs.get(i);
            if (device.getAddress().equals(mac)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the stored type of the device whose MAC matches, not its position. It returns -1
     * when the MAC is not saved, and also when types is shorter than macs and the lookup throws.
     */
    public int findConnectDeviceTypeIndex(BluetoothDevice device) {
        try {
            for (int i = 0; i < macs.size(); i++) {
                String mac = macs.get(i);
                if (device.getAddress().equals(mac)) {
                    return types.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the position of the first saved device with this type, or -1, so remove(String)
     * drops only the first device of a type when several share it.
     */
    public int findConnectTypeIndex(int type) {
        for (int i = 0; i < types.size(); i++) {
            if (type == types.get(i)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the position of the first device of this type whose saved name contains name as a
     * substring; devices of that type with other names are skipped.
     */
    private int findConnectTypeIndex(int type, String name) {
        for (int i = 0; i < types.size(); i++) {
            if (type == types.get(i)) {
                int index = names.get(i).indexOf(name);
                if (index == -1) {
                    continue;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the saved device with exactly this MAC, or -1; remove1 uses it to
     * delete the entry at that position from every list.
     */
    private int findConnectMacIndex(String Mac) {
        for (int i = 0; i < types.size(); i++) {
            if (Mac.equals(macs.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the same MAC search as findConnectMacIndex but returns the stored type instead of the
     * position; returns -1 when absent.
     */
    public int findConnectTypeIndex(String mac) {
        for (int i = 0; i < types.size(); i++) {
            if (mac.equals(macs.get(i))) {
                return types.get(i);
            }
        }
        return -1;
    }

    /**
     * stats 1 marks every ConnDevice with this MAC as connected and 2 marks it as disconnected,
     * refreshing the screens once per match. Any other value changes nothing.
     */
    private void findConnDevices(int stats, String mac) {
        for (int i = 0; i < mConnDevices.size(); i++) {
            ConnDevice connDevice = mConnDevices.get(i);
            if (connDevice.getMac().equals(mac)) {
                if (stats == 1) {
                    connDevice.setConn(true);
                    mConnDevices.set(i, connDevice);

                    onMineFragmentRefresh();
                } else if (stats == 2) {
                    connDevice.setConn(false);
                    mConnDevices.set(i, connDevice);

                    onMineFragmentRefresh();
                }
            }
        }
    }

    /**
     * Returns the position of the first ConnDevice with this MAC in mConnDevices, or -1.
     */
    public int findConnDevice(String mac) {
        for (int i = 0; i < mConnDevices.size(); i++) {
            ConnDevice connDevice = mConnDevices.get(i);
            if (connDevice.getMac().equals(mac)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reaches the Mine screen through slot 2 of MainActivity's static fragments array and then
     * calls the home callback. When that array is null or empty, neither screen is refreshed.
     */
    private void onMineFragmentRefresh() {
        if (MainActivity.fragments != null && MainActivity.fragments.length > 0) {
            MineFragment mineFragment = (MineFragment) MainActivity.fragments[2];
            if (mineFragment != null) {
                mineFragment.initRefreshDevices();
            }

            mRefreshHomeDeviceCallback();
        }
    }

    /**
     * Devices whose name contains one of the five listed family strings raise the sleep callback
     * with true. Every connection is then reported to deviceStatusCallback with state 1 and copied
     * into mConnDevices.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        if ((device.getName() != null && (device.getName().contains("XW100") ||
                device.getName().contains("CL880") || device.getName().contains("CL680")
                || device.getName().contains("BBW10") || device.getName().contains("Limbo")))) {
            if (mXwSleepCallback != null) {
                mXwSleepCallback.onXwSleepReceived(true);
            }
        }

        if (deviceStatusCallback != null) {
            deviceStatusCallback.onDeviceStatusReceived(1, device);
        }
        if (device.getAddress() != null) {
            findConnDevices(1, device.getAddress());
        }
    }

    /**
     * The empty branch covers any device outside the five name families. For those families, the
     * weather timer stops (XW100 and CL680 only, when it is running), the sleep callback gets
     * false and the bond is removed. Every disconnect is then reported with state 2 and marks the
     * ConnDevice as disconnected.
     */
    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        if (!(device.getName() != null && (device.getName().contains("XW100") ||
                device.getName().contains("CL880") || device.getName().contains("Limbo")
                || device.getName().contains("BBW10") || device.getName().contains("CL680")))) {
        } else {
            if (device.getName().contains("XW100") || device.getName().contains("CL680")) {
                if (timer != null) {
                    // timerShow(false) cancels without its own null check, so this guard keeps it
                    // from failing when no timer was started.
                    timerShow(false);
                }
            }
            if (mXwSleepCallback != null) {
                mXwSleepCallback.onXwSleepReceived(false);
            }
            // With the system bond dropped, the next connection to these watches has no stored
            // bond to reuse.
            internalRemoveBond(device);
        }

        if (deviceStatusCallback != null) {
            deviceStatusCallback.onDeviceStatusReceived(2, device);
        }

        if (device.getAddress() != null) {
            findConnDevices(2, device.getAddress());
        }

    }

    /**
     * State 0 means connecting, alongside 1 for connected and 2 for disconnected in the
     * neighbouring callbacks.
     */
    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        if (deviceStatusCallback != null) {
            deviceStatusCallback.onDeviceStatusReceived(0, device);
        }
    }

    /**
     * For names containing XW100 or CL680, binds the CL880 manager with the current USER_NAME and
     * restarts the hourly weather timer. Ready events from other devices are ignored here.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        if (device != null && device.getName() != null && (device.getName().contains("XW100") ||
                device.getName().contains("CL680"))) {
            mCL880WearManager.bind(USER_NAME);
            timerShow(true);
        }
    }

    /**
     * Updates the saved battery list and the matching ConnDevice and saves the whole list to the
     * uid's row. The screens refresh only when the level falls across 75, 50 or 25, or rises at
     * all. Example: 80 to 70 refreshes, 70 to 60 does not, 60 to 65 does, and 80 to exactly 75
     * does not. The external battery callback is told in every case, even for unsaved devices.
     */
    @Override
    public void onBatteryLevelChanged(BluetoothDevice device, int batteryLevel) {
        int index = findConnectDeviceIndex(device);
        if (index > -1) {
            if (index <= mBattery.size() - 1) {
                int oldBattery = mBattery.get(index);
                mBattery.set(index, batteryLevel);
                // A fresh ConnectDevice carrying only the battery list, so updateAll writes that
                // list into the rows for this uid.
                ConnectDevice connectDevice = new ConnectDevice();
                connectDevice.setBattery(mBattery);
                connectDevice.updateAll("uid = ?", "" + uId);

                // Reads mConnDevices with the same index as mBattery, which depends on both being
                // built in the same order.
                ConnDevice connDevice = mConnDevices.get(index);
                connDevice.setBattery(batteryLevel);
                mConnDevices.set(index, connDevice);
                if (oldBattery > 75 && batteryLevel < 75) {
                    onMineFragmentRefresh();
                } else if (oldBattery > 50 && batteryLevel < 50) {
                    onMineFragmentRefresh();
                } else if (oldBattery > 25 && batteryLevel < 25) {
                    onMineFragmentRefresh();
                } else {
                    if (oldBattery < batteryLevel) {
                        onMineFragmentRefresh();
                    }
                }
            }
        }


        if (mBatteryCallback != null) {
            mBatteryCallback.BatteryLevelChanged(device, batteryLevel);
        }
    }

    /**
     * All five device-information callbacks forward to the same listener method, so the listener
     * cannot tell from the call whether it got a model, vendor, firmware, hardware or software
     * string.
     */
    @Override
    public void onModelName(BluetoothDevice device, String string) {
        if (mSoftwareVersionCallback != null) {
            mSoftwareVersionCallback.onSoftwareVersion(device, string);
        }
    }

    @Override
    public void onVendorName(BluetoothDevice device, String string) {
        if (mSoftwareVersionCallback != null) {
            mSoftwareVersionCallback.onSoftwareVersion(device, string);
        }
    }

    @Override
    public void onFirmwareVersion(BluetoothDevice device, String string) {
        if (mSoftwareVersionCallback != null) {
            mSoftwareVersionCallback.onSoftwareVersion(device, string);
        }
    }

    @Override
    public void onHardwareVersion(BluetoothDevice device, String string) {
        if (mSoftwareVersionCallback != null) {
            mSoftwareVersionCallback.onSoftwareVersion(device, string);
        }
    }

    @Override
    public void onSoftwareVersion(BluetoothDevice device, String string) {
        if (mSoftwareVersionCallback != null) {
            mSoftwareVersionCallback.onSoftwareVersion(device, string);
        }
    }

    /**
     * Removes the first saved device with this numeric type from the four lists and from
     * mConnDevices at the same position, then saves the change; a type string that is not a number
     * throws NumberFormatException. setToDefault is used for emptied lists because LitePal's
     * updateAll skips fields left at their default value.
     */
    public void remove(String type) {
        int index = findConnectTypeIndex(Integer.valueOf(type));
        if (index > -1) {
            names.remove(index);
            types.remove(index);
            macs.remove(index);
            mBattery.remove(index);
            ConnectDevice connectDevice = new ConnectDevice();
            if (names.size() > 0) {
                connectDevice.setNames(names);
            } else {
                connectDevice.setToDefault("names");
            }
            if (types.size() > 0) {
                connectDevice.setTypes(types);
            } else {
                connectDevice.setToDefault("types");
            }
            if (types.size() > 0) {
                connectDevice.setMacs(macs);
            } else {
                connectDevice.setToDefault("macs");
            }
            if (types.size() > 0) {
                connectDevice.setBattery(mBattery);
            } else {
                connectDevice.setToDefault("mBattery");
            }

            mConnDevices.remove(index);
            connectDevice.updateAll("uid = ?", "" + uId);

            onMineFragmentRefresh();
        }
    }

    /**
     * Here macs is the MAC being removed and shadows the field, so the field is reached as
     * ManagerServer.this.macs. With type above 0 it first disconnects whichever cycling manager
     * holds that MAC and zeroes its flag. The cycling callbacks pass 0 and disconnect the manager
     * themselves. Removal and saving then follow remove(String) but match by MAC.
     */
    public void remove1(String macs, int type) {
        if (type > 0) {
            if (mCDNCManager.getBluetoothDevice() != null &&
                    mCDNCManager.getBluetoothDevice().getAddress().equals(macs)) {
                mCDNCManager.flag = 0;
                mCDNCManager.disConnect();
            } else if (mCDNSManager.getBluetoothDevice() != null &&
                    mCDNSManager.getBluetoothDevice().getAddress().equals(macs)) {
                mCDNSManager.disConnect();
                mCDNSManager.flag = 0;
            }
        }

        int index = findConnectMacIndex(macs);
        if (index > -1) {
            names.remove(index);
            types.remove(index);
            ManagerServer.this.macs.remove(index);
            mBattery.remove(index);
            ConnectDevice connectDevice = new ConnectDevice();
            if (names.size() > 0) {
                connectDevice.setNames(names);
            } else {
                connectDevice.setToDefault("names");
            }
            if (types.size() > 0) {
                connectDevice.setTypes(types);
            } else {
                connectDevice.setToDefault("types");
            }
            if (types.size() > 0) {
                connectDevice.setMacs(ManagerServer.this.macs);
            } else {
                connectDevice.setToDefault("macs");
            }
            if (types.size() > 0) {
                connectDevice.setBattery(mBattery);
            } else {
                connectDevice.setToDefault("mBattery");
            }
            mConnDevices.remove(index);
            connectDevice.updateAll("uid = ?", "" + uId);

            onMineFragmentRefresh();
        }
    }

    /**
     * Each add…Callback method fills a single slot: a new listener replaces the previous one, and
     * passing null turns that event off.
     */
    private ScanDeviceCallback scanDeviceCallback;

    public void addScanDeviceCallback(ScanDeviceCallback scanDeviceCallback) {
        this.scanDeviceCallback = scanDeviceCallback;
    }

    private DeviceStatusCallback deviceStatusCallback;

    public void addDeviceStatusCallback(DeviceStatusCallback deviceStatusCallback) {
        this.deviceStatusCallback = deviceStatusCallback;
    }

    /**
     * Uses the most recent context from getInstance(); returns false when there is no Bluetooth
     * adapter or it is switched off.
     */
    protected boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Receives speed and cadence only when the two cycling managers' flags differ or one of them
     * is not positive.
     */
    private CyclingDataCallback mCyclingDataCallback;

    public void addCyclingDataCallback(CyclingDataCallback mCyclingDataCallback) {
        this.mCyclingDataCallback = mCyclingDataCallback;
    }

    /**
     * When both cycling managers hold the same positive flag, this speed event is dropped. If the
     * CDNC manager is connected with a known address, it is removed from the saved list,
     * disconnected and its flag zeroed, and a dialog is shown. Example: flags 3 and 3 trigger
     * this; 3 and 0, or 3 and 4, forward the data.
     */
    @Override
    public void onDistanceChanged(BluetoothDevice device, float distance, float avgSpeed, float currentSpeed) {
        if (mCDNCManager.flag > 0 && mCDNSManager.flag > 0 && mCDNCManager.flag == mCDNSManager.flag) {
            if (mCDNCManager.isConnected()) {
                if (mCDNCManager.getBluetoothDevice() != null && mCDNCManager.getBluetoothDevice().getAddress() != null) {
                    remove1(mCDNCManager.getBluetoothDevice().getAddress(), 0);
                    mCDNCManager.disConnect();
                    mCDNCManager.flag = 0;

                    showDialog(mContext, mContext.getString(R.string.content_speed_disconnection), mContext.getString(R.string.ok));
                }
            }
            return;
        }

        if (mCyclingDataCallback != null) {
            mCyclingDataCallback.onDistanceChanged(device, distance, avgSpeed, currentSpeed);
        }
    }

    /**
     * Mirrors onDistanceChanged for cadence, except that on equal positive flags the CDNS device
     * is removed and disconnected.
     */
    @Override
    public void onCrankDataChanged(BluetoothDevice device, float avgCadence, float currentCadence) {
        if (mCDNCManager.flag > 0 && mCDNSManager.flag > 0 && mCDNCManager.flag == mCDNSManager.flag) {
            if (mCDNSManager.isConnected()) {
                if (mCDNSManager.getBluetoothDevice() != null && mCDNSManager.getBluetoothDevice().getAddress() != null) {
                    remove1(mCDNSManager.getBluetoothDevice().getAddress(), 0);
                    mCDNSManager.disConnect();
                    mCDNSManager.flag = 0;

                    showDialog(mContext, mContext.getString(R.string.content_cadence_disconnection), mContext.getString(R.string.ok));
                }
            }
            return;
        }

        if (mCyclingDataCallback != null) {
            mCyclingDataCallback.onCrankDataChanged(device, avgCadence, currentCadence);
        }
    }

    /**
     * Shows a one-shot confirm popup with an empty title, content as the message and str as the
     * confirm button. The final true hides the cancel button, and isDestroyOnDismiss frees the
     * popup once it closes.
     */
    protected void showDialog(Context context, String content, String str) {
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asConfirm("", content, "", str,
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, null, true)
                .show();
    }

    private BatteryCallback mBatteryCallback;

    public void addBatteryCallback(BatteryCallback mBatteryCallback) {
        this.mBatteryCallback = mBatteryCallback;
    }

    /**
     * Receives every battery report from the managers, whether or not the device is saved.
     */
    public interface BatteryCallback {
        void BatteryLevelChanged(BluetoothDevice device, int batteryLevel);
    }

    private SoftwareVersionCallback mSoftwareVersionCallback;

    public void addSoftwareVersionCallback(SoftwareVersionCallback mSoftwareVersionCallback) {
        this.mSoftwareVersionCallback = mSoftwareVersionCallback;
    }

    public interface SoftwareVersionCallback {
        void onSoftwareVersion(BluetoothDevice device, String string);
    }

    /**
     * Told true when a device of the listed watch families connects and false when one
     * disconnects.
     */
    private XwSleepCallback mXwSleepCallback;

    public void addXwSleepCallback(XwSleepCallback mXwSleepCallback) {
        this.mXwSleepCallback = mXwSleepCallback;
    }

    /**
     * Called through mRefreshHomeDeviceCallback on each saved-device refresh.
     */
    private HomeDeviceCallback mHomeDeviceCallback;

    public void addHomeDeviceCallback(HomeDeviceCallback mHomeDeviceCallback) {
        this.mHomeDeviceCallback = mHomeDeviceCallback;
    }

    public void mRefreshHomeDeviceCallback() {
        if (mHomeDeviceCallback != null) {
            mHomeDeviceCallback.onHomeDeviceCallback();
        }
    }

    /**
     * First step of the chain getAddress → getLiveWeather → get3DaysWeather, run on the timer's
     * thread. It reads the passive provider's last known fix, only if coarse location is granted,
     * and returns without a request when there is none. Each location the geo lookup returns
     * starts its own weather request keyed by its id, with its adm2 name as the region.
     */
    private void getAddress() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location mLocation = null;
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        Lang lang = Lang.EN;
        if (mLocation == null) {
            return;
        }
        // Builds the "longitude,latitude" query with truncation, not rounding: longitude 113.987
        // and latitude 22.549 become "113.98,22.54".
        String getGPS = decimalFormat(mLocation.getLongitude()) + "," +
                decimalFormat(mLocation.getLatitude());
        QWeather.getGeoCityLookup(mContext, getGPS, Range.WORLD, 1, lang, new QWeather.OnResultGeoListener() {

            @Override
            public void onError(Throwable throwable) {
                Log.i("", "getGeoCity onError: " + throwable);
            }

            @Override
            public void onSuccess(GeoBean geoBean) {
                Code code = geoBean.getCode();
                if (Code.OK == code) {
                    List<GeoBean.LocationBean> locationBeanList = geoBean.getLocationBean();
                    for (int i = 0; i < locationBeanList.size(); i++) {
                        GeoBean.LocationBean locationBean = locationBeanList.get(i);
                        String id = locationBean.getId();
                        String adm2 = locationBean.getAdm2();
                        getLiveWeather(id, adm2);
                    }
                } else {
                    Log.i("", "failed code: " + code);
                }
            }
        });
    }

    /**
     * Fetches current conditions for the location id in simplified Chinese with metric units. It
     * maps the condition text to the app's status code through ToolUtil.getWeather and parses the
     * temperature string to an int, which throws inside onSuccess if the string is not an integer.
     */
    private void getLiveWeather(String str, String region) {
        QWeather.getWeatherNow(mContext, str, Lang.ZH_HANS, Unit.METRIC, new QWeather.OnResultWeatherNowListener() {

            @Override
            public void onError(Throwable throwable) {
                Log.i("", "getWeather onError: " + throwable);
            }

            @Override
            public void onSuccess(WeatherNowBean weatherBean) {
                Code code = weatherBean.getCode();
                if (Code.OK == code) {
                    WeatherNowBean.NowBaseBean nowBaseBean = weatherBean.getNow();
                    int weatherStatus = ToolUtil.getWeather(nowBaseBean.getText());//天气状态
                    int temperature = Integer.valueOf(nowBaseBean.getTemp());//温度
                    get3DaysWeather(str, weatherStatus, temperature, region);
                } else {
                    Log.i("", "failed code: " + code);
                }
            }
        });
    }

    /**
     * Takes the first daily entry's max and min as the day's range and sends status, current
     * temperature, range and region to the CL880 manager. An empty daily list sends nothing.
     */
    private void get3DaysWeather(String address, int statues, int temp, String region) {
        QWeather.getWeather3D(mContext, address, Lang.ZH_HANS, Unit.METRIC, new QWeather.OnResultWeatherDailyListener() {

            @Override
            public void onError(Throwable throwable) {
                Log.i("", "get3DaysWeather onError: " + throwable);
            }

            @Override
            public void onSuccess(WeatherDailyBean weatherDailyBean) {
                Code code = weatherDailyBean.getCode();
                if (Code.OK == code) {
                    int maxTemp = 0;//最高气温
                    int minTemp = 0;//最低气温
                    List<WeatherDailyBean.DailyBean> rspBean = weatherDailyBean.getDaily();
                    int total = rspBean.size();
                    if (total > 0) {
                        WeatherDailyBean.DailyBean mWeatherDailyBean = rspBean.get(0);
                        maxTemp = Integer.valueOf(mWeatherDailyBean.getTempMax());
                        minTemp = Integer.valueOf(mWeatherDailyBean.getTempMin());
                    }

                    if (total > 0) {
                        mCL880WearManager.setWeatherStatus(statues, temp, minTemp, maxTemp, region);
                    }
                } else {
                    Log.i("", "failed code: " + code);
                }
            }

        });
    }

    /**
     * new BigDecimal(double) keeps the exact binary value and ROUND_DOWN truncates toward zero, so
     * 22.549 becomes 22.54 and -0.129 becomes -0.12.
     */
    private String decimalFormat(double dTotalVolume) {
        BigDecimal bigDecimal = new BigDecimal(dTotalVolume);
        return bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * true cancels any existing timer, then schedules getAddress after 500 ms and every
     * TIME_DURATION after that on the Timer's background thread, so repeated ready events still
     * leave one timer. false cancels, purges and drops the timer and requires one to exist.
     */
    private void timerShow(boolean isTrue) {
        if (isTrue) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getAddress();
                }
            }, 500, TIME_DURATION);
        } else {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Returns the cached id when it is non-zero; otherwise it reads the latest state-1 user again,
     * and 0 means no logged-in user. Nothing here or in initDate resets a non-zero id, so it lasts
     * until a new instance is built.
     */
    public long getUId() {
        try {
            if (uId != 0) {
                return uId;
            }

            UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
            if (user != null) {
                uId = user.getId();
            } else {
                uId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uId;
    }

    /**
     * Caches the login token the same way getUId caches the id: an empty cached token triggers a
     * fresh read, and "" is returned when no logged-in user exists.
     */
    public String getToken() {
        try {
            if (!token.isEmpty() && !token.equals("")) {
                return token;
            }

            UserInfo user = LitePal.where("state = ?", "1").findLast(UserInfo.class);
            if (user != null) {
                token = user.getLoginToken();
            } else {
                token = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    /**
     * Calls BluetoothDevice's hidden removeBond method through reflection, since it is not part of
     * the public SDK. Returns true when the device is already unbonded or the call reports
     * success. Returns false for a null device or a reflection failure, which is only logged.
     */
    private boolean internalRemoveBond(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        final BluetoothDevice bluetoothDevice = device;
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            return true;
        }

        try {
            @SuppressLint("PrivateApi") final Method removeBond = bluetoothDevice.getClass().getMethod("removeBond");
            return (Boolean) removeBond.invoke(bluetoothDevice);
        } catch (Exception e) {
            Log.w("", "An exception occurred while removing bond", e);
        }
        return false;
    }

    /**
     * With isOld true, marks the existing entry at index as connected, so index must be valid for
     * mConnDevices. Otherwise it appends a new connected entry with battery 0 and ignores index.
     * Only the in-memory list changes; the saved lists and database are left alone.
     */
    public void addConnDevice(BluetoothDevice device, boolean isOld, int index, int type) {
        if (isOld) {
            ConnDevice connDevice = mConnDevices.get(index);
            connDevice.setConn(true);
            mConnDevices.set(index, connDevice);

            onMineFragmentRefresh();
        } else {
            ConnDevice connDevice = new ConnDevice(device.getName(), device.getAddress(),
                    type, 0);
            connDevice.setConn(true);
            mConnDevices.add(connDevice);

            onMineFragmentRefresh();
        }
    }

    /**
     * Needs an existing instance. Disconnects everything, deletes the current user's row and every
     * ConnectDevice row, then unregisters the receiver and clears the singleton. The next
     * getInstance() finds no device row and saves a fresh empty one.
     */
    public static void logOff() {
        managerInstance.allDisconnect();
        // getUId() runs before release(), while managerInstance is still set.
        LitePal.deleteAll(UserInfo.class, "id = ?", managerInstance.getUId()+"");
        LitePal.deleteAll(ConnectDevice.class);
        release();
    }

    /**
     * Drops the singleton, first taking its Bluetooth receiver off the application context, so
     * the next getInstance() registers only its own.
     */
    public static void release() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after the constructor failed before registering it; that case is logged and
        // the instance is still cleared.
        try {
            mContext.getApplicationContext().unregisterReceiver(managerInstance.receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        managerInstance=null;
    }
}
