package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.rows;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.chileaf.fitness.FitnessManager;
import com.zaldafen.x_fitness_app.data.bfs100.BFS100Manager;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cdns.CDNSManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceDetailsActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceTypeActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Presents BLE devices to the app through Robolectric's Bluetooth shadows: the device advertises on the shadowed LE
 * scanner with its services, and when the app calls connectGatt the link comes up (on the next main-looper turn) with
 * the GATT services its manager needs, plus battery and device information.
 * As the device job tests' base class: a new user signed in before each test, the screens it opened destroyed and
 * the devices disconnected after it, and the flow that adds a device.
 */
public abstract class DeviceSupport {

    public static final UUID HEART_RATE = uuid("180d"), HEART_RATE_MEASUREMENT = uuid("2a37"),
            BODY_SENSOR_LOCATION = uuid("2a38"), CYCLING = uuid("1816"), CSC_MEASUREMENT = uuid("2a5b"),
            BATTERY = uuid("180f"), BATTERY_LEVEL = uuid("2a19"), DEVICE_INFORMATION = uuid("180a"),
            VENDOR = uuid("2a29"), MODEL = uuid("2a24"), HARDWARE = uuid("2a27"), FIRMWARE = uuid("2a26"),
            SOFTWARE = uuid("2a28"), UART = FitnessManager.UART_SERVICE_UUID, RX = FitnessManager.RX_CHARACTERISTIC_UUID,
            TX = FitnessManager.TX_CHARACTERISTIC_UUID;

    /** The signed-in user's main screen. */
    protected MainActivity main;
    /** The screens next() opened (a test adds those it builds itself), destroyed after the test. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    /** As in a new process (no ManagerServer holding an earlier test's user), a new user signed in. */
    @Before
    public void signedIn() throws Exception {
        ManagerServer.managerInstance = null;
        main = TestSupport.newSignedInUser();
    }

    @After
    public void closeScreensAndDisconnect() {
        for (ActivityController<?> screen : opened) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (ManagerServer.managerInstance != null) {
            ManagerServer.managerInstance.allDisconnect();
        }
    }

    /** The screen that from started, of that type, set up; closeFinished destroys it once it finishes. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        ActivityController<T> screen = Robolectric.buildActivity(type, assertStarted(from, type)).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The controller of a screen that next() opened. */
    protected ActivityController<?> controller(Activity screen) {
        return opened.stream().filter(c -> c.get() == screen).findFirst().get();
    }

    /** The main looper run, then the screens that are finishing destroyed, as leaving them does. */
    protected void closeFinished() {
        idle();
        for (ActivityController<?> screen : opened) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** The screen destroyed: neither ManagerServer nor the watch's manager holds it as a callback (an interface field) any more. */
    protected void assertLetGo(Activity screen) {
        if (!screen.isDestroyed()) {
            controller(screen).pause().stop().destroy();
        }
        for (Object manager : new Object[]{ManagerServer.managerInstance, ManagerServer.managerInstance.mCL880WearManager}) {
            try {
                for (Field field : manager.getClass().getDeclaredFields()) {
                    field.setAccessible(true);
                    if (field.getType().isInterface()) {
                        assertNotSame(field.getName(), screen, field.get(manager));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Mine tab → add device: DeviceTypeActivity is started. */
    protected void openMineAdd() {
        main.findViewById(R.id.main_tab_mine).performClick();
        idle();
        MainActivity.fragments[2].getView().findViewById(R.id.ll_add_device).performClick();
    }

    /** The Mine tab's device list. */
    protected ViewGroup mineList() {
        return MainActivity.fragments[2].getView().findViewById(R.id.rv_connect_devices);
    }

    /** The Mine tab's first device tapped: its details. */
    protected DeviceDetailsActivity openDetails() {
        rows(mineList()).get(0).performClick();
        return next(main, DeviceDetailsActivity.class);
    }

    /** On the DeviceTypeActivity that from started, the type's button: the connect screen for that type. */
    protected DeviceConnectActivity openType(Activity from, int typeButton) {
        DeviceTypeActivity types = next(from, DeviceTypeActivity.class);
        types.findViewById(typeButton).performClick();
        return next(types, DeviceConnectActivity.class);
    }

    /** openType, then search (Bluetooth allowed), one scan batch, and the first device listed tapped. */
    protected DeviceConnectActivity connectFirst(Activity from, int typeButton) {
        DeviceConnectActivity connect = openType(from, typeButton);
        connect.findViewById(R.id.btn_search).performClick();
        allowRequestedPermissions(connect);
        scanBatch();
        rows(connect.findViewById(R.id.rv_devices)).get(0).findViewById(R.id.btn_device1_connect).performClick();
        idle();
        return connect;
    }

    /** Done on the connect screen: it closes, with the type screen. */
    protected void done(DeviceConnectActivity connect) {
        connect.findViewById(R.id.btn_mine_connect).performClick();
        assertTrue(connect.isFinishing());
        closeFinished();
    }

    /** The add-device path from the DeviceTypeActivity that from started: the type → search → the first device → Done. */
    protected void add(Activity from, int typeButton) {
        done(connectFirst(from, typeButton));
    }

    /** A screen's device link → the device list → add → the add-device path from the type on; returns the list. */
    protected HomeDeviceActivity addFromList(Activity screen, int deviceLink, int typeButton) {
        screen.findViewById(deviceLink).performClick();
        HomeDeviceActivity devices = next(screen, HomeDeviceActivity.class);
        devices.findViewById(R.id.ll_add_home_dev).performClick();
        add(devices, typeButton);
        return devices;
    }

    /** The add-device path: Mine tab → add device → the type → search → the first device → Done. */
    protected void addFromMine(int typeButton) {
        openMineAdd();
        add(main, typeButton);
    }

    public static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** Bluetooth on and the Bluetooth and location permissions granted, as on a phone where the user allowed them. */
    public static BluetoothAdapter enableBluetooth() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** Turns Bluetooth on or off and broadcasts the state change as the system does. */
    public static void switchBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }

    /** Answers the activity's last permission request as a user tapping Allow. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Lets the scanner's 1 s report delay pass, so batched scan results reach the app. */
    public static void scanBatch() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * A device of the kind the given manager drives (CL880WearManager, JR201Manager, BFS100Manager, CDNCManager or
     * CDNSManager), advertising from now on; running scans see it too. Battery 80 %, vendor "Chileaf", model the name,
     * versions "HW1.0", "FW1.0", "SW1.0".
     */
    public static Device present(Class<?> manager, String name, String mac) {
        BluetoothAdapter adapter = enableBluetooth();
        List<BluetoothGattService> services = new ArrayList<>();
        if (manager == CL880WearManager.class || manager == JR201Manager.class) {
            BluetoothGattCharacteristic location = readable(BODY_SENSOR_LOCATION, "\u0001");
            services.add(service(HEART_RATE, manager == CL880WearManager.class
                    ? new BluetoothGattCharacteristic[]{notifying(HEART_RATE_MEASUREMENT), location}
                    : new BluetoothGattCharacteristic[]{notifying(BODY_SENSOR_LOCATION)}));
        } else if (manager == CDNCManager.class || manager == CDNSManager.class) {
            services.add(service(CYCLING, notifying(CSC_MEASUREMENT)));
        } else if (manager != BFS100Manager.class) {
            throw new IllegalArgumentException(manager.getName());
        }
        if (manager != CDNCManager.class && manager != CDNSManager.class) {
            services.add(service(UART, notifying(RX), new BluetoothGattCharacteristic(TX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)));
        }
        BluetoothGattCharacteristic level = notifying(BATTERY_LEVEL);
        level.setValue(new byte[]{80});
        services.add(service(BATTERY, level));
        services.add(service(DEVICE_INFORMATION, readable(VENDOR, "Chileaf"), readable(MODEL, name),
                readable(HARDWARE, "HW1.0"), readable(FIRMWARE, "FW1.0"), readable(SOFTWARE, "SW1.0")));

        Device presented = new Device(adapter.getRemoteDevice(mac), services);
        shadowOf(presented.device).setName(name);
        shadowOf(presented.device).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : services) {
                shadowOf(gatt).addDiscoverableService(s);
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    shadowOf(gatt).allowCharacteristicNotification(c);
                }
            }
            // The app keeps the gatt connectGatt returns; the link comes up once that has happened.
            if (presented.inRange) {
                new Handler(Looper.getMainLooper()).post(gatt::connect);
            }
        });
        presented.advertising = new ScanResult(presented.device, advertisement(name, services.get(0).getUuid()), -60, 0);
        presented.scanner = shadowOf(adapter.getBluetoothLeScanner());
        presented.scanner.addScanResult(presented.advertising);
        presented.advertise();
        return presented;
    }

    /** Feeds bytes to the app as the device notifies them on the characteristic (on its current link). */
    public static void notify(Device device, UUID characteristic, byte[] value) {
        BluetoothGatt gatt = device.gatt();
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, device.characteristic(characteristic), value);
    }

    /** As notify(device, characteristic, byte[]), with each byte given as an int (0-255 or -128-127). */
    public static void notify(Device device, UUID characteristic, int... value) {
        byte[] bytes = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            bytes[i] = (byte) value[i];
        }
        notify(device, characteristic, bytes);
    }

    /** A data-channel frame as both sides build it: FF, length, function, payload, the low byte of the sum of all before. */
    public static byte[] frame(int function, int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) frame.length;
        frame[2] = (byte) function;
        int sum = 0xFF + frame.length + function;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
            sum += payload[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    public static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** A presented device: its platform object, its services, and whether it answers connection attempts. */
    public static final class Device {
        public final BluetoothDevice device;
        public final List<BluetoothGattService> services;
        /** When false, connectGatt gets no answer (the device is out of range). */
        public boolean inRange = true;
        /** What the app wrote on the link since recordWrites, as hex. */
        public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
        private ScanResult advertising;
        private ShadowBluetoothLeScanner scanner;

        Device(BluetoothDevice device, List<BluetoothGattService> services) {
            this.device = device;
            this.services = services;
        }

        /** The app's latest link to the device. */
        public BluetoothGatt gatt() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            return gatts.get(gatts.size() - 1);
        }

        public BluetoothGattCharacteristic characteristic(UUID uuid) {
            return services.stream().map(s -> s.getCharacteristic(uuid)).filter(c -> c != null).findFirst().get();
        }

        /** How many times the app has called connectGatt. */
        public int links() {
            return shadowOf(device).getBluetoothGatts().size();
        }

        /** The last bytes the app wrote to the device. */
        public byte[] written() {
            return shadowOf(gatt()).getLatestWrittenBytes();
        }

        /** Keeps in sent every value the app writes on the current link from now on (writes complete at once on the shadow). */
        public void recordWrites() {
            BluetoothGatt gatt = gatt();
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    sent.add(hex(c.getValue()));
                    app.onCharacteristicWrite(g, c, status);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                    app.onCharacteristicChanged(g, c, value);
                }
            });
        }

        /** In range again: scans that are running now see it (scans started later see it anyway). */
        public void advertise() {
            inRange = true;
            for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                        || scan.scanFilters().stream().anyMatch((ScanFilter f) -> f.matches(advertising)))) {
                    scan.scanCallback().onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertising);
                }
            }
        }

        /** The device drops the link (switched off or out of range). */
        public void drop() {
            inRange = false;
            BluetoothGatt gatt = gatt();
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        return service;
    }

    /** Notifies and reads, with the Client Characteristic Configuration descriptor that enables it. */
    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.setValue(value);
        return c;
    }

    /** Advertising data: flags, the service UUID (in the 128-bit list) and the complete local name. */
    private static ScanRecord advertisement(String name, UUID service) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(3 + 18 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put(new byte[]{2, 0x01, 0x06, 17, 0x07}).putLong(service.getLeastSignificantBits())
                .putLong(service.getMostSignificantBits()).put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return ScanRecord.parseFromBytes(out.array());
    }
}
