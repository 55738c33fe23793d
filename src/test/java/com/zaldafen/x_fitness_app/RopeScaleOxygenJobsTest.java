package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.confirm;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.data.bfs100.BFS100Manager;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.jr201.JR201Manager;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenDetailsActivity;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatScaleActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.set_up.RopeModeActivity;
import com.zaldafen.x_fitness_app.ui.home.sports.SportsActivity;
import com.zaldafen.x_fitness_app.ui.home.sports.SportsDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** Rope skipping, the body-fat scale, blood oxygen and the watch's run or walk, with devices from DeviceSupport. */
@RunWith(RobolectricTestRunner.class)
public class RopeScaleOxygenJobsTest extends DeviceSupport {

    @Test
    public void ropeSessionInCountModeIsSavedToTheRopeCard() {
        Device rope = present(JR201Manager.class, "JR201-0001", "C0:FF:EE:00:21:00");
        homeCard(2, R.string.content_home_total_count).findViewById(R.id.btn_home_start).performClick();
        RopeSkippingDeviceActivity ready = next(main, RopeSkippingDeviceActivity.class);
        assertEquals(main.getString(R.string.content_device_not_connected), text(ready, R.id.tv_rope_state));
        addFrom(ready, R.id.ll_rope_device, R.id.btn_ropeSkip);
        assertEquals("JR201-0001 · " + main.getString(R.string.content_connected), text(ready, R.id.tv_rope_state));

        // Count mode, 50 skips.
        ready.findViewById(R.id.ll_rope_mode).performClick();
        RopeModeActivity mode = next(ready, RopeModeActivity.class);
        mode.findViewById(R.id.ll_target_mode).performClick();
        ((EditText) mode.findViewById(R.id.ed_rope_count)).setText("50");
        mode.findViewById(R.id.btn_setUp_rope).performClick();
        backTo(ready);
        assertEquals(main.getString(R.string.rope_mode_count) + " · 50 " + main.getString(R.string.content_skipping_unit),
                text(ready, R.id.tv_rope_mode));

        ready.findViewById(R.id.btn_rope_start).performClick();
        RopeSkippingActivity session = next(ready, RopeSkippingActivity.class);
        // The count-mode command: FF len 42, mode 1, the count in 2 bytes, checksum.
        assertArrayEquals(new byte[]{(byte) 0xFF, 7, 0x42, 1, 0, 50}, Arrays.copyOf(rope.written(), 6));
        // The rope's counting report (41, type 1): 95 s, 45 skips, ..., 6 kcal at byte 14; checksum unchecked.
        notify(rope, RX, 0xFF, 16, 0x41, 1, 0, 95, 0, 45, 0, 28, 9, 3, 0, 0, 6, 0);
        idle();
        assertEquals("45", text(session, R.id.tv_rope_count));
        assertEquals("00:01:35", text(session, R.id.tv_rope_time));
        assertEquals("6", text(session, R.id.tv_rope_kcal));

        session.findViewById(R.id.btn_rope_end).performClick();
        assertArrayEquals(new byte[]{(byte) 0xFF, 5, 0x45}, Arrays.copyOf(rope.written(), 3));
        TestSupport.waitFor(session::isFinishing);
        TestSupport.waitFor(() -> "45".equals(text(homeCard(2, R.string.content_home_total_count), R.id.tv_total_distance)));
        View card = homeCard(2, R.string.content_home_total_count);
        assertEquals("6.00", text(card, R.id.tv_ride_totalCalorie));
        assertEquals("00:01:35", text(card, R.id.tv_ride_time));
        // The Mine tab's totals count the session too.
        TestSupport.settle();
        assertEquals(main.getString(R.string.mine_cumulative_calories, "6"),
                text(MainActivity.fragments[2].requireView(), R.id.tv_calorie));
    }

    @Test
    public void weighInBuildsTheBodyCompositionAndReachesTheStatistics() {
        Device scale = present(BFS100Manager.class, "BFS100-0001", "C0:FF:EE:00:22:00");
        BodyFatSearchActivity search = startSearch();
        assertEquals(main.getString(R.string.content_start_measuring), text(search, R.id.txt_title));
        // Frames: AC 02, four data bytes, the type, the checksum (unchecked). Weight 72.5 (type CE) shows 10 %.
        notify(scale, RX, 0xAC, 2, 0x02, 0xD5, 0, 0xED, 0xCE, 0);
        idle();
        assertEquals("10%", text(search, R.id.tv_schedule));
        // Impedance (CB, FD) shows 40 %.
        notify(scale, RX, 0xAC, 2, 0xFD, 1, 0x13, 0x88, 0xCB, 0);
        idle();
        assertEquals("40%", text(search, R.id.tv_schedule));
        // Body composition (CB, FE, field): weight 72.5, BMI 23.7, fat 18.5 %, water 55 %, physical age 30, protein 17.9 %.
        int[][] fields = {{0, 0x02, 0xD5}, {1, 0, 0xED}, {2, 0, 0xB9}, {8, 0x02, 0x26}, {9, 0, 30}, {10, 0, 0xB3}};
        for (int[] f : fields) {
            notify(scale, RX, 0xAC, 2, 0xFE, f[0], f[1], f[2], 0xCB, 0);
        }
        // Two end-of-record frames (CC, status 16) complete the measurement.
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        idle();
        assertEquals(main.getString(R.string.content_measurement_results), text(search, R.id.tv_schedule));
        // The result dialog (More): the body-fat row and the protein row.
        search.findViewById(R.id.ib_more).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("18.5% 17.9", text(dialog, R.id.tv_dialog_percentage) + " " + text(dialog, R.id.tv_dialog_protein));
        ShadowDialog.getLatestDialog().dismiss();

        hold(search.findViewById(R.id.img_pause_pressView));
        BodyFatScaleActivity result = next(search, BodyFatScaleActivity.class);
        assertEquals("72.5", text(result, R.id.tv_weight));
        assertEquals("23.7", text(result, R.id.tv_bmi));
        assertEquals("18.5%", text(result, R.id.tv_percentage));
        assertEquals("55.0", text(result, R.id.tv_water_content));
        assertEquals("30", text(result, R.id.tv_physicalAge));

        // Uploaded: the statistics body-fat page, loaded from the server, shows the weigh-in.
        waitForStatistic(R.id.ll_statical_body, R.id.tv_latest_weight, "72.5");
    }

    @Test
    public void scaleThatNeverAnswersTimesOutWithRetry() {
        present(BFS100Manager.class, "BFS100-0002", "C0:FF:EE:00:22:01").inRange = false;
        BodyFatSearchActivity search = startSearch();
        assertEquals(main.getString(R.string.content_searching_for_device), text(search, R.id.txt_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(main.getString(R.string.content_connection_failed), text(search, R.id.txt_title));
        View retry = search.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(main.getString(R.string.content_searching_for_device), text(search, R.id.txt_title));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void invalidWeighInOffersRetryAndTheNextCompletesOnItsSecondEndFrame() {
        Device scale = present(BFS100Manager.class, "BFS100-0003", "C0:FF:EE:00:22:02");
        BodyFatSearchActivity search = startSearch();
        // The two end-of-record frames with no weight before them: an invalid measurement, with Retry.
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        idle();
        assertEquals(main.getString(R.string.content_invalid_measurement), text(search, R.id.tv_schedule));
        View retry = search.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry, still connected: the next weigh-in (72.5) completes on its second end frame, not its first.
        retry.performClick();
        notify(scale, RX, 0xAC, 2, 0x02, 0xD5, 0, 0xED, 0xCE, 0);
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        idle();
        assertEquals("10%", text(search, R.id.tv_schedule));
        notify(scale, RX, 0xAC, 2, 0, 16, 0, 0, 0xCC, 0);
        idle();
        assertEquals(main.getString(R.string.content_measurement_results), text(search, R.id.tv_schedule));
    }

    @Test
    public void bloodOxygenSpotTestIsShownAndUploaded() {
        Device watch = present(CL880WearManager.class, "XW100-0023", "C0:FF:EE:00:23:00");
        homeCard(4, R.string.content_home_total_last_measured_value_b).findViewById(R.id.btn_home_start).performClick();
        BloodOxygenSearchActivity search = next(main, BloodOxygenSearchActivity.class);
        addFrom(search, R.id.ll_blood_device, R.id.btn_bloodOxygen);

        search.findViewById(R.id.btn_blood_start).performClick();
        // setBloodOxygen(1): FF len 37 01 00 checksum.
        assertArrayEquals(new byte[]{(byte) 0xFF, 6, 0x37, 1, 0}, Arrays.copyOf(watch.written(), 5));
        // The watch's report (37): type 1, status 2, SpO2 93, AC and DC power, checksum unchecked.
        notify(watch, RX, 0xFF, 10, 0x37, 1, 2, 93, 40, 50, 0, 0);
        idle();
        assertEquals("93%", text(search, R.id.txt_bloodOxygenValue));

        hold(search.findViewById(R.id.img_blood_end));
        BloodOxygenDetailsActivity details = next(search, BloodOxygenDetailsActivity.class);
        assertEquals("93", text(details, R.id.tv_blood_value));
        assertEquals(main.getString(R.string.content_body_anoxia), text(details, R.id.tv_blood_state));

        waitForStatistic(R.id.ll_statical_blood, R.id.tv_blood_max, "93%");
    }

    @Test
    public void runAndWalkWithTheWatchReachTheSummary() {
        Device watch = present(CL880WearManager.class, "CL880N-0024", "C0:FF:EE:00:24:00");
        addFromMine(R.id.btn_wristband);

        String[][] kinds = {{"1", main.getString(R.string.content_run)}, {"6", main.getString(R.string.content_walk)}};
        for (String[] kind : kinds) {
            ActivityController<SportsActivity> started = Robolectric.buildActivity(SportsActivity.class,
                    new Intent(main, SportsActivity.class).putExtra("sports_Type", kind[0])).setup();
            opened.add(started);
            SportsActivity sports = started.get();
            // Heart rate 120 and 130 (flags 0, 8-bit value). Sport totals (15: steps, kcal, distance in cm, 3 bytes
            // each): steps 1000 (the baseline), 1150, 1230; distance 1 km (the baseline), 1.5 km, 1.8 km.
            notify(watch, HEART_RATE_MEASUREMENT, 0, 120);
            notify(watch, HEART_RATE_MEASUREMENT, 0, 130);
            int[][] totals = {{1000, 100000}, {1150, 150000}, {1230, 180000}};
            for (int[] t : totals) {
                notify(watch, RX, 0xFF, 13, 0x15, 0, t[0] >> 8, t[0] & 0xFF, 0, 0, 0,
                        t[1] >> 16, t[1] >> 8 & 0xFF, t[1] & 0xFF, 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("130 0.80", text(sports, R.id.txt_maxHr) + " " + text(sports, R.id.txt_distance));
            // The watch sport's own views show, not RunActivity's countdown (the two share a layout).
            assertTrue(sports.findViewById(R.id.txt_time).isShown() && !sports.findViewById(R.id.ll_start).isShown());
            // A new user is a woman (sex 0), 50 kg, born in 1998: 5 s at 130 bpm by the women's formula.
            int age = Calendar.getInstance().get(Calendar.YEAR) - 1998;
            assertEquals("" + Math.round((-20.4022 + 0.4472 * 130 - 0.1263 * 50 + 0.074 * age) / 4.184 / 60 * 5 * 100) / 100.0,
                    text(sports, R.id.txt_calorie));

            sports.findViewById(R.id.ib_continue).performClick();
            String time = text(sports, R.id.txt_time);
            sports.findViewById(R.id.ib_finish).performClick();
            confirm();
            SportsDisplayActivity summary = next(sports, SportsDisplayActivity.class);
            assertLetGo(sports);
            assertEquals(kind[1], text(summary, R.id.tv_sports_statical_type));
            assertTrue(summary.findViewById(R.id.img_close).isShown() && !summary.findViewById(R.id.ll_run).isShown());
            assertEquals(time, text(summary, R.id.tv_layout_sports_statical_duration));
            assertEquals("230", text(summary, R.id.tv_layout_sports_statical_steps));
            assertEquals("0.8", text(summary, R.id.tv_layout_sports_statical_distance));
            assertEquals("125", text(summary, R.id.tv_layout_sports_statical_average_heart_rate));
        }

        // The watch drops during a run: its last heart rate no longer adds calories.
        ActivityController<SportsActivity> started = Robolectric.buildActivity(SportsActivity.class,
                new Intent(main, SportsActivity.class).putExtra("sports_Type", "1")).setup();
        opened.add(started);
        // Its step totals start at 0 (a watch counter just reset): 0 is the baseline, so 120 counts 120 steps.
        started.get().findViewById(R.id.rl_toggle).performClick();
        for (int steps : new int[]{0, 120}) {
            notify(watch, RX, 0xFF, 13, 0x15, 0, 0, steps, 0, 0, 0, 0, 0, 0, 0);
        }
        idle();
        assertEquals("120", text(started.get(), R.id.txt_distance));
        notify(watch, HEART_RATE_MEASUREMENT, 0, 130);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String calories = text(started.get(), R.id.txt_calorie);
        watch.drop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(calories, text(started.get(), R.id.txt_calorie));
    }

    /** The statistics tab's page (by its tab) until the view shows the value loaded from the server. */
    private void waitForStatistic(int page, int id, String expected) {
        main.findViewById(R.id.main_tab_statistics).performClick();
        View statistics = MainActivity.fragments[1].getView();
        statistics.findViewById(page).performClick();
        TestSupport.waitFor(() -> {
            TextView shown = statistics.findViewById(id);
            return shown != null && expected.equals(shown.getText().toString());
        });
    }

    /** The body-fat card's Start → Start measuring → Bluetooth allowed → one scan batch. */
    private BodyFatSearchActivity startSearch() {
        homeCard(3, R.string.content_home_total_last_measured_value_kg).findViewById(R.id.btn_home_start).performClick();
        BodyFatSearchActivity search = next(main, BodyFatSearchActivity.class);
        search.findViewById(R.id.btn_body_start).performClick();
        allowRequestedPermissions(search);
        scanBatch();
        return search;
    }

    /** The home tab's card at that position (found by its first title), after the pager has moved to it. */
    private View homeCard(int position, int title) {
        main.findViewById(R.id.main_tab_home).performClick();
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (main.getString(title).equals(text(pager.getChildAt(i), R.id.tv_total_distance_title))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + position);
    }

    /** A screen's device link → the device list → add → the type → search → the device → done → back to the screen. */
    private void addFrom(Activity screen, int deviceLink, int typeButton) {
        addFromList(screen, deviceLink, typeButton).findViewById(R.id.ll_return).performClick();
        backTo(screen);
    }

    /** Back on a screen once those above it have closed: it resumes and the closed ones are destroyed. */
    private void backTo(Activity screen) {
        controller(screen).pause().resume();
        closeFinished();
    }

    /** Press and hold a hold-to-confirm button until its ring is full. */
    private static void hold(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
