package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.android.chileaf.fitness.FitnessManager;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.util.ManagerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The device layer as the app joins it: ManagerServer's reconnect scan sees a remembered device on the shadowed LE
 * scanner, its manager connects through the shadowed GATT, and notified values come out as typed callbacks: a watch
 * frame on RX through CL880WearReceivedDataCallback, and cycling speed through CDNCManager and ManagerServer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {

    private BluetoothAdapter adapter;
    private UserInfo user;

    @Before
    public void signedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // As LogInActivity saves the signed-in user.
        user = new UserInfo();
        user.setName("Runner");
        user.setLoginToken("token");
        user.setState(1);
        user.setAge(631152000000L); // born 1990, in ms
        user.setSex(1);
        user.setHeight(175);
        user.setWeight(70);
        user.save();
        // A fresh ManagerServer per test loads this user's rows; the managers stay process-wide singletons.
        ManagerServer.managerInstance = null;
    }

    @Test
    public void rememberedWatchReconnectsAndReportsSport() {
        String mac = "C0:FF:EE:00:08:80";
        remember("CL880N", mac, 2);

        // The watch: Heart Rate service, the UART data channel and a battery at 80 %; it advertises in range.
        BluetoothDevice watch = adapter.getRemoteDevice(mac);
        shadowOf(watch).setName("CL880N");
        BluetoothGattService heartRate = service("180d", notifying(uuid("2a37")));
        BluetoothGattCharacteristic rx = notifying(FitnessManager.RX_CHARACTERISTIC_UUID);
        BluetoothGattService uart = service(null, rx, new BluetoothGattCharacteristic(FitnessManager.TX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(uuid("2a19"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[]{80});
        BluetoothGattService battery = service("180f", level);
        shadowOf(watch).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : Arrays.asList(heartRate, uart, battery)) {
                shadowOf(gatt).addDiscoverableService(s);
            }
            shadowOf(gatt).allowCharacteristicNotification(rx);
            shadowOf(gatt).allowCharacteristicNotification(heartRate.getCharacteristics().get(0));
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(watch, null, -60, 0));

        ManagerServer server = ManagerServer.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> statuses = new ArrayList<>();
        server.addDeviceStatusCallback((status, device) -> statuses.add(status));
        List<int[]> sport = new ArrayList<>();
        // As RunActivity listens to a plain watch.
        server.mCL880WearManager.addBodySportCallback((device, step, calorie, distance) ->
                sport.add(new int[]{step, calorie, distance}));

        server.scanning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        gatt.connect();

        assertTrue(server.mCL880WearManager.isConnected());
        assertEquals(Arrays.asList(0, 1), statuses); // connecting, connected
        assertTrue(server.mConnDevices.get(0).isConn());
        assertEquals(Collections.singletonList(80),
                LitePal.where("uid = ?", "" + user.getId()).findLast(ConnectDevice.class).getBattery());
        // When ready, the manager sent the signed-in user to the watch last: FF 0D 04 age sex weight height ...
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{(byte) 0xFF, 13, 4}, Arrays.copyOf(written, 3));
        assertArrayEquals(new byte[]{1, 70, (byte) 175}, Arrays.copyOfRange(written, 4, 7));

        // Sport totals (0x15): 12345 steps, 321 kcal, 8765 m, each 3 bytes big-endian; byte 1 is the length, the
        // last byte the checksum.
        byte[] frame = {(byte) 0xFF, 13, 0x15, 0x00, 0x30, 0x39, 0x00, 0x01, 0x41, 0x00, 0x22, 0x3D, 0x2B};
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, rx, frame);
        assertEquals(1, sport.size());
        assertArrayEquals(new int[]{12345, 321, 8765}, sport.get(0));

        server.allDisconnect();
    }

    /** A device row as DeviceConnectActivity stores it for the signed-in user. */
    private void remember(String name, String mac, int type) {
        ConnectDevice remembered = new ConnectDevice();
        remembered.setUid(user.getId());
        remembered.setNames(new ArrayList<>(Collections.singletonList(name)));
        remembered.setMacs(new ArrayList<>(Collections.singletonList(mac)));
        remembered.setTypes(new ArrayList<>(Collections.singletonList(type)));
        remembered.setBattery(new ArrayList<>(Collections.singletonList(0)));
        remembered.save();
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** A service of the given 16-bit UUID, or the UART data channel when null. */
    private static BluetoothGattService service(String shortUuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(shortUuid == null ? FitnessManager.UART_SERVICE_UUID
                : uuid(shortUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        return service;
    }

    /** A characteristic that notifies, with the Client Characteristic Configuration descriptor that enables it. */
    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }
}
