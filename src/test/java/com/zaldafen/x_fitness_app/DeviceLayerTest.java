package com.zaldafen.x_fitness_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.util.ManagerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The device layer as the app joins it: ManagerServer's reconnect scan sees a remembered device on the shadowed LE
 * scanner, its manager connects through the shadowed GATT, and notified values come out as typed callbacks: a watch
 * frame on RX through CL880WearReceivedDataCallback, and cycling speed through CDNCManager and ManagerServer.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {

    private UserInfo user;

    @Before
    public void signedInUser() {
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

        // The watch (Heart Rate service, the UART data channel, a battery at 80 %) advertises in range.
        DeviceSupport.Device watch = DeviceSupport.present(CL880WearManager.class, "CL880N", mac);

        ManagerServer server = ManagerServer.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> statuses = new ArrayList<>();
        server.addDeviceStatusCallback((status, device) -> statuses.add(status));
        List<int[]> sport = new ArrayList<>();
        // As RunActivity listens to a plain watch.
        server.mCL880WearManager.addBodySportCallback((device, step, calorie, distance) ->
                sport.add(new int[]{step, calorie, distance}));

        server.scanning();
        DeviceSupport.scanBatch();

        assertTrue(server.mCL880WearManager.isConnected());
        assertEquals(Arrays.asList(0, 1), statuses); // connecting, connected
        assertTrue(server.mConnDevices.get(0).isConn());
        assertEquals(Collections.singletonList(80),
                LitePal.where("uid = ?", "" + user.getId()).findLast(ConnectDevice.class).getBattery());
        // When ready, the manager sent the signed-in user to the watch last: FF 0D 04 age sex weight height ...
        byte[] written = watch.written();
        assertArrayEquals(new byte[]{(byte) 0xFF, 13, 4}, Arrays.copyOf(written, 3));
        assertArrayEquals(new byte[]{1, 70, (byte) 175}, Arrays.copyOfRange(written, 4, 7));

        // Sport totals (0x15): 12345 steps, 321 kcal, 8765 m, each 3 bytes big-endian; byte 1 is the length, the
        // last byte the checksum.
        byte[] frame = {(byte) 0xFF, 13, 0x15, 0x00, 0x30, 0x39, 0x00, 0x01, 0x41, 0x00, 0x22, 0x3D, 0x2B};
        DeviceSupport.notify(watch, DeviceSupport.RX, frame);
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
}
