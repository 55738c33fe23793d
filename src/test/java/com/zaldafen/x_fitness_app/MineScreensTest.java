/*
 * Drives the Mine tab's screens end to end under Robolectric: each test signs in a new user
 * through TestSupport, clicks from the fragment at MainActivity.fragments[2] and checks what the
 * screens show, what they start and what reaches the backend, either through TestSupport's call
 * and server helpers or through the log file named by the backend.log system property. The helpers
 * at the end lay views out at fixed sizes, so RecyclerView rows, pager pages and calendar pixels
 * exist without a real window. The setup clears the ManagerServer singleton before each test, and
 * the teardown withdraws notification access after it.
 */
package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.assertStarted;
import static com.zaldafen.x_fitness_app.TestSupport.call;
import static com.zaldafen.x_fitness_app.TestSupport.form;
import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.newSignedInUser;
import static com.zaldafen.x_fitness_app.TestSupport.open;
import static com.zaldafen.x_fitness_app.TestSupport.server;
import static com.zaldafen.x_fitness_app.TestSupport.text;
import static com.zaldafen.x_fitness_app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zaldafen.x_fitness_app.entity.Sports;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.home.ChooseSportActivity;
import com.zaldafen.x_fitness_app.ui.home.RopeSkippingKnowledgeActivity;
import com.zaldafen.x_fitness_app.ui.home.WeightKnowledgeActivity;
import com.zaldafen.x_fitness_app.ui.home.run.RunDisplayActivity;
import com.zaldafen.x_fitness_app.ui.home.strengthTraining.StrengthTrainingActivity;
import com.zaldafen.x_fitness_app.ui.home.strengthTraining.StrengthTrainingDisplayActivity;
import com.zaldafen.x_fitness_app.ui.initActivity;
import com.zaldafen.x_fitness_app.ui.mine.FeedbackActivity;
import com.zaldafen.x_fitness_app.ui.mine.HelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.LanguageActivity;
import com.zaldafen.x_fitness_app.ui.mine.MySettingsActivity;
import com.zaldafen.x_fitness_app.ui.mine.SportsPermissionsActivity;
import com.zaldafen.x_fitness_app.ui.mine.WebVewActivity;
import com.zaldafen.x_fitness_app.ui.mine.achievement.UserAchievementActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.QRCodeActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.BloodOxygenHelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.BodyFatScaleHelpActivity;
import com.zaldafen.x_fitness_app.ui.mine.help.SportsHelpActivityActivity;
import com.zaldafen.x_fitness_app.ui.mine.punchTheClock.ClockInDetailsActivity;
import com.zaldafen.x_fitness_app.ui.mine.punchTheClock.ClockRankingListActivity;
import com.zaldafen.x_fitness_app.ui.policy.UserAgreementActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The Mine tab's screens and the screens nothing reachable starts. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * The Settings.Secure key that holds the enabled notification listeners as component names;
     * NotificationManagerCompat reads it to tell which packages have access.
     */
    private static final String LISTENERS = "enabled_notification_listeners";

    @Before
    public void freshProcess() {
        // As in a new process: no ManagerServer yet (its fields would hold an earlier test's user).
        ManagerServer.managerInstance = null;
    }

    @After
    public void withdrawNotificationAccess() {
        // androidx keeps the last listener list it read in a static, for the tests after this one too.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), LISTENERS, "");
        // Called only for its side effect: reading the now empty setting replaces the cached list.
        NotificationManagerCompat.getEnabledListenerPackages(RuntimeEnvironment.getApplication());
    }

    /** Clicks a view of the Mine tab and opens the screen it starts. */
    private static <T extends Activity> T openFromMine(MainActivity main, int id, Class<T> screen) {
        // fragments is static on MainActivity, so after a relaunch this reaches the fragment of
        // whichever MainActivity filled the array last.
        MainActivity.fragments[2].getView().findViewById(id).performClick();
        return open(main, screen);
    }

    /**
     * Native graphics lets greenColumn read the pixels the calendar actually draws.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void punchInAddsExperienceMarksTheDayAndRanks() throws Exception {
        MainActivity main = newSignedInUser();
        Activity clock = openFromMine(main, R.id.btn_punch, ClockInDetailsActivity.class);
        View punch = clock.findViewById(R.id.ll_punch_the_clock);
        // The row is clickable before the punch and must be off afterwards, checked below.
        assertTrue(punch.isClickable());
        punch.performClick();
        // waitFor repeats the check because the label only changes once the punch has gone
        // through, not inside performClick.
        waitFor(() -> text(clock, R.id.tv_punch_the_clock).equals("Checked in today"));
        assertEquals("Checked in for 1 days", text(clock, R.id.tv_clock_days));
        // One punch counts as day 1 and gives 10 experience.
        assertEquals("Experience 10", text(clock, R.id.tv_clock_experience));
        assertFalse(punch.isClickable());

        // Opened again the same day: the button stays off and today's weekday is marked.
        clock.finish();
        Activity again = openFromMine(main, R.id.btn_punch, ClockInDetailsActivity.class);
        waitFor(() -> text(again, R.id.tv_clock_days).equals("Checked in for 1 days"));
        assertFalse(again.findViewById(R.id.ll_punch_the_clock).isClickable());
        assertEquals("Checked in today", text(again, R.id.tv_punch_the_clock));
        int[] weekdays = {R.id.tv_clock_sunday, R.id.tv_clock_monday, R.id.tv_clock_tuesday, R.id.tv_clock_wednesday,
                R.id.tv_clock_thursday, R.id.tv_clock_friday, R.id.tv_clock_saturday};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 gives an index 0 to 6 into weekdays,
        // which starts at Sunday; Wednesday, for example, is 4, index 3, tv_clock_wednesday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            TextView weekday = again.findViewById(weekdays[i]);
            // White text marks exactly one weekday, today; every other label must have a different
            // color.
            assertEquals(i == today, weekday.getCurrentTextColor() == 0xFFFFFFFF);
        }
        // Today's weekday label carries the day of the month.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(again, weekdays[today]));

        // The calendar marks the punched day in green, in today's column.
        again.findViewById(R.id.ib_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View calendar = dialog.findViewById(R.id.calendarView);
        // The marks can appear after the dialog first draws, so the test waits for any green pixel
        // before checking its column.
        waitFor(() -> greenColumn(calendar) >= 0);
        // Holds because greenColumn numbers columns from Sunday, as weekdays does.
        assertEquals(today, greenColumn(calendar));
        dialog.dismiss();

        // Another user punched in yesterday and today: ranked above this one.
        String suffix = Long.toString(System.nanoTime(), 36);
        // Gives the signed-in user the name A plus the suffix, the row expected below with 1 day.
        server("user/completeUserInfo", "name", "A" + suffix);
        String other = TestSupport.register("secret2");
        // The second account logs in with the MD5 of its password, and its token comes back under
        // data.loginToken.
        String token = call("user/login", null, form("account", other, "password", ToolUtil.md5("secret2")))
                .getJSONObject("data").getString("loginToken");
        call("user/completeUserInfo", token, form("name", "B" + suffix));
        long now = System.currentTimeMillis() / 1000;
        // clockingTime is in seconds: now minus 86400 is exactly a day earlier, so the two punches
        // fall on two days and B reaches 2 days.
        call("card/set", token, form("clockingTime", String.valueOf(now - 86400)));
        call("card/set", token, form("clockingTime", String.valueOf(now)));
        again.findViewById(R.id.rl_clock_ranking).performClick();
        Activity ranking = open(again, ClockRankingListActivity.class);
        RecyclerView list = ranking.findViewById(R.id.rv_ranking_clock);
        // At least the two users of this test must be listed before the rows are read.
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        List<String> rows = rows(list, R.id.tv_ranking_name, R.id.tv_ranking_cumulative);
        // indexOf returns -1 for a missing row, so an absent B fails the first check and an absent
        // A the second, since B's index is never below -1.
        assertTrue(rows.toString(), rows.indexOf("B" + suffix + ": 2 days") >= 0);
        assertTrue(rows.toString(), rows.indexOf("B" + suffix + ": 2 days") < rows.indexOf("A" + suffix + ": 1 days"));
    }

    /** Each row of the list as its texts of the given ids, joined by ": " (all rows laid out at once). */
    private static List<String> rows(RecyclerView list, int... ids) {
        // 100000 px of height lets the RecyclerView bind every row as a child at once; at screen
        // height only the visible rows would exist.
        layOut(list, 700, 100_000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // The separator goes only between texts, so ids for name and total give a row such
                // as B plus suffix, then ": 2 days".
                row.append(row.length() > 0 ? ": " : "").append(text(list.getChildAt(i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void achievementsLightFromSavedWorkoutAndPunchIn() throws Exception {
        MainActivity main = newSignedInUser();
        // A 5.234 km run of 600 kcal, saved as RunActivity hands it over.
        Sports sports = new Sports();
        // 5234 is the 5.234 km of the comment above, so distance is in metres; the timestamp is in
        // seconds, as in the punch-in calls.
        sports.setDistance(5234);
        sports.setTime(1800);
        sports.setCalorie(600);
        sports.setTimestamp(System.currentTimeMillis() / 1000);
        sports.setHeartRate(new ArrayList<>());
        sports.setCounts(new HashMap<>());
        // Only setup is needed: the display screen stores the workout on its own, and the home
        // screen's calorie total reading 600 kcal shows it arrived.
        Robolectric.buildActivity(RunDisplayActivity.class,
                new Intent(main, RunDisplayActivity.class).putExtra("sport", sports)).setup();
        waitFor(() -> text(main, R.id.tv_calorie).equals("600 kcal"));
        // And a punch-in (its screen has its own test).
        server("card/set", "clockingTime", String.valueOf(System.currentTimeMillis() / 1000));

        Activity medals = openFromMine(main, R.id.ll_achievement, UserAchievementActivity.class);
        RecyclerView active = medals.findViewById(R.id.rv_active);
        // Each row's count reads lit over total; rows lays the list out again on every poll, so
        // the counts are re-read as data arrives.
        waitFor(() -> rows(active, R.id.tv_achievement_count).equals(List.of("1/9", "0/3")));
        // Each achievement tab shows its own list, read only after its tab is clicked.
        medals.findViewById(R.id.ll_sports_achievements).performClick();
        RecyclerView motion = medals.findViewById(R.id.rv_motion);
        waitFor(() -> rows(motion, R.id.tv_achievement_count).equals(List.of("2/6", "0/3", "0/4")));
        medals.findViewById(R.id.ll_grease_burning_achievements).performClick();
        RecyclerView burning = medals.findViewById(R.id.rv_burning);
        waitFor(() -> rows(burning, R.id.tv_achievement_count).equals(List.of("1/2")));
        // The lit medal (the first) names a goal that 600 kcal reaches, the other one that it doesn't.
        List<String> goals = rows(burning.getChildAt(0).findViewById(R.id.rv_achievement_medals), R.id.tv_achievement_name);
        // Stripping every non-digit turns a name that contains 500 and kcal into 500, so the first
        // goal must be at most 600 and the second above it.
        assertTrue(goals.toString(), Integer.parseInt(goals.get(0).replaceAll("\\D", "")) <= 600
                && Integer.parseInt(goals.get(1).replaceAll("\\D", "")) > 600);
    }

    @Test
    public void settingsSwitchLanguageAndGuideToSystemSettings() throws Exception {
        MainActivity main = newSignedInUser();
        // Read before any change, as the locale that following the system must bring back.
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        Activity settings = openFromMine(main, R.id.ib_set_up, MySettingsActivity.class);
        // Chinese, English, then the system's (English here): each restarts at the launcher with that locale in
        // force and its texts.
        int[] choices = {R.id.layout_chinese, R.id.layout_english, R.id.layout_follow_system};
        int[] labels = {R.string.content_chinese, R.string.content_english, R.string.content_follow_system};
        // Locale.CHINESE is the language alone, zh, with no country, which is what the first
        // choice must leave in force.
        Locale[] locales = {Locale.CHINESE, Locale.ENGLISH, system};
        // The home tab's label in each of the three locales, used to check the texts changed with
        // the locale.
        String[] homes = {"首页", "Home", "Home"};
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.rl_select_language).performClick();
            Activity language = open(settings, LanguageActivity.class);
            language.findViewById(choices[i]).performClick();
            Activity launcher = open(language, initActivity.class);
            // Both flags together mean the launcher replaces the whole task, so no screen of the
            // old locale stays behind it.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getIntent().getFlags());
            // main is reassigned to the new screen, and openFromMine then reaches its fragment
            // through the static array.
            main = open(launcher, MainActivity.class);
            assertEquals(locales[i], main.getResources().getConfiguration().getLocales().get(0));
            assertEquals(homes[i], text(main, R.id.main_tab_home));
            // Reopened from the new main, so its labels must already be in the chosen language.
            settings = openFromMine(main, R.id.ib_set_up, MySettingsActivity.class);
            assertEquals(settings.getString(labels[i]), text(settings, R.id.tv_language));
            assertEquals(settings.getString(R.string.layout_sign_out), text(settings, R.id.btn_sign_out));
        }

        // Running in the background: the battery prompt, then the two-step guide to the app's details.
        settings.findViewById(R.id.rl_sports_permissions).performClick();
        // Built with a controller rather than open so the test can pause and resume the screen
        // below.
        ActivityController<SportsPermissionsActivity> controller = Robolectric.buildActivity(
                SportsPermissionsActivity.class, assertStarted(settings, SportsPermissionsActivity.class)).setup();
        Activity permissions = controller.get();
        String app = permissions.getPackageName();
        assertEquals(permissions.getString(R.string.content_fast_allow), text(permissions, R.id.btn_battery));
        permissions.findViewById(R.id.btn_battery).performClick();
        // getNextStartedActivity also removes the intent, so each later call sees only what was
        // started after it.
        Intent prompt = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:" + app, prompt.getDataString());
        // Stands in for the user allowing it in the prompt: the shadowed PowerManager now reports
        // the app as ignoring battery optimizations.
        shadowOf(permissions.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app, true);
        // The button only changes after a resume, so the screen re-checks the setting there.
        controller.pause().resume();
        assertEquals(permissions.getString(R.string.content_allowed), text(permissions, R.id.btn_battery));
        permissions.findViewById(R.id.btn_backstage).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide takes two clicks of the same button: the first moves its text to the first
        // step, the second starts the system details screen checked below.
        guide.findViewById(R.id.btn_settings).performClick();
        assertEquals(permissions.getString(R.string.content_permission_guide_txt1),
                ((TextView) guide.findViewById(R.id.tv_txt)).getText().toString());
        guide.findViewById(R.id.btn_settings).performClick();
        Intent details = shadowOf(permissions).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app, details.getDataString());

        // Notification access: the system screen, and "On" once access is granted there.
        MainActivity.fragments[2].getView().findViewById(R.id.ib_set_up).performClick();
        // A new settings screen is set up here, with a controller kept so it can be resumed after
        // access is granted.
        ActivityController<MySettingsActivity> notifications = Robolectric.buildActivity(MySettingsActivity.class,
                assertStarted(main, MySettingsActivity.class)).setup();
        settings = notifications.get();
        // Before access is granted the switch reads closed.
        assertEquals(settings.getString(R.string.content_close), text(settings, R.id.tv_message_switch));
        settings.findViewById(R.id.rl_message_notification).performClick();
        // The literal string is the value of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(settings).getNextStartedActivity().getAction());
        // NotificationManagerCompat keeps only the package part of each component, so any class
        // name under the app's package grants access.
        Settings.Secure.putString(settings.getContentResolver(), LISTENERS, app + "/.Listener");
        // Resuming makes the screen read the setting again, and the switch turns to open.
        notifications.pause().resume();
        assertEquals(settings.getString(R.string.content_open), text(settings, R.id.tv_message_switch));
    }

    @Test
    public void helpShowsThreeSlideshows() throws Exception {
        MainActivity main = newSignedInUser();
        Activity help = openFromMine(main, R.id.rl_usingHelp, HelpActivity.class);
        // rows, screens, pagers, pictures and counts are parallel arrays, each index i naming one
        // help entry.
        int[] rows = {R.id.rl_sports, R.id.rl_body_fat, R.id.rl_blood_oxygen};
        List<Class<? extends Activity>> screens = List.of(SportsHelpActivityActivity.class,
                BodyFatScaleHelpActivity.class, BloodOxygenHelpActivity.class);
        int[] pagers = {R.id.viewPager, R.id.viewPager1, R.id.viewPager2};
        String[] pictures = {"img_sports_help", "img_body_fat_help", "img_blood_oxygen_help"};
        int[] counts = {5, 3, 3};
        for (int i = 0; i < 3; i++) {
            help.findViewById(rows[i]).performClick();
            ViewPager pager = open(help, screens.get(i)).findViewById(pagers[i]);
            assertEquals(counts[i], pager.getAdapter().getCount());
            for (int page = 0; page < counts[i]; page++) {
                // Without smooth scrolling the pager jumps to the page at once, so scrollX already
                // holds its offset.
                pager.setCurrentItem(page, false);
                // Laid out at its own size so that the page children get positions to compare.
                layOut(pager, pager.getWidth(), pager.getHeight());
                int shown = 0;
                for (int c = 0; c < pager.getChildCount(); c++) {
                    // The pager keeps neighbouring pages as children too; the shown one is the
                    // child whose left edge, less the padding, equals the scroll offset.
                    if (pager.getChildAt(c).getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                        // getCreatedFromResId gives the resource id the page's drawable was loaded
                        // from.
                        shown = shadowOf(((ImageView) pager.getChildAt(c)).getDrawable()).getCreatedFromResId();
                    }
                }
                // The first picture has no number and the rest count from 1, so the third sports
                // page expects img_sports_help2.
                String picture = pictures[i] + (page == 0 ? "" : page);
                // getIdentifier returns 0 for a missing drawable, which fails here with the
                // picture's name as the message.
                assertEquals(picture, help.getResources().getIdentifier(picture, "drawable", help.getPackageName()), shown);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackNeedsNineCharactersAndUploadsChosenImages() throws Exception {
        MainActivity main = newSignedInUser();
        Activity feedback = openFromMine(main, R.id.rl_feedback, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.ed_describe)).setText(" too shor ");
        feedback.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(feedback.getString(R.string.content_least_information), ShadowToast.getTextOfLatestToast());

        // Two photos in the phone's gallery, chosen through PictureSelector's album screen.
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            photos.add(photo(feedback, "shot" + i + ".png"));
        }
        RecyclerView grid = feedback.findViewById(R.id.recycler);
        // Laying out the grid creates its first cell as a child so it can be clicked.
        rows(grid);
        grid.getChildAt(0).performClick();
        Activity picker = open(feedback, PictureSelectorActivity.class);
        RecyclerView album = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // The album lists both inserted photos once it has loaded.
        waitFor(() -> album.getAdapter().getItemCount() == 2);
        rows(album);
        for (int i = 0; i < 2; i++) {
            // Each photo's check box selects it, two in all, before confirming.
            album.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        }
        picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        // Three items: the two chosen photos plus the one cell the grid already had.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);

        // Sent: the photos uploaded, then the feedback saved with their addresses.
        String story = "The map stays blank " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.ed_describe)).setText(story);
        ((EditText) feedback.findViewById(R.id.ed_connection)).setText("me@mail.example");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.content_submitted_successfully), ShadowToast.getTextOfLatestToast());
        String saved = null;
        // The backend writes each saved feedback as a line whose bracketed end holds the uploaded
        // addresses, comma separated; the last matching line wins.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("backend.log")))) {
            if (line.startsWith("feedback from me@mail.example: " + story + " [")) {
                // Takes the text between the first [ and the final character, so the line must end
                // with ].
                saved = line.substring(line.indexOf('[') + 1, line.length() - 1);
            }
        }
        List<String> uploads = new ArrayList<>();
        for (String url : saved.split(",")) {
            // Each uploaded file is downloaded and its bytes turned into the same string form that
            // photo returns.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                uploads.add(Arrays.toString(response.body().bytes()));
            }
        }
        // Both lists are sorted because upload order need not match the order the photos were
        // created.
        Collections.sort(photos);
        Collections.sort(uploads);
        assertEquals(photos, uploads);
    }

    /** Puts a picture in the phone's gallery (Robolectric's media store) as the camera would; returns its bytes. */
    private static String photo(Activity activity, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.WIDTH, 64);
        values.put(MediaStore.MediaColumns.HEIGHT, 64);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The DATA column gives the file path Robolectric's media store assigned to the new row.
        try (Cursor row = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The directory of that path may not exist yet.
        file.getParentFile().mkdirs();
        // Seeded from the name, so each photo differs yet repeats across runs; ints between
        // 0xFF000000 and -1 as signed values are 0xFF000000 to 0xFFFFFFFE, all with alpha 0xFF, so
        // every pixel is opaque.
        int[] noise = new Random(name.hashCode()).ints(64 * 64, 0xFF000000, -1).toArray();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(noise, 64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // What the phone's media scanner records; Robolectric's media store leaves these to the caller.
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        scanned.put(MediaStore.MediaColumns.SIZE, file.length());
        // The same bucket for both puts them in one album of the picker.
        scanned.put(MediaStore.MediaColumns.BUCKET_ID, 1);
        activity.getContentResolver().update(uri, scanned, null, null);
        // Returned as Arrays.toString so it compares directly with the downloaded bytes.
        return Arrays.toString(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void webPagesLoadWhatEachEntryAsksFor() throws Exception {
        MainActivity main = newSignedInUser();
        assertEquals("https://www.vendor.example", page(openFromMine(main, R.id.rl_about_us, WebVewActivity.class)));
        // Level rules follow the saved language; "follow system" falls back to ManagerServer's language.
        assertTrue(page(openFromMine(main, R.id.ll_level, WebVewActivity.class))
                .matches("https://api\\.vendor\\.example/upload/rules/level-(zh|en)\\.html"));
        Activity settings = openFromMine(main, R.id.ib_set_up, MySettingsActivity.class);
        settings.findViewById(R.id.tv_termsOfService).performClick();
        assertEquals("https://api.vendor.example/upload/agreement/user-agreement.html",
                page(open(settings, WebVewActivity.class)));
        settings.findViewById(R.id.tv_privacyPolicy).performClick();
        assertEquals("https://api.vendor.example/upload/agreement/privacy-policy.html",
                page(open(settings, WebVewActivity.class)));
    }

    private static String page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void screensNothingStartsOpenWithTheirLayouts() {
        // Each pair is a screen class and the layout it should set as its content.
        Object[][] screens = {
                {ChooseSportActivity.class, R.layout.activity_choose_sport},
                {RopeSkippingKnowledgeActivity.class, R.layout.activity_rope_skipping_knowledge},
                {WeightKnowledgeActivity.class, R.layout.activity_weight_knowledge},
                {StrengthTrainingActivity.class, R.layout.activity_strength_training},
                {StrengthTrainingDisplayActivity.class, R.layout.activity_strength_training_display},
                {QRCodeActivity.class, com.king.zxing.R.layout.zxl_capture},
                {UserAgreementActivity.class, R.layout.activity_user_agreement}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            // The first child of android.R.id.content is the view the activity set as its content.
            View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            View layout = activity.getLayoutInflater().inflate((int) screen[1], null);
            // Compares class names and ids of the whole tree, with the screen class as the failure
            // message.
            assertEquals(screen[0].toString(), tree(layout), tree(shown));
            if (activity instanceof QRCodeActivity) {
                // Without a camera (CameraX is not served), the scanner stops at asking for the camera.
                assertEquals(List.of(Manifest.permission.CAMERA),
                        List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
            }
        }
    }

    /** The classes and ids of a view tree (lists' rows left out). */
    private static String tree(View view) {
        // Each node is its simple class name and id, children in parentheses, so a FrameLayout
        // with no id holding one TextView with no id gives FrameLayout#-1(TextView#-1).
        StringBuilder tree = new StringBuilder(view.getClass().getSimpleName() + "#" + view.getId());
        // A RecyclerView's children depend on its data and layout rather than the XML, so they are
        // not compared.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree.append('(').append(tree(((ViewGroup) view).getChildAt(i))).append(')');
            }
        }
        return tree.toString();
    }

    /** The weekday column (0 = Sunday) of the calendar's green punch mark, or -1 if none is drawn. */
    private static int greenColumn(View calendar) {
        // 700 px across gives seven columns of 100 px, one per weekday.
        layOut(calendar, 700, 1000);
        Bitmap bitmap = Bitmap.createBitmap(700, 1000, Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        int[] pixels = new int[700 * 1000];
        bitmap.getPixels(pixels, 0, 700, 0, 0, 700, 1000);
        for (int i = 0; i < pixels.length; i++) {
            // The scan runs row by row from the top left, and the first pixel of exactly this ARGB
            // color decides: index 2345 is x 245, column 2, Tuesday.
            if (pixels[i] == 0xFF40DB25) {
                return i % 700 / 100;
            }
        }
        // No pixel of that color anywhere in the 700 by 1000 image.
        return -1;
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Keeps the view's current left and top and only sets its size.
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + height);
    }
}
