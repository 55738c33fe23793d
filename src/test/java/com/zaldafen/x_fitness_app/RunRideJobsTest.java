package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.confirm;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.rows;
import static com.zaldafen.x_fitness_app.TestSupport.server;
import static com.zaldafen.x_fitness_app.TestSupport.settle;
import static com.zaldafen.x_fitness_app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDisplayActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideMapActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDisplayActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunMapActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.HomeDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoals1Activity;
import com.zaldafen.x_fitness_app.ui.home.set_up.SettingGoalsActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.TyreSizeActivity;
import com.zaldafen.x_fitness_app.util.SpeechUtils;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The run and ride jobs from the home tab's cards to the saved workout. The workout screens' countdown and
 * clock are java.util.Timers on real time, so only they are waited for (TestSupport.waitFor, a few seconds); the hold
 * rings and the GPS intervals run on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRideJobsTest extends DeviceSupport {

    @Test
    public void runFromHomeCardToSavedWorkout() throws Exception {
        RunDeviceActivity before = before("1", "5", 0, RunDeviceActivity.class, R.id.run_map);

        // Device: a wristband (heart rate and steps) added from the device list.
        Device band = present(CL880WearManager.class, "CL880N-0001", "C0:FF:EE:00:19:01");
        addListed(before, R.id.ll_run_device, R.id.btn_wristband, "CL880N-0001");

        // Target: the goals saved on the server show; 3 km is chosen and saved, and the run starts.
        before.findViewById(R.id.ll_run_target).performClick();
        SettingGoalsActivity goals = next(before, SettingGoalsActivity.class);
        settle();
        assertEquals("5.0", text(goals, R.id.tv_setUp_distance));
        goals.findViewById(R.id.ll_setUp_42).performClick(); // the marathon
        assertEquals("42.195", text(goals, R.id.tv_setUp_distance));
        goals.findViewById(R.id.ll_setUp_40).performClick();
        goals.findViewById(R.id.btn_setUp_distance).performClick();
        RunActivity run = next(goals, RunActivity.class);
        settle();
        assertTrue(before.isFinishing() && goals.isFinishing());
        assertEquals(3.0, server("target/get", "motionType", "1").getJSONObject("data").getDouble("distance"), 0);

        // Spoken countdown, then the clock, the heart rate, and distance and pace from fixes 16.7 m and 1 s apart.
        TestSupport.waitFor(() -> run.findViewById(R.id.ll_sports).getVisibility() == View.VISIBLE);
        List<String> spoken = spoken();
        assertEquals(List.of("3", "2", "1"), spoken.subList(spoken.size() - 3, spoken.size()));
        for (int i = 1; i <= 4; i++) {
            fix(i);
        }
        band(band, 1000);
        band(band, 1060);
        keep(run, R.id.tv_run_time, "00:00:02", band);
        assertEquals(List.of("0.05", "1'00\"", "150"), texts(run, R.id.tv_run_distance, R.id.tv_run_pace, R.id.tv_run_heart));
        // The map marks the start and follows the runner.
        assertEquals(new LatLng(22.50015, 113.9), map(run, R.id.run_map2).getMapScreenMarkers().get(0).getPosition());
        assertEquals(new LatLng(22.5006, 113.9), map(run, R.id.run_map2).getCameraPosition().target);

        // The full-screen map follows the live run.
        run.findViewById(R.id.ll_run_map).performClick();
        RunMapActivity full = next(run, RunMapActivity.class);
        fix(5);
        keep(run, R.id.tv_run_time, "00:00:03", band);
        assertEquals(List.of("0.07", "1'00\"", "150", text(run, R.id.tv_run_time)),
                texts(full, R.id.tv_run_distance2, R.id.tv_run_pace2, R.id.tv_run_heart2, R.id.tv_run_time2));
        assertEquals(new LatLng(22.50075, 113.9), map(full, R.id.run_map2).getCameraPosition().target);
        full.findViewById(R.id.img_run_close2).performClick();
        closeFinished();

        // Paused, a fix is not counted; resumed, the clock runs on and the next fix, two steps on (a faster pace), counts:
        // a 33 m jump is kept when its accuracy (4 m) is better than the last fix's (5 m).
        run.findViewById(R.id.btn_run_pause).performClick();
        assertEquals(View.VISIBLE, run.findViewById(R.id.ll_run_end).getVisibility());
        fix(9);
        String paused = text(run, R.id.tv_run_time);
        run.findViewById(R.id.btn_run_retry).performClick();
        fix(7, 4);
        keep(run, R.id.tv_run_time, later(paused), band);
        assertEquals("0.1", text(run, R.id.tv_run_distance));

        // Let go halfway and pressed again before the ring is empty: it fills on from there, not twice as fast.
        View lock = run.findViewById(R.id.img_run_lock);
        touch(lock, MotionEvent.ACTION_DOWN, 1000);
        touch(lock, MotionEvent.ACTION_UP, 100);
        touch(lock, MotionEvent.ACTION_DOWN, 600);
        assertEquals(View.VISIBLE, run.findViewById(R.id.rl_run_pause).getVisibility());
        touch(lock, MotionEvent.ACTION_UP, 2000);
        // Locked, the pause button is gone until unlocked.
        hold(lock);
        assertEquals(View.GONE, run.findViewById(R.id.rl_run_pause).getVisibility());
        hold(run.findViewById(R.id.img_run_unlock));
        assertEquals(View.VISIBLE, run.findViewById(R.id.rl_run_pause).getVisibility());

        // Hold to end, save: the summary from the session, uploaded.
        RunDisplayActivity summary = save(run, R.id.img_run_end, RunDisplayActivity.class);
        assertLetGo(run);
        String time = text(summary, R.id.tv_run_time2);
        assertEquals(List.of("0.1", "0'54\"", "60"), texts(summary, R.id.tv_run_distance2, R.id.tv_run_avg_pace2, R.id.tv_run_step2));
        // Pace is min/km: the fastest is the smallest.
        assertEquals(List.of("Fastest pace 0'30\"", "Slowest pace 1'00\""), texts(summary, R.id.tv_run_max_pace, R.id.tv_run_min_pace));
        // The badge row under its own title: the running medals.
        assertEquals("Running medals", medals(summary));
        // All heart-rate seconds in zone 3: 150 is 70-80 % of the user's maximum.
        List<String> zones = drawn(summary.findViewById(R.id.conn_heart_rate_zone_chart_view)).subList(6, 12);
        assertEquals(5, zones.stream().filter("00:00:00"::equals).count());
        assertNotEquals("00:00:00", zones.get(3));
        JSONObject saved = workouts(1).getJSONObject(0);
        assertEquals(List.of(150, 150, 150, 60), List.of(saved.getInt("avgHeartRate"), saved.getInt("maxHeartRate"),
                saved.getInt("minHeartRate"), saved.getInt("step")));
        assertEquals(0.1001, saved.getDouble("distance"), 0.0005);
        assertTrue(saved.getDouble("fastestPace") < saved.getDouble("slowestPace"));
        assertEquals(time, ToolUtil.transformationTimeStr(saved.getLong("duration")));
        assertEquals(text(summary, R.id.tv_run_kcal2), String.format(Locale.US, "%.2f", saved.getDouble("calories")));

        // The home and statistics tabs show it.
        assertEquals(List.of("0.10", time, "60"), texts(card(0), R.id.tv_total_distance, R.id.tv_title_time, R.id.tv_title_steps));
        assertEquals(List.of("Run", "0.10km"), statistics());
    }

    @Test
    public void rideFromHomeCardToSavedWorkout() throws Exception {
        server("workout/save", "motionType", "4", "distance", "10", "duration", "1800", "startTime", "" + (System.currentTimeMillis() / 1000 - 86400));
        RideDeviceActivity before = before("4", "20", 1, RideDeviceActivity.class, R.id.ride_map);

        // The wheel: 29x2.1, 2284 mm round.
        before.findViewById(R.id.ib_more).performClick();
        TyreSizeActivity tyres = next(before, TyreSizeActivity.class);
        View tyre = rows(tyres.findViewById(R.id.rv_tyre)).get(1);
        assertEquals("29x2.1 (53-622) (2284)", text(tyre, R.id.tv_tyre_size));
        tyre.performClick();
        assertTrue(tyres.isFinishing());

        // A heart-rate belt and a speed and cadence sensor, added from the device list.
        Device belt = present(CL880WearManager.class, "CL808-0001", "C0:FF:EE:00:20:01");
        Device sensor = present(CDNCManager.class, "CDN-7", "C0:FF:EE:00:20:02");
        addListed(before, R.id.ll_ride_device, R.id.btn_heartRateBelt, "CL808-0001");
        addListed(before, R.id.ll_ride_device, R.id.btn_stepper, "CDN-7");

        // A 1 kcal goal, reached within seconds; the ride counts calories on after it.
        server("target/set", "motionType", "4", "distance", "20", "calories", "1", "duration", "0", "createTime", "0",
                "ropeNum", "0", "ropeType", "0", "tyreSize", "0");
        before.findViewById(R.id.ll_ride_target).performClick();
        SettingGoals1Activity goals = next(before, SettingGoals1Activity.class);
        settle();
        assertEquals("20.0", text(goals, R.id.tv_setUp_distance));
        goals.findViewById(R.id.ll_goals_calorie).performClick();
        goals.findViewById(R.id.btn_setUp_distance).performClick();
        RideActivity ride = next(goals, RideActivity.class);
        settle();

        // After the countdown the clock runs; the sensor's wheel turns 5 times and the crank once every 0.75 s.
        TestSupport.waitFor(() -> ride.findViewById(R.id.ll_ride_sports).getVisibility() == View.VISIBLE);
        for (int i = 0; i <= 5; i++) {
            wheelAndCrank(sensor, i);
        }
        fix(1);
        keep(ride, R.id.tv_ride_time, "00:00:02", belt);
        assertEquals(List.of("0.06", "41", "80"), texts(ride, R.id.tv_ride_distance, R.id.tv_ride_pace, R.id.tv_ride_cadence));

        ride.findViewById(R.id.ll_ride_map).performClick();
        RideMapActivity full = next(ride, RideMapActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ride asks for a fix every 2 s
        fix(2);
        keep(ride, R.id.tv_ride_time, "00:00:03", belt);
        assertEquals(List.of("0.06", "41", "80", text(ride, R.id.tv_ride_time)),
                texts(full, R.id.tv_ride_distance2, R.id.tv_ride_pace2, R.id.tv_ride_cadence2, R.id.tv_ride_time2));
        assertEquals(new LatLng(22.5003, 113.9), map(full, R.id.ride_map3).getCameraPosition().target);
        // With no heart rate (dropped after 3 s) the map still follows the ride's clock.
        TestSupport.waitFor(() -> text(ride, R.id.tv_ride_time).compareTo("00:00:08") >= 0);
        assertEquals(text(ride, R.id.tv_ride_time), text(full, R.id.tv_ride_time2));
        full.findViewById(R.id.img_ride_close2).performClick();
        closeFinished();

        keep(ride, R.id.tv_ride_time, "00:00:13", belt);
        RideDisplayActivity summary = save(ride, R.id.img_ride_end, RideDisplayActivity.class);
        // Closed, the ride screen no longer listens to the sensor.
        wheelAndCrank(sensor, 20);
        assertEquals("0.06", text(ride, R.id.tv_ride_distance));

        // Speeds 0 then 41.11 five times; one chart point each.
        String time = text(summary, R.id.tv_ride_time2);
        assertEquals(List.of("0.06", "34.3", "41.1"), texts(summary, R.id.tv_ride_distance2, R.id.tv_ride_avg_speed2, R.id.tv_max_ride_speed));
        assertTrue(Double.parseDouble(text(summary, R.id.tv_ride_kcal2)) > 1.3);
        Canvas chart = new Canvas();
        summary.findViewById(R.id.line_chart).getBackground().draw(chart);
        assertEquals(6, shadowOf(chart).getCirclePaintHistoryCount());
        JSONObject saved = workouts(4).getJSONObject(0);
        assertEquals(0.0571, saved.getDouble("distance"), 0.0005);
        assertEquals(time, ToolUtil.transformationTimeStr(saved.getLong("duration")));
        assertEquals(150, saved.getInt("avgHeartRate"));
        // With the earlier 10 km the 10 km badge is earned (shown a second later).
        TestSupport.waitFor(() -> text(rows(summary.findViewById(R.id.rv_ride_active)).get(0), R.id.tv_achievement_name)
                .equals(summary.getString(R.string.content_rise_in_rank)));
        assertEquals(summary.getString(R.string.content_be_about_to),
                text(rows(summary.findViewById(R.id.rv_ride_active)).get(1), R.id.tv_achievement_name));
        assertEquals("Cycling medals", medals(summary));

        assertEquals(List.of("10.06", ToolUtil.transformationTimeStr(1800 + saved.getLong("duration"))),
                texts(card(1), R.id.tv_total_distance, R.id.tv_ride_time));
        assertEquals(List.of("Ride", "0.06km"), statistics());
    }

    @Test
    public void rideSensorAnnouncesTheDistanceGoal() throws Exception {
        // A 50 m goal; the sensor's wheel (2340 mm, the default tyre) turns 5 times a second.
        Device sensor = present(CDNCManager.class, "CDN-7", "C0:FF:EE:00:20:02");
        RideDeviceActivity before = before("4", "0.05", 1, RideDeviceActivity.class, R.id.ride_map);
        addListed(before, R.id.ll_ride_device, R.id.btn_stepper, "CDN-7");
        before.findViewById(R.id.ll_ride_target).performClick();
        SettingGoals1Activity goals = next(before, SettingGoals1Activity.class);
        settle();
        goals.findViewById(R.id.btn_setUp_distance).performClick();
        RideActivity ride = next(goals, RideActivity.class);
        TestSupport.waitFor(() -> ride.findViewById(R.id.ll_ride_sports).getVisibility() == View.VISIBLE);
        for (int i = 0; i <= 2; i++) {
            wheelAndCrank(sensor, i);
        }
        assertEquals("1", spoken().get(spoken().size() - 1)); // 23 m: only the countdown spoken
        for (int i = 3; i <= 5; i++) {
            wheelAndCrank(sensor, i);
        }
        assertEquals("0.06", text(ride, R.id.tv_ride_distance));
        assertEquals(ride.getString(R.string.home_setup_target), spoken().get(spoken().size() - 1));
    }

    @Test
    public void watchRunAndRideKeepTheGpsDistance() throws Exception {
        // An XW100 watch (type 1): run and ride take their distance from GPS, 50 m from fixes 1-4.
        Device watch = present(CL880WearManager.class, "XW100-0019", "C0:FF:EE:00:19:02");
        RunActivity run = runWithWatch("XW100-0019");
        for (int i = 1; i <= 4; i++) {
            fix(i);
        }
        run.findViewById(R.id.ll_run_map).performClick();
        RunMapActivity runMap = next(run, RunMapActivity.class);
        keep(run, R.id.tv_run_time, "00:00:02", watch);
        assertEquals(List.of("0.05", "0.05"), List.of(text(run, R.id.tv_run_distance), text(runMap, R.id.tv_run_distance2)));
        RunDisplayActivity runSummary = save(run, R.id.img_run_end, RunDisplayActivity.class);
        assertEquals("0.05", text(runSummary, R.id.tv_run_distance2));
        assertEquals(0.05, workouts(1).getJSONObject(0).getDouble("distance"), 0.0005);
        // Turned, the summary shows again without saving the run a second time.
        controller(runSummary).recreate();
        settle();
        assertEquals(1, workouts(1).length());

        card(1).findViewById(R.id.btn_home_start).performClick();
        RideDeviceActivity rideBefore = next(main, RideDeviceActivity.class);
        rideBefore.findViewById(R.id.btn_ride_start).performClick();
        RideActivity ride = next(rideBefore, RideActivity.class);
        TestSupport.waitFor(() -> ride.findViewById(R.id.ll_ride_sports).getVisibility() == View.VISIBLE);
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ride asks for a fix every 2 s
            fix(i);
        }
        ride.findViewById(R.id.ll_ride_map).performClick();
        RideMapActivity rideMap = next(ride, RideMapActivity.class);
        // The heart rate at the user's maximum (220 - age, from the login's default birth date) is zone 5.
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(LitePal.findLast(UserInfo.class).getAge());
        keep(ride, R.id.tv_ride_time, "00:00:02", watch, ToolUtil.ToMaxHeart(ToolUtil.ToAvg(Calendar.getInstance(), born)));
        List<String> zones = drawn(ride.findViewById(R.id.conn_heart_rate_zone_chart_view)).subList(6, 12);
        assertEquals(5, zones.stream().filter("00:00:00"::equals).count());
        assertNotEquals("00:00:00", zones.get(5));
        assertEquals(List.of("0.05", "0.05"), List.of(text(ride, R.id.tv_ride_distance), text(rideMap, R.id.tv_ride_distance2)));
        // Speed from the fixes' times: 16.7 m in 2 s is 30 km/h.
        assertEquals("30", text(ride, R.id.tv_ride_pace));
        // A 133 m jump less precise than fix 4 is left out of the route, so the next fix counts 16.7 m from fix 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fix(12, 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fix(5);
        assertEquals("0.07", text(ride, R.id.tv_ride_distance));
        RideDisplayActivity rideSummary = save(ride, R.id.img_ride_end, RideDisplayActivity.class);
        assertEquals(List.of("0.07", "30.0"), texts(rideSummary, R.id.tv_ride_distance2, R.id.tv_max_ride_speed));
        JSONObject saved = workouts(4).getJSONObject(0);
        assertEquals(0.0667, saved.getDouble("distance"), 0.0005);
        assertEquals(30.0, saved.getDouble("fastestPace"), 0.1);
        // Turned, the ride is not saved again either.
        controller(rideSummary).recreate();
        settle();
        assertEquals(1, workouts(4).length());
    }

    @Test
    public void cl680RunPaceInMinutesAndSeconds() throws Exception {
        Device watch = present(CL880WearManager.class, "CL680-0019", "C0:FF:EE:00:19:03");
        RunActivity run = runWithWatch("CL680-0019");
        // The watch's outdoor run (0x1E type 0): heart rate 150, pace 5'05", 1000 m; the summary keeps the pace.
        int[] data = new int[30];
        data[7] = 150;
        data[8] = 5;
        data[9] = 5;
        data[15] = 1000 >> 8;
        data[16] = 1000 & 0xFF;
        // Its GPS fix (guidance flag 1) at 22.501, 113.901, in millionths of a degree, starts the route on the full-screen map.
        run.findViewById(R.id.ll_run_map).performClick();
        RunMapActivity full = next(run, RunMapActivity.class);
        int latitude = 22_501_000, longitude = 113_901_000;
        for (int i = 0; i < 4; i++) {
            data[17 + i] = latitude >> (24 - 8 * i) & 0xFF;
            data[21 + i] = longitude >> (24 - 8 * i) & 0xFF;
        }
        data[25] = 1;
        notify(watch, RX, frame(0x1E, data));
        idle();
        assertEquals(List.of("1.00", "5'05\""), texts(run, R.id.tv_run_distance, R.id.tv_run_pace));
        assertEquals(new LatLng(22.501, 113.901), map(full, R.id.run_map2).getMapScreenMarkers().get(0).getPosition());
        assertEquals(new LatLng(22.501, 113.901), map(run, R.id.run_map2).getCameraPosition().target);
        full.findViewById(R.id.img_run_close2).performClick();
        closeFinished();
        RunDisplayActivity summary = save(run, R.id.img_run_end, RunDisplayActivity.class);
        assertEquals("5'05\"", text(summary, R.id.tv_run_avg_pace2));
    }

    /** The goal (km) set on the server, then the card's start: the screen before the workout, at the first fix. */
    private <T extends Activity> T before(String motionType, String goal, int card, Class<T> screen, int mapView) throws Exception {
        server("target/set", "motionType", motionType, "distance", goal, "calories", "0", "duration", "0", "createTime", "0",
                "ropeNum", "0", "ropeType", "0", "tyreSize", "0");
        card(card).findViewById(R.id.btn_home_start).performClick();
        T before = next(main, screen);
        allowRequestedPermissions(before);
        fix(0);
        assertEquals(new LatLng(22.5, 113.9), map(before, mapView).getCameraPosition().target);
        return before;
    }

    /** A CSC Measurement n seconds in: wheel 1000 + 5n turns at n s, crank 200 + n turns at 0.75n s (1/1024 s units). */
    private static void wheelAndCrank(Device sensor, int n) {
        int wheel = 1000 + 5 * n, wheelTime = 1024 * n, crank = 200 + n, crankTime = 768 * n;
        notify(sensor, CSC_MEASUREMENT, 0x03, wheel & 0xFF, wheel >> 8, 0, 0, wheelTime & 0xFF,
                (wheelTime >> 8) & 0xFF, crank & 0xFF, crank >> 8, crankTime & 0xFF, (crankTime >> 8) & 0xFF);
        idle();
    }

    /** Adds the presented device from the screen's device list, which then lists it as bound, and goes back. */
    private void addListed(Activity screen, int deviceLink, int type, String name) {
        HomeDeviceActivity devices = addFromList(screen, deviceLink, type);
        List<View> listed = rows(devices.findViewById(R.id.rv_home_devices));
        assertEquals(List.of(name, devices.getString(R.string.content_unbinding)),
                texts(listed.get(listed.size() - 1), R.id.tv_dev2_name, R.id.btn_dev2_connect));
        devices.findViewById(R.id.ll_return).performClick();
        closeFinished();
    }

    /** A GPS fix n steps of 0.00015° (16.7 m) north of the start, one second after the last, accurate to 5 m. */
    private static void fix(int n) {
        fix(n, 5);
    }

    private static void fix(int n, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5 + n * 0.00015);
        location.setLongitude(113.9);
        location.setAccuracy(accuracy);
        location.setTime(ShadowSystem.currentTimeMillis()); // on the looper's clock, as the one second between fixes
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    private static void heartRate(Device device, int bpm) {
        notify(device, HEART_RATE_MEASUREMENT, 0, bpm);
    }

    /** The band's step, calorie and distance totals (0x15), each 3 bytes. */
    private static void band(Device device, int steps) {
        notify(device, RX, frame(0x15, steps >> 16, (steps >> 8) & 0xFF, steps & 0xFF, 0, 0, 20, 0, 0, 50));
        idle();
    }

    /** Lets the workout's own clock (a java.util.Timer, so real seconds) run to at least the time, the heart rate coming in. */
    private static void keep(Activity workout, int clock, String atLeast, Device heart) {
        keep(workout, clock, atLeast, heart, 150);
    }

    private static void keep(Activity workout, int clock, String atLeast, Device heart, int bpm) {
        TestSupport.waitFor(() -> {
            heartRate(heart, bpm);
            return text(workout, clock).compareTo(atLeast) >= 0;
        });
    }

    /** "HH:mm:ss" one second later. */
    private static String later(String time) {
        String[] hms = time.split(":");
        return ToolUtil.transformationTimeStr(Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]) + 1);
    }

    /** A run started from the run card's screen with this watch, present in range, added from its device list. */
    private RunActivity runWithWatch(String name) throws Exception {
        RunDeviceActivity before = before("1", "5", 0, RunDeviceActivity.class, R.id.run_map);
        addListed(before, R.id.ll_run_device, R.id.btn_watch, name);
        before.findViewById(R.id.btn_run_start).performClick();
        RunActivity run = next(before, RunActivity.class);
        TestSupport.waitFor(() -> run.findViewById(R.id.ll_sports).getVisibility() == View.VISIBLE);
        return run;
    }

    /** The workout ended by holding its end button and saved: the summary it opens, its upload done. */
    private <T extends Activity> T save(Activity workout, int end, Class<T> summary) {
        hold(workout.findViewById(end));
        confirm(); // save
        T shown = next(workout, summary);
        closeFinished();
        settle();
        return shown;
    }

    /** Pressed and held until the ring closes (2 s). */
    private static void hold(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 2100);
        touch(view, MotionEvent.ACTION_UP, 0);
    }

    /** The view touched (down or up), then time passes. */
    private static void touch(View view, int action, long millis) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts the view draws. */
    private static List<String> drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** What the app's text-to-speech has said. */
    private static List<String> spoken() {
        TextToSpeech tts = ReflectionHelpers.getField(SpeechUtils.getInstance(RuntimeEnvironment.getApplication()), "textToSpeech");
        return shadowOf(tts).getSpokenTextList();
    }

    /** The home card at this position, brought on screen. */
    private View card(int position) {
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the pager lays out
        return TestSupport.card(pager, position);
    }

    /** The statistics tab's sports page: the first row's type and distance. */
    private List<String> statistics() {
        main.findViewById(R.id.main_tab_statistics).performClick();
        settle();
        View row = rows(MainActivity.fragments[1].requireView().findViewById(R.id.recycler_sports_history)).get(0);
        return texts(row, R.id.tv_history_type_name, R.id.tv_history_number);
    }

    private static AMap map(Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    /** The title over a workout summary's badge row. */
    private static String medals(Activity summary) {
        return ((TextView) ((ViewGroup) summary.findViewById(R.id.tv_all_achievements).getParent()).getChildAt(0)).getText().toString();
    }

    private static List<String> texts(View in, int... ids) {
        List<String> found = new ArrayList<>();
        for (int id : ids) {
            found.add(text(in, id));
        }
        return found;
    }

    private static List<String> texts(Activity in, int... ids) {
        return texts(in.getWindow().getDecorView(), ids);
    }

    /** The workouts of this type the server stored, newest first. */
    private static JSONArray workouts(int type) throws Exception {
        return server("workout/history", "motionType", "" + type, "page", "0").getJSONObject("data").getJSONArray("pageData");
    }
}
