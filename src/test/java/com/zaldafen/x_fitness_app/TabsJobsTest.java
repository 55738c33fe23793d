/*
 * Drives the signed-in main screen under Robolectric through its home, statistics and mine tabs,
 * on data that saveWorkout, weighIn and bloodOxygen save by launching a display or details screen
 * with a serialized entity extra. Assertions read views back through texts and collect, which walk
 * a view tree by id. The click, select, loadMore, pickDay and delete helpers each end by settling
 * the main looper, so the reloads an action triggers are in place before the next assert.
 * ManagerServer's shared instance is cleared before each test and its devices disconnected after,
 * so one test's device manager does not reach the next. The sleep and mine tests connect a
 * simulated watch through DeviceSupport; the sleep test then pushes frames built by sleepFrame.
 */
package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static com.zaldafen.x_fitness_app.TestSupport.call;
import static com.zaldafen.x_fitness_app.TestSupport.card;
import static com.zaldafen.x_fitness_app.TestSupport.form;
import static com.zaldafen.x_fitness_app.TestSupport.open;
import static com.zaldafen.x_fitness_app.TestSupport.server;
import static com.zaldafen.x_fitness_app.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.entity.BloodOxygen;
import com.zaldafen.x_fitness_app.entity.BodyFat;
import com.zaldafen.x_fitness_app.entity.Sports;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenDetailsActivity;
import com.zaldafen.x_fitness_app.ui.home.bloodOxygen.BloodOxygenSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatScaleActivity;
import com.zaldafen.x_fitness_app.ui.home.bodyFat.BodyFatSearchActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.ride.RideDisplayActivity;
import com.zaldafen.x_fitness_app.ui.home.ropeSkipping.RopeSkippingDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDeviceActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDisplayActivity;
import com.zaldafen.x_fitness_app.ui.mine.FeedbackActivity;
import com.zaldafen.x_fitness_app.ui.mine.HelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.MySettingsActivity;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;
import com.zaldafen.x_fitness_app.ui.mine.achievement.UserAchievementActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceDetailsActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceTypeActivity;
import com.zaldafen.x_fitness_app.ui.mine.punchTheClock.ClockInDetailsActivity;
import com.zaldafen.x_fitness_app.ui.statistics.RankingBoardActivity;
import com.zaldafen.x_fitness_app.ui.userInfo.UserInfoActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The three tabs from the app's start, on data saved through the app's own save screens; a phone-sized
 * screen gives the statistics lists room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TabsJobsTest {

    /** A home card's latest, max and min (body fat, blood oxygen). */
    private static final int[] LAST_MAX_MIN = {R.id.tv_total_distance, R.id.tv_ride_totalCalorie, R.id.tv_ride_time};
    /**
     * Epoch seconds taken when the test instance is built. JUnit builds a new instance per test,
     * so each test's relative times, such as now - 7200, stay fixed for its whole run.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void freshManagers() {
        // Cleared so the app builds its own manager in this test instead of reusing one a previous
        // test connected.
        ManagerServer.managerInstance = null;
    }

    @After
    public void disconnectDevices() {
        // Only a test that created a manager has devices to drop.
        if (ManagerServer.managerInstance != null) {
            ManagerServer.managerInstance.allDisconnect();
        }
    }

    @Test
    public void tabsSwitchAndStartTrainingBringsHomeBack() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        Fragment[] tabs = MainActivity.fragments;
        click(main.findViewById(R.id.main_tab_mine));
        assertShown(tabs, 2);
        click(main.findViewById(R.id.main_tab_statistics));
        assertShown(tabs, 1);
        // Start training brings back the home tab, index 0, from the statistics tab.
        click(main.findViewById(R.id.btn_start_training));
        assertShown(tabs, 0);
        // Rebuilt from its saved state (a turned phone) after showing statistics: its three tabs and the one shown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        click(controller.get().findViewById(R.id.main_tab_statistics));
        click(controller.get().findViewById(R.id.main_tab_mine));
        // recreate destroys the activity and rebuilds it from its saved state. The assertions
        // below read MainActivity.fragments again rather than going through tabs, which was taken
        // from the first activity.
        main = controller.recreate().get();
        // Exactly three children: one per tab, with none added a second time by the rebuild.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.main_container)).getChildCount());
        assertTrue(Arrays.stream(MainActivity.fragments).allMatch(Fragment::isAdded));
        assertShown(MainActivity.fragments, 2);
        // Its statistics pages are the ones it shows: a workout saved reloads the sports page.
        click(main.findViewById(R.id.main_tab_statistics));
        // Saved after the statistics tab is already showing, so the count of 1 can only come from
        // the page reloading on the save.
        saveWorkout(5234, 1800, 300, 6000, System.currentTimeMillis() / 1000);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_sports_number)).getText().toString());
    }

    @Test
    public void homeCardsShowWhatWasSavedAndOpenTheirFlows() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        // A run with 6000 steps two hours ago, then a ride an hour ago; the history lists the
        // newer ride first.
        saveWorkout(5234, 1800, 321.5, 6000, now - 7200);
        saveWorkout(20500, 3600, 500, 0, now - 3600);
        // Three weigh-ins, the latest 70 kg, so card 3 reads latest 70.0, max 72.5 and min 68.0.
        weighIn(72.5f, now - 300);
        weighIn(68f, now - 200);
        weighIn(70f, now - 100);
        // The latest reading, 93, follows 97, so card 4 reads 93, 97, 93.
        bloodOxygen(97, now - 200);
        bloodOxygen(93, now - 100);

        // Each save refreshed the home tab by itself.
        ViewPager pager = main.findViewById(R.id.home_viewPager);
        TabLayout icons = main.findViewById(R.id.tab_indicator2);
        TextView title = main.findViewById(R.id.tv_home_title);
        // Card 0 sums the run: 5234 m shows as 5.23, 321.5 kcal as 321.50 and 1800 s as 00:30:00.
        assertEquals(Arrays.asList("5.23", "321.50", "00:30:00", "6000"),
                texts(card(pager, 0), R.id.tv_total_distance, R.id.tv_totalCalorie, R.id.tv_title_time, R.id.tv_title_steps));
        assertEquals(Arrays.asList("Ride", "Run"), texts(main.findViewById(R.id.recycler_view_history), R.id.tv_history_type_name));
        // Tapping icon 3 moves to the body fat card and retitles the header.
        click(icons.getTabAt(3).view);
        assertEquals(main.getString(R.string.body_fat_scale), title.getText().toString());
        assertEquals(Arrays.asList("70.0", "72.5", "68.0"), texts(card(pager, 3), LAST_MAX_MIN));
        // A swipe to the next card selects its icon.
        pager.setCurrentItem(4, false);
        settle();
        assertEquals(4, icons.getSelectedTabPosition());
        assertEquals(main.getString(R.string.content_blood_oxygen_measurement), title.getText().toString());
        assertEquals(Arrays.asList("93", "97", "93"), texts(card(pager, 4), LAST_MAX_MIN));

        // A reading saved from another phone shows after a pull to refresh.
        server("bloodOxygen/save", "createTime", "" + now, "oxyValue", "99");
        ((SmartRefreshLayout) main.findViewById(R.id.sl_home)).autoRefresh();
        // Two seconds of looper time let the refresh run its course before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(Arrays.asList("99", "99", "93"), texts(card(pager, 4), LAST_MAX_MIN));

        // Listed in pager order: the start button on card i must open flows.get(i).
        List<Class<?>> flows = Arrays.asList(RunDeviceActivity.class, RideDeviceActivity.class,
                RopeSkippingDeviceActivity.class, BodyFatSearchActivity.class, BloodOxygenSearchActivity.class);
        for (int i = 0; i < flows.size(); i++) {
            pager.setCurrentItem(i, false);
            settle();
            click(card(pager, i).findViewById(R.id.btn_home_start));
            assertStarted(main, flows.get(i));
        }
    }

    @Test
    public void sportsPageFiltersPagesDeletesAndRanks() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        // The March runs and the July ride all fall in last year, so this year's count starts at
        // 0.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Calendar day = Calendar.getInstance();
        day.set(lastYear, Calendar.MARCH, 10, 6, 0, 0);
        // Eleven runs of 1 km, 600 s and 50 kcal, an hour apart from 06:00. The last starts at
        // 16:00, so all eleven land on the same day.
        for (int i = 0; i < 11; i++) {
            saveWorkout(1000, 600, 50, 1000, day.getTimeInMillis() / 1000 + i * 3600);
        }
        Calendar july = Calendar.getInstance();
        july.set(lastYear, Calendar.JULY, 20, 18, 0, 0);
        // A ride with no steps: it counts toward last year's 12 but is left out of March.
        saveWorkout(20500, 3600, 500, 0, july.getTimeInMillis() / 1000);

        click(main.findViewById(R.id.main_tab_statistics));
        TextView number = main.findViewById(R.id.tv_sports_number);
        RecyclerView list = main.findViewById(R.id.recycler_sports_history);
        assertEquals("0", number.getText().toString());
        // This year's workout, saved while the page shows this year: the page reloads by itself.
        saveWorkout(5234, 1800, 300, 6000, now);
        assertEquals("1", number.getText().toString());
        // The assertion takes period position 1 as last year: 11 runs plus the ride make 12,
        // listed 10 per page.
        select(main, R.id.sp_sports_date, 1);
        assertEquals("12", number.getText().toString());
        assertEquals(10, list.getAdapter().getItemCount());
        // The second page brings the remaining 2 rows.
        loadMore(main, R.id.sl_sports);
        assertEquals(12, list.getAdapter().getItemCount());
        // Rides only; then all sports in a month of last year: March.
        select(main, R.id.sp_sports_type, 2);
        assertEquals("1", number.getText().toString());
        select(main, R.id.sp_sports_type, 0);
        // Date type 1 switches the period spinner to months; the assertion expects entry 9 to hold
        // March's 11 runs.
        select(main, R.id.sp_sports_date_type, 1);
        select(main, R.id.sp_sports_date, 9);
        assertEquals("11", number.getText().toString());

        // One day picked in the calendar: its 11 workouts, 10 and then 1 more.
        pickDay(main, day);
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(main, R.id.sl_sports);
        assertEquals(11, list.getAdapter().getItemCount());
        // Removes the first row of the picked day, so the month count drops from 11 to 10.
        delete(list);
        assertEquals("10", number.getText().toString());

        click(main.findViewById(R.id.ll_ranking_board));
        RankingBoardActivity board = open(main, RankingBoardActivity.class);
        settle();
        // Distance picked before the calorie board's reply came: each reply fills its own board.
        board.findViewById(R.id.ll_board_calories).performClick();
        click(board.findViewById(R.id.ll_board_distance));
        List<String> distances = texts(board.findViewById(R.id.rv_ranking_distance), R.id.tv_ranking_cumulative);
        // 10 km of March runs, the 20.5 km ride and the 5.234 km run make 35.734, shown as 35.73.
        // A figure of 1300.00 km would mean the calorie total had landed on the distance board.
        assertTrue(distances.toString(), distances.contains("35.73 km") && !distances.contains("1300.00 km"));
        click(board.findViewById(R.id.ll_board_calories));
        // 10 × 50 kcal of March runs + 500 + 300 = 1300 kcal.
        assertTrue(texts(board.findViewById(R.id.rv_ranking_calorie), R.id.tv_ranking_cumulative).contains("1300.00 kcal"));
        // (10 × 600 + 3600 + 1800) s = 11400 s = 190 min.
        assertTrue(texts(board.findViewById(R.id.rv_ranking_time), R.id.tv_ranking_cumulative).contains("190 min"));
        // The home tab, refreshed after the delete: 11 + 5.234 km of runs less the deleted one.
        click(main.findViewById(R.id.btn_start_training));
        // Ten 1 km runs plus 5234 m make 15234 m, shown as 15.23.
        assertEquals("15.23", texts(card(main.findViewById(R.id.home_viewPager), 0), R.id.tv_total_distance).get(0));
    }

    @Test
    @Config(qualifiers = "+zh")
    public void deletePromptSpeaksTheAppsLanguage() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        click(main.findViewById(R.id.main_tab_statistics));
        saveWorkout(5234, 1800, 300, 6000, now);
        ((RecyclerView) main.findViewById(R.id.recycler_sports_history)).getChildAt(0).performLongClick();
        String prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(prompt, prompt.endsWith("\n删除这条记录？"));
    }

    @Test
    public void bodyFatPageSummarisesPagesAndDeletes() throws Exception {
        // Weights 70 to 79 give latest 79.0, change 79 − 70 = 9.0 and mean 74.5. Adding 68 gives
        // latest 68.0, change 68 − 70 = −2.0 and mean 813 / 11 ≈ 73.9.
        statisticsPage(TabsJobsTest::weighIn, 70, 68, R.id.ll_statical_body, R.id.recycler_body_history, R.id.sl_body,
                new int[]{R.id.tv_latest_weight, R.id.tv_weight_change, R.id.tv_avg_weight},
                Arrays.asList("79.0", "9.0", "74.5"), Arrays.asList("68.0", "-2.0", "73.9"), R.id.tv_history_time, "68.0kg");
    }

    @Test
    public void bloodOxygenPageSummarisesPagesAndDeletes() throws Exception {
        // Readings 90 to 99 give max 99, min 90 and mean 94.5, shown as 95%. Adding 85 gives min
        // 85 and mean 1030 / 11 ≈ 93.6, shown as 94%.
        statisticsPage(TabsJobsTest::bloodOxygen, 90, 85, R.id.ll_statical_blood, R.id.recycler_blood_history, R.id.sl_blood,
                new int[]{R.id.tv_blood_max, R.id.tv_blood_min, R.id.tv_blood_avg},
                Arrays.asList("99%", "90%", "95%"), Arrays.asList("99%", "85%", "94%"), R.id.tv_value, "85%");
    }

    /**
     * Each page (tab, period and mode spinners, a figure, day strip): last year, then Month shows December; November
     * picks; Week shows the weekday row and November's week picks.
     */
    @Test
    public void statisticsPagesShowAndPickThePeriodAfterAModeChange() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        Calendar day = Calendar.getInstance();
        day.set(lastYear, Calendar.DECEMBER, 10, 12, 0, 0);
        // november is thirty days before the December reading, which falls on the 10th, so
        // november lands in November of the same year.
        long december = day.getTimeInMillis() / 1000, november = december - 30 * 86400;
        saveWorkout(1000, 600, 100, 1000, december);
        saveWorkout(1000, 600, 200, 1000, november);
        weighIn(80f, december);
        weighIn(70f, november);
        bloodOxygen(99, december);
        bloodOxygen(90, november);
        click(main.findViewById(R.id.main_tab_statistics));
        // Each row lists a page's tab, period spinner, mode spinner, the figure checked and the
        // weekday strip.
        int[][] pages = {{R.id.ll_statical_sports, R.id.sp_sports_date, R.id.sp_sports_date_type, R.id.tv_sports_calories, R.id.ll_statical_sp_days},
                {R.id.ll_statical_body, R.id.sp_body_date, R.id.sp_body_date_type, R.id.tv_latest_weight, R.id.ll_statical_body_days},
                {R.id.ll_statical_blood, R.id.sp_blood_date, R.id.sp_blood_date_type, R.id.tv_blood_max, R.id.ll_statical_blood_days}};
        // Per page, the December figure and then the November one: calories 100 and 200, weights
        // 80 and 70, oxygen 99% and 90%.
        String[][] figures = {{"100.0", "200.0"}, {"80.0", "70.0"}, {"99%", "90%"}};
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(november * 1000);
        // Steps back to the Monday of the November reading's week. (DAY_OF_WEEK + 5) % 7 is 0 on
        // Monday (2), 1 on Tuesday (3) and 6 on Sunday (1).
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The week spinner's entries are matched by this MM/dd prefix of their Monday.
        String week = new SimpleDateFormat("MM/dd", Locale.US).format(monday.getTime());
        for (int i = 0; i < pages.length; i++) {
            click(main.findViewById(pages[i][0]));
            Spinner period = main.findViewById(pages[i][1]);
            TextView figure = main.findViewById(pages[i][3]);
            // Period first, then mode; the assertion expects the month list to open on December
            // after the mode change.
            select(main, pages[i][1], 1);
            select(main, pages[i][2], 1);
            assertEquals(Arrays.asList(lastYear + "-12", figures[i][0]),
                    Arrays.asList(period.getSelectedItem(), figure.getText().toString()));
            // Position 1 of the month list is November here.
            select(main, pages[i][1], 1);
            assertEquals(Arrays.asList(lastYear + "-11", figures[i][1]),
                    Arrays.asList(period.getSelectedItem(), figure.getText().toString()));
            select(main, pages[i][2], 2);
            assertEquals(View.VISIBLE, main.findViewById(pages[i][4]).getVisibility());
            // Selects every entry that starts with that Monday; the figure must then be
            // November's.
            for (int k = 0; k < period.getCount(); k++) {
                if (period.getItemAtPosition(k).toString().startsWith(week)) {
                    select(main, pages[i][1], k);
                }
            }
            assertEquals(figures[i][1], figure.getText().toString());
        }
    }

    /**
     * A statistics page (its tab, list, pull layout and summary views) on ten of today's readings, first and up: the
     * summary; an 11th reading (last), saved while the page shows, reloads it by itself and a pull up shows its row;
     * today, picked in the calendar, lists it first (its rowView shows row) and deleting it reloads today.
     */
    private static void statisticsPage(BiConsumer<Integer, Long> save, int first, int last, int tab, int listId, int layout,
            int[] summary, List<String> ten, List<String> eleven, int rowView, String row) throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        // Ten readings one minute apart from midnight, with values first to first + 9, so the
        // latest is first + 9.
        for (int i = 0; i < 10; i++) {
            save.accept(first + i, today() + i * 60);
        }
        click(main.findViewById(R.id.main_tab_statistics));
        click(main.findViewById(tab));
        View screen = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(listId);
        assertEquals(ten, texts(screen, summary));
        // Saved at 00:10, after the tenth reading at 00:09, so it becomes the latest.
        save.accept(last, today() + 600);
        assertEquals(eleven, texts(screen, summary));
        // The list still pages at 10; the eleventh row arrives only with the pull up.
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore(main, layout);
        assertEquals(11, list.getAdapter().getItemCount());

        // Today's list puts the reading saved last in its first row.
        pickDay(main, Calendar.getInstance());
        assertEquals(row, texts(list, rowView).get(0));
        // Deleting that row reloads today, and the summary returns to the ten-reading values.
        delete(list);
        assertEquals(ten, texts(screen, summary));
    }

    @Test
    public void sleepPageShowsTheWatchsNightsAndPicksADay() throws Exception {
        MainActivity main = TestSupport.newSignedInUser();
        click(main.findViewById(R.id.main_tab_statistics));
        click(main.findViewById(R.id.ll_statical_sleep));
        // Without a watch, the page offers to connect one.
        TextView connect = main.findViewById(R.id.btn_sleep);
        // With no watch, the button shows the no-sensors title; clicking it starts
        // DeviceConnectActivity, whose intent connectWatch uses.
        assertEquals(main.getString(R.string.content_no_sensors_title), connect.getText().toString());
        click(connect);
        DeviceSupport.Device watch = connectWatch(assertStarted(main, DeviceConnectActivity.class));

        // Connected, the page asks the watch for its sleep history (05 02); the watch sends two nights and the end.
        TestSupport.waitFor(() -> Arrays.equals(new byte[]{-1, 5, 5, 2}, Arrays.copyOf(watch.written(), 4)));
        // Both nights start at 01:00, so none of their slots crosses midnight.
        Calendar twoDaysAgo = daysAgo(2, 1), yesterday = daysAgo(1, 1);
        // Ten slots: three still, two moving at 10, four still, then one awake at 25.
        DeviceSupport.notify(watch, DeviceSupport.RX, sleepFrame(twoDaysAgo, 0, 0, 0, 10, 10, 0, 0, 0, 0, 25));
        // Six slots: four still, one moving at 20 and one awake at 30.
        DeviceSupport.notify(watch, DeviceSupport.RX, sleepFrame(yesterday, 0, 0, 0, 0, 20, 30));
        DeviceSupport.notify(watch, DeviceSupport.RX, (byte) 0xFF, 5, 5, (byte) 0xFF, 0);
        settle();
        View screen = main.getWindow().getDecorView();
        ViewGroup bars = main.findViewById(R.id.layout_sleep_date);
        int[] minutes = {R.id.tv_deep_time, R.id.tv_light_time, R.id.tv_sober_time, R.id.tv_total_sleep_time};
        // The latest night: 4 still slots of 5 min are deep sleep, then one light and one awake.
        assertEquals(Arrays.asList("00:20:00", "00:05:00", "00:05:00", "00:30:00"), texts(screen, minutes));
        // One bar per slot: six.
        assertEquals(6, bars.getChildCount());
        // The moving slot (20), counted as light sleep, is drawn as a light (half-height) bar.
        assertEquals(bars.getChildAt(0).findViewById(R.id.tv_bar).getLayoutParams().height / 2,
                bars.getChildAt(4).findViewById(R.id.tv_bar).getLayoutParams().height);

        click(main.findViewById(R.id.ibu_statical_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        Field marks = CalendarView.class.getDeclaredField("schemes");
        marks.setAccessible(true);
        // schemes is private in CalendarView and is read by reflection. The marked days must be
        // exactly the two nights, keyed as key() builds them.
        assertEquals(new HashSet<>(Arrays.asList(key(twoDaysAgo), key(yesterday))), ((Map<?, ?>) marks.get(calendar)).keySet());
        // scrollToCalendar takes 1-based months, hence the + 1 on Calendar's 0-based month.
        calendar.scrollToCalendar(twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH) + 1,
                twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        click(dialog.findViewById(R.id.tv_date_finish));
        // Two days ago: 3 + 4 still slots give 35 min deep, the two 10s give 10 min light and the
        // 25 gives 5 min awake, 50 min over 10 bars.
        assertEquals(Arrays.asList("00:35:00", "00:10:00", "00:05:00", "00:50:00"), texts(screen, minutes));
        assertEquals(10, bars.getChildCount());
        // A night over midnight: its still slots after midnight are the next day's deep sleep, shown as the latest.
        Calendar lateEvening = daysAgo(2, 23);
        lateEvening.add(Calendar.MINUTE, 30);
        // Twelve still slots from 23:30: six end by midnight, and the six after it give the 30 min
        // of deep sleep expected.
        DeviceSupport.notify(watch, DeviceSupport.RX, sleepFrame(lateEvening, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        DeviceSupport.notify(watch, DeviceSupport.RX, (byte) 0xFF, 5, 5, (byte) 0xFF, 0);
        settle();
        assertEquals(Arrays.asList("00:30:00", "00:00:00", "00:00:00", "00:30:00"), texts(screen, minutes));
    }

    @Test
    public void mineShowsProfileTotalsBadgesAndDevicesAndOpensItsScreens() throws Exception {
        MainActivity main = TestSupport.signIn(accountWithProfile("Mia"), "secret1");
        // A ride three days ago and a run a minute ago: two days with workouts, and 500 + 321.5 =
        // 821.5 kcal, shown as 822.
        saveWorkout(20500, 3600, 500, 0, now - 3 * 86400);
        saveWorkout(5234, 1800, 321.5, 6000, now - 60);
        click(main.findViewById(R.id.main_tab_mine));
        View mine = MainActivity.fragments[2].getView();
        assertEquals(Arrays.asList("Mia", "2 days", "822 kcal", "Lv1", "Experience 90/100"), texts(mine,
                R.id.tv_user_name, R.id.tv_days, R.id.tv_calorie, R.id.tv_grade, R.id.tv_experience));
        ImageView photo = mine.findViewById(R.id.img_mine_head_portrait);
        // Waits until the uploaded photo has been set on the view as a bitmap.
        TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        // The latest workout is a run of 5.2 km: the 3 and 5 km badges are lit, not the 10 km one.
        RecyclerView badges = mine.findViewById(R.id.rv_mine_active);
        assertEquals(R.drawable.img_motion_run5_2, image(badges.getChildAt(1), R.id.img_achievement));
        assertEquals(R.drawable.img_motion_run10, image(badges.getChildAt(2), R.id.img_achievement));

        // A watch added from here is listed, connected, with its battery; its row opens its details.
        click(mine.findViewById(R.id.ll_add_device));
        Activity types = open(main, DeviceTypeActivity.class);
        click(types.findViewById(R.id.btn_watch));
        connectWatch(assertStarted(types, DeviceConnectActivity.class));
        RecyclerView devices = mine.findViewById(R.id.rv_connect_devices);
        // The one listed device is the watch presented as XW100, marked connected.
        assertEquals(Arrays.asList("XW100", main.getString(R.string.content_connected)),
                texts(devices, R.id.tv_dev_name, R.id.tv_dev_connect_state));
        assertEquals(R.drawable.img_battery, image(devices.getChildAt(0), R.id.img_dev_battery));
        click(devices.getChildAt(0));
        // The row's list position reaches DeviceDetailsActivity as the string extra index.
        assertEquals("0", assertStarted(main, DeviceDetailsActivity.class).getStringExtra("index"));

        // buttons[i] must start screens.get(i); about us and level both open WebVewActivity.
        int[] buttons = {R.id.ib_set_up, R.id.img_mine_head_portrait, R.id.btn_punch, R.id.rl_usingHelp,
                R.id.rl_feedback, R.id.rl_about_us, R.id.ll_achievement, R.id.ll_level};
        List<Class<?>> screens = Arrays.asList(MySettingsActivity.class, UserInfoActivity.class,
                ClockInDetailsActivity.class, HelpActivity.class, FeedbackActivity.class, WebVewActivity.class,
                UserAchievementActivity.class, WebVewActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            click(mine.findViewById(buttons[i]));
            assertStarted(main, screens.get(i));
        }
    }

    /** An account whose profile (name, photo) was completed on the server, as UserInfoActivity sends it. */
    private static String accountWithProfile(String name) throws Exception {
        TestSupport.startServer();
        String account = TestSupport.register("secret1");
        // The password is sent md5-hashed; the token from the reply authorises the two calls
        // below.
        String token = call("user/login", null, form("account", account, "mobileId", "test", "password",
                ToolUtil.md5("secret1"))).getJSONObject("data").getString("loginToken");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 × 8 all-black PNG made in memory serves as the profile photo.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        call("user/uploadPhoto", token, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file",
                "testImage.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build());
        call("user/completeUserInfo", token, form("name", name, "birthday", "631152000", "gender", "1",
                "height", "170", "weight", "60"));
        return account;
    }

    /** On DeviceConnectActivity the user searches (allowing Bluetooth), sees the watch listed and connects it. */
    private static DeviceSupport.Device connectWatch(Intent deviceConnect) {
        // Bluetooth is enabled before the screen is built.
        DeviceSupport.enableBluetooth();
        Activity screen = Robolectric.buildActivity(DeviceConnectActivity.class, deviceConnect).setup().get();
        click(screen.findViewById(R.id.btn_search));
        // Grants the permissions that the search click requested.
        DeviceSupport.allowRequestedPermissions(screen);
        // The watch is made visible by name and address; the next scan batch delivers it as the
        // list's first row.
        DeviceSupport.Device watch = DeviceSupport.present(CL880WearManager.class, "XW100", "C0:FF:EE:00:06:80");
        DeviceSupport.scanBatch();
        click(((RecyclerView) screen.findViewById(R.id.rv_devices)).getChildAt(0).findViewById(R.id.btn_device1_connect));
        // A second batch after the connect click, then a settle, before the watch is handed back.
        DeviceSupport.scanBatch();
        settle();
        return watch;
    }

    /** That hour of the day that many days ago. */
    private static Calendar daysAgo(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -days);
        // Minutes and seconds are cleared but milliseconds are kept; callers divide by 1000, which
        // drops them.
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        return time;
    }

    /** The calendar's key of a day. */
    private static String key(Calendar day) {
        // Year, two-digit month and two-digit day run together, the form of the keys found in the
        // calendar's schemes map.
        return String.format(Locale.US, "%1$tY%1$tm%1$td", day);
    }

    /**
     * The watch's sleep history frame: FF, length, 05 02, one record (slot count, start in seconds of UTC+8 on 4
     * bytes, a value per 5-minute slot: 0 still, 1-20 moving, above 20 awake), a check byte.
     */
    private static byte[] sleepFrame(Calendar start, int... slots) {
        // The record counts seconds in UTC+8, so 8 × 3600 s are added to the epoch seconds.
        long stamp = start.getTimeInMillis() / 1000 + 8 * 3600;
        // Nine header bytes (FF, length, 05, 02, slot count, then the stamp big-endian over four
        // bytes) are padded with zeros to 10 + n. For example, 6 slots give a 16-byte frame whose
        // length byte is 16.
        byte[] frame = Arrays.copyOf(new byte[]{(byte) 0xFF, (byte) (10 + slots.length), 5, 2, (byte) slots.length,
                (byte) (stamp >> 24), (byte) (stamp >> 16), (byte) (stamp >> 8), (byte) stamp}, 10 + slots.length);
        for (int i = 0; i < slots.length; i++) {
            // Slots fill indices 9 to 8 + n, and the final byte keeps its zero padding.
            frame[9 + i] = (byte) slots[i];
        }
        return frame;
    }

    private static long today() {
        // Midnight today, in epoch seconds.
        return daysAgo(0, 0).getTimeInMillis() / 1000;
    }

    /** The statistics tab's calendar: the day picked and confirmed. */
    private static void pickDay(MainActivity main, Calendar day) {
        click(main.findViewById(R.id.ibu_statical_date));
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((CalendarView) calendar.findViewById(R.id.calendarView)).scrollToCalendar(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        click(calendar.findViewById(R.id.tv_date_finish));
    }

    /** A long press on the list's first row, confirmed. */
    private static void delete(RecyclerView list) {
        list.getChildAt(0).performLongClick();
        // Confirms the prompt with its positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A spinner entry picked; the spinner reports it on its next layout. */
    private static void select(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        settle();
    }

    /** The list pulled up for its next page; time passes until the pull's animations end. */
    private static void loadMore(MainActivity main, int layout) {
        // autoLoadMore returns false when the layout does not start loading, which fails the test
        // here.
        assertTrue(((SmartRefreshLayout) main.findViewById(layout)).autoLoadMore());
        // Two seconds for the pull and the load, a settle for the reply, then two more seconds for
        // the layout to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertShown(Fragment[] tabs, int shown) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab may be visible, the one at shown; the message names any index that
            // fails.
            assertEquals("tab " + i, i == shown, tabs[i].isVisible());
        }
    }

    private static void click(View view) {
        // Settles after each click, so the screens it starts and the reloads it causes are in
        // place before the caller asserts.
        view.performClick();
        settle();
    }

    /** The drawable resource an image view of the row shows. */
    private static int image(View row, int id) {
        // The resource id the shadow recorded when the drawable was created, for comparison with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of the views with these ids under root: the first of each, or all of one id (a list's rows). */
    private static List<String> texts(View root, int... ids) {
        List<String> found = new ArrayList<>();
        for (int id : ids) {
            // With several ids, each adds only its first match, in id order. With one id, every
            // match is added in tree order, such as each row's text in a list. An id with no match
            // adds nothing and shortens the list.
            collect(root, id, found, ids.length > 1);
        }
        return found;
    }

    private static boolean collect(View view, int id, List<String> found, boolean firstOnly) {
        // Depth-first, with children in index order.
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
            // In all-matches mode this returns false, so the search goes on through the siblings;
            // true stops the walk after a first-only match.
            return firstOnly;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (collect(((ViewGroup) view).getChildAt(i), id, found, firstOnly)) {
                return true;
            }
        }
        return false;
    }

    /** A run (with steps) or ride as RunActivity or RideActivity hands it to its summary screen, which saves it. */
    private static void saveWorkout(double metres, long seconds, double kcal, int steps, long epochSecond) {
        Sports sports = new Sports();
        // Steps decide the kind: any steps give type 1 and the run summary screen, none give type
        // 4 and the ride summary screen.
        sports.setSportType(steps > 0 ? 1 : 4);
        sports.setDistance(metres);
        sports.setTime(seconds);
        sports.setCalorie(kcal);
        sports.setSteps(steps);
        sports.setTimestamp(epochSecond);
        // Pace, heart rate and counts are set to empty collections rather than left null.
        sports.setPace(new ArrayList<>());
        sports.setHeartRate(new ArrayList<>());
        sports.setCounts(new HashMap<>());
        if (steps > 0) {
            save(RunDisplayActivity.class, "sport", sports);
        } else {
            save(RideDisplayActivity.class, "rideSports", sports);
        }
    }

    /** A weigh-in as BodyFatSearchActivity hands it to BodyFatScaleActivity, which saves it. */
    private static void weighIn(float kg, long epochSecond) {
        BodyFat bodyFat = new BodyFat();
        bodyFat.setWeight(kg);
        bodyFat.setStandard(2);
        bodyFat.setTimestamp(epochSecond);
        save(BodyFatScaleActivity.class, "body_fat", bodyFat);
    }

    /** A spot test as BloodOxygenSearchActivity hands it to BloodOxygenDetailsActivity, which saves it. */
    private static void bloodOxygen(int percent, long epochSecond) {
        BloodOxygen reading = new BloodOxygen();
        reading.setBloodOxygenValue(percent);
        reading.setTimestamp(epochSecond);
        save(BloodOxygenDetailsActivity.class, "blood_oxygen", reading);
    }

    private static void save(Class<? extends Activity> screen, String key, Serializable result) {
        // setup takes the screen through create, start and resume with the extra, and the screen
        // saves the entity along the way; the settle delivers the refreshes the save triggers.
        Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, result)).setup();
        settle();
    }
}
