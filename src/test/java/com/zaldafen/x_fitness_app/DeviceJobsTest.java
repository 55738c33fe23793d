/*
 * Tests that add, connect, disconnect and delete Bluetooth devices from the Mine tab and the
 * workout device lists. Each test has present make a device answer scans, then drives the real
 * screens by clicking views. It checks three things: the rows shown, the ConnectDevice record
 * stored for the user, and the connection state of the ManagerServer singleton. Device.links
 * counts how often the app has connected to a device, so reconnections are asserted by exact
 * counts. The main activity field and the singleton carry state between the steps of one test,
 * which is why each check follows the step that should cause it.
 */
package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.rows;
import static com.zaldafen.x_fitness_app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.ConnectDevice;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.device.EventReminderActivity;
import com.zaldafen.x_fitness_app.ui.device.HealthyActivity;
import com.zaldafen.x_fitness_app.ui.device.NewsActivity;
import com.zaldafen.x_fitness_app.ui.device.SevenDayHistoryActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceDetailsActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceTypeActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The device jobs from the Mine tab, with devices that DeviceSupport presents through the Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends DeviceSupport {

    @Test
    public void addWatchFromMineTab() {
        // Two devices are present so that the watch filter is shown to drop one of them.
        Device watch = present(CL880WearManager.class, "XW100-1234", "C0:FF:EE:00:01:00");
        present(CL880WearManager.class, "CL837-0001", "C0:FF:EE:00:01:01");
        // Bluetooth is switched off before the add screen opens, so the first search can only end
        // in the enable request. The search is therefore clicked twice.
        switchBluetooth(false);
        openMineAdd();
        DeviceConnectActivity connect = openType(main, R.id.btn_watch);

        // Bluetooth off: after the permission prompt, the system's enable prompt opens.
        connect.findViewById(R.id.btn_search).performClick();
        allowRequestedPermissions(connect);
        // getNextStartedActivity removes the intent it returns, so only its action is checked
        // here.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(connect).getNextStartedActivity().getAction());
        switchBluetooth(true);
        connect.findViewById(R.id.btn_search).performClick();
        allowRequestedPermissions(connect);
        // The list is read only after scanBatch, since before that there are no scan results to
        // show.
        scanBatch();
        // Only the watch passes the watch filter; the CL837 arm band does not.
        List<View> rows = rows(connect.findViewById(R.id.rv_devices));
        assertEquals(1, rows.size());
        assertEquals("XW100-1234", text(rows.get(0), R.id.tv_device1_name));

        rows.get(0).findViewById(R.id.btn_device1_connect).performClick();
        idle();
        // Right after the connect click and an idle the manager counts as connected, but the label
        // changes only once the bind reply below arrives.
        assertTrue(ManagerServer.getInstance(connect).mCL880WearManager.isConnected());
        // The watch answers the bind request (FF len 10 status): 3, bound.
        notify(watch, RX, 0xFF, 5, 0x10, 3, 0);
        idle();
        assertEquals(connect.getString(R.string.content_connect_complete), text(connect, R.id.btn_mine_connect));

        // Leaving the connect panel goes back to the list.
        connect.findViewById(R.id.ll_return3).performClick();
        assertEquals(View.GONE, connect.findViewById(R.id.rl_connect).getVisibility());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.ll_device).getVisibility());

        // names, types and macs are parallel lists, so index 0 of each describes the same device.
        // A one-element list prints as "[x]", and the watch is stored with type 2.
        ConnectDevice stored = stored();
        assertEquals("[XW100-1234]", stored.getNames().toString());
        assertEquals("[2]", stored.getTypes().toString());
        assertEquals("[C0:FF:EE:00:01:00]", stored.getMacs().toString());
        List<View> mine = rows(mineList());
        assertEquals(1, mine.size());
        assertEquals("XW100-1234", text(mine.get(0), R.id.tv_dev_name));
        assertEquals(main.getString(R.string.content_dev_watch), text(mine.get(0), R.id.tv_dev_type));
        assertEquals(main.getString(R.string.content_connected), text(mine.get(0), R.id.tv_dev_connect_state));
    }

    @Test
    public void heartRateBeltNamedAsSuchInMineList() {
        present(CL880WearManager.class, "CL808-0002", "C0:FF:EE:00:06:00");
        addFromMine(R.id.btn_heartRateBelt);
        // The CL808 added through the heart-rate button must be labelled content_dev_heart in the
        // Mine list.
        assertEquals(main.getString(R.string.content_dev_heart), text(rows(mineList()).get(0), R.id.tv_dev_type));
    }

    @Test
    public void wristbandDetailsDisconnectReconnectDelete() {
        Device band = present(CL880WearManager.class, "CL880N-0001", "C0:FF:EE:00:02:00");
        addFromMine(R.id.btn_wristband);
        DeviceDetailsActivity details = openDetails();
        assertEquals("CL880N-0001", text(details, R.id.tv_bleName));
        // These values are expected from the present band itself, read by the details screen once
        // it is connected.
        assertEquals("80%", text(details, R.id.tv_battery));
        assertEquals("Chileaf", text(details, R.id.tv_vendor_name));
        assertEquals("CL880N-0001", text(details, R.id.tv_type_of_product));
        assertEquals("HW1.0 FW1.0 SW1.0", text(details, R.id.tv_hardware_version) + " "
                + text(details, R.id.tv_firmware_version) + " " + text(details, R.id.tv_version));
        // The wristband's feature screens.
        int[] buttons = {R.id.ll_seven_day_historical_data, R.id.ll_healthy, R.id.ll_news, R.id.ll_event_reminder};
        Class<?>[] screens = {SevenDayHistoryActivity.class, HealthyActivity.class, NewsActivity.class, EventReminderActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            details.findViewById(buttons[i]).performClick();
            assertStarted(details, screens[i]);
        }

        Button connection = details.findViewById(R.id.btn_delete_connection);
        connection.performClick();
        idle();
        // After disconnecting, the same button offers to connect again and the Mine list shows the
        // band as not found.
        assertEquals(details.getString(R.string.content_connect_the_device), connection.getText().toString());
        assertEquals(main.getString(R.string.content_device_not_found), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));
        connection.performClick();
        scanBatch();
        assertEquals(details.getString(R.string.content_delete_disconnect_device), connection.getText().toString());
        assertEquals(main.getString(R.string.content_connected), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));
        // A count of two is the connection made while adding plus the reconnection above.
        assertEquals(2, band.links());

        details.findViewById(R.id.btn_delete_record).performClick();
        // Deleting needs the confirm button of the dialog it opens. The delete finishes the
        // details screen, empties the Mine list, clears the stored macs and leaves the manager
        // disconnected.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(details.isFinishing());
        assertEquals(0, rows(mineList()).size());
        assertTrue(stored().getMacs().isEmpty());
        assertFalse(ManagerServer.getInstance(main).mCL880WearManager.isConnected());
    }

    @Test
    public void rememberedSensorReconnectsWhenSeenAndFollowsBluetooth() {
        Device sensor = present(CDNCManager.class, "CDN-7", "C0:FF:EE:00:03:00");
        addFromMine(R.id.btn_stepper);
        // The stepper is stored with type 6.
        assertEquals("[6]", stored().getTypes().toString());

        // Out of range and back: the scan that the add screen restarted on leaving sees it and connects it.
        sensor.drop();
        assertEquals(main.getString(R.string.content_device_not_found), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));
        sensor.advertise();
        scanBatch();
        assertEquals(main.getString(R.string.content_connected), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));

        // Bluetooth off stops the scan; on starts it again.
        switchBluetooth(false);
        // The device drops and comes back while Bluetooth is off, and links staying at 2 shows
        // that no scan picked it up. Switching Bluetooth on and scanning brings it to 3.
        sensor.drop();
        sensor.advertise();
        scanBatch();
        assertEquals(2, sensor.links());
        switchBluetooth(true);
        scanBatch();
        assertEquals(3, sensor.links());
        assertEquals(main.getString(R.string.content_connected), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));

        // The app starts again (a new process reads the stored record): the sensor reconnects once seen.
        main.finish();
        // Every connection is dropped and the static instance cleared before a new MainActivity is
        // built, so the reconnection reaching 4 links can only come from the stored record.
        ManagerServer.managerInstance.allDisconnect();
        ManagerServer.managerInstance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sensor.advertise();
        scanBatch();
        assertEquals(4, sensor.links());
        // The new activity opens on another tab, so Mine must be selected before its list is read.
        main.findViewById(R.id.main_tab_mine).performClick();
        assertEquals(main.getString(R.string.content_connected), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));
    }

    @Test
    public void workoutDeviceListConnectsDisconnectsAndAdds() {
        // A CL842 arm band, added as a heart-rate device.
        Device band = present(CL880WearManager.class, "CL842-0002", "C0:FF:EE:00:04:00");
        addFromMine(R.id.btn_heartRateBelt);
        // Home tab → the run card's start → the run screen's device entry.
        main.findViewById(R.id.main_tab_home).performClick();
        idle();
        // Child 0 of the home pager is taken as the run card.
        ViewGroup runCard = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_viewPager)).getChildAt(0);
        runCard.findViewById(R.id.btn_home_start).performClick();
        RunDeviceActivity run = next(main, RunDeviceActivity.class);
        run.findViewById(R.id.ll_run_device).performClick();
        HomeDeviceActivity devices = next(run, HomeDeviceActivity.class);
        ViewGroup list = devices.findViewById(R.id.rv_home_devices);
        // The CL842 added through the heart-rate button is titled content_dev_blood in this list,
        // not content_dev_heart.
        assertEquals("CL842-0002 " + devices.getString(R.string.content_dev_blood),
                text(rows(list).get(0), R.id.tv_dev2_name) + " " + text(rows(list).get(0), R.id.tv_dev2_title));
        // content_unbinding labels a connected device and content_connect a disconnected one, so
        // the button's text follows each click.
        assertEquals(devices.getString(R.string.content_unbinding), text(rows(list).get(0), R.id.btn_dev2_connect));

        rows(list).get(0).findViewById(R.id.btn_dev2_connect).performClick();
        idle();
        assertEquals(devices.getString(R.string.content_connect), text(rows(list).get(0), R.id.btn_dev2_connect));
        rows(list).get(0).findViewById(R.id.btn_dev2_connect).performClick();
        scanBatch();
        assertEquals(devices.getString(R.string.content_unbinding), text(rows(list).get(0), R.id.btn_dev2_connect));
        assertEquals(2, band.links());

        devices.findViewById(R.id.ll_add_home_dev).performClick();
        Intent add = assertStarted(devices, DeviceTypeActivity.class);
        // The default given is true, so this check passes only if the extra is present and false.
        assertFalse(add.getBooleanExtra("home_device", true));
    }

    @Test
    public void leavingTheRideDeviceListRestartsTheScanForRememberedDevices() {
        Device sensor = present(CDNCManager.class, "CDN-8", "C0:FF:EE:00:05:00");
        addFromMine(R.id.btn_stepper);
        // Home tab → the ride card's start → the ride screen's device entry → the list → back.
        main.findViewById(R.id.main_tab_home).performClick();
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        // The switch to the ride page is made without animation, and the looper is then run for
        // 100 ms so the page's work completes before card reads it.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.card(pager, 1).findViewById(R.id.btn_home_start).performClick();
        RideDeviceActivity ride = next(main, RideDeviceActivity.class);
        ride.findViewById(R.id.ll_ride_device).performClick();
        next(ride, HomeDeviceActivity.class).findViewById(R.id.ll_return).performClick();
        closeFinished();
        // The scan must already be running right after the device list is left, before any device
        // drops or returns.
        assertTrue(ManagerServer.getInstance(main).isScanning);

        // The remembered sensor drops and comes back in range: it is reconnected.
        sensor.drop();
        sensor.advertise();
        scanBatch();
        // Two links: the one made while adding plus the reconnection after the device comes back.
        assertEquals(2, sensor.links());
        assertEquals(main.getString(R.string.content_connected), text(rows(mineList()).get(0), R.id.tv_dev_connect_state));
    }

    private ConnectDevice stored() {
        // The uid is turned into a string for the placeholder, and findLast takes the last
        // matching row, so of several records for one user the newest is checked.
        return LitePal.where("uid = ?", "" + ManagerServer.getInstance(main).getUId()).findLast(ConnectDevice.class);
    }
}
