package com.zaldafen.x_fitness_app;

import static com.zaldafen.x_fitness_app.TestSupport.idle;
import static com.zaldafen.x_fitness_app.TestSupport.rows;
import static com.zaldafen.x_fitness_app.TestSupport.text;
import static com.zaldafen.x_fitness_app.TestSupport.views;
import static java.nio.charset.StandardCharsets.UTF_16;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.ui.device.EventReminderActivity;
import com.zaldafen.x_fitness_app.ui.device.HealthyActivity;
import com.zaldafen.x_fitness_app.ui.device.HistoryDetailActivity;
import com.zaldafen.x_fitness_app.ui.device.NewsActivity;
import com.zaldafen.x_fitness_app.ui.device.SevenDayHistoryActivity;
import com.zaldafen.x_fitness_app.ui.device.UPEventReminderActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceConnectActivity;
import com.zaldafen.x_fitness_app.ui.mine.device.DeviceDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** The watch's features, from the Mine tab's device details, with a watch DeviceSupport presents. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest extends DeviceSupport {

    private Device watch;
    private final TimeZone zone = TimeZone.getDefault();

    /** The day buttons of the alarm screen, Sunday first. */
    private static final int[] DAYS = {R.id.event_Sun, R.id.event_mon, R.id.event_tue, R.id.event_wed, R.id.event_thu,
            R.id.event_fri, R.id.event_sat};

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void sevenDayHistoryAndRecordDetails() {
        SevenDayHistoryActivity history = feature(R.id.btn_watch, "CL680-0025", "C0:FF:EE:00:25:00",
                R.id.ll_seven_day_historical_data, SevenDayHistoryActivity.class);
        assertEquals("CL680-0025", text(history, R.id.delete_Type));
        assertEquals(tx(0x16, 0), last());
        // Two days (CL680 layout: watch time, steps, kcal, metres).
        long now = System.currentTimeMillis() / 1000;
        watchSends(0x16, cat(be(watchTime(now - 86400), 4), be(8000, 3), be(320, 3), be(5600, 4),
                be(watchTime(now), 4), be(12000, 3), be(480, 3), be(8400, 4)));
        List<View> days = rows(history.findViewById(R.id.recycler_view_history));
        assertEquals(2, days.size());
        assertEquals("8000 320kcal", text(days.get(0), R.id.tv_steps) + " " + text(days.get(0), R.id.tv_calorie));
        assertEquals("12000 480kcal", text(days.get(1), R.id.tv_steps) + " " + text(days.get(1), R.id.tv_calorie));

        // Workout history: one record an hour ago; its row opens the sport summary the watch sends for it.
        long start = now - 3600;
        View record = record(history, 1, start);
        assertEquals(tx(0x21, 1), last());
        record.performClick();
        HistoryDetailActivity sport = next(history, HistoryDetailActivity.class);
        assertEquals(Arrays.asList(tx(0x3B, cat(new int[]{1}, be(watchTime(start), 4))),
                tx(0x22, cat(new int[]{1}, be(watchTime(start), 4)))), last(2));
        // Indoor running: 5200 m, 310 kcal, HR 142, 0:32:10, pace 6'09", 5100 steps.
        watchSends(0x3B, cat(new int[]{1, 0, 0, 0, 0}, be(5200, 4), be(310, 3), new int[]{142, 0, 32, 10, 6, 9}, be(5100, 4)));
        assertEquals("Indoor running 142 6'09\" 00:32:10 5.20 310 5100", String.join(" ", text(sport, R.id.tv_sports_type),
                text(sport, R.id.tv_avg_heart_rate), text(sport, R.id.tv_sports_pace), text(sport, R.id.tv_sports_duration),
                text(sport, R.id.tv_sports_distance), text(sport, R.id.tv_sports_calorie), text(sport, R.id.tv_sports_step)));
        sport.findViewById(R.id.img_close).performClick();
        assertLetGo(sport);

        // Heart-rate tests: the record's samples, one a second, as curve, zones (from the user's age) and averages.
        View test = record(history, 2, start);
        test.performClick();
        HistoryDetailActivity heart = next(history, HistoryDetailActivity.class);
        assertEquals(tx(0x25, cat(new int[]{1}, be(watchTime(start), 4))), last());
        int[] rates = {100, 120, 140, 160, 180, 135};
        watchSends(0x25, cat(be(watchTime(start), 4), rates));
        watchSends(0x26);
        assertEquals("139 180", text(heart, R.id.tv_layout_statical_average_heart_rate) + " "
                + text(heart, R.id.tv_layout_statical_maximum_heart_rate));
        ViewGroup zones = heart.findViewById(R.id.layout_container);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < zones.getChildCount(); i++) {
            times.add(text(zones.getChildAt(i), R.id.btn) + " " + text(zones.getChildAt(i), R.id.percent));
        }
        assertEquals(Arrays.asList("5 00:00:01", "4 00:00:01", "3 00:00:02", "2 00:00:01", "1 00:00:01"), times);
        // The curve's points rise with the first five samples and drop at the sixth.
        float[] heights = curve(((ViewGroup) heart.findViewById(R.id.heart_rate_zone_chart_view)).getChildAt(0));
        assertEquals(rates.length, heights.length);
        for (int i = 0; i < 4; i++) {
            assertTrue(Arrays.toString(heights), heights[i] < heights[i + 1]);
        }
        assertTrue(Arrays.toString(heights), heights[5] < heights[4] && heights[5] > heights[1]);
    }

    @Test
    public void alarmsListedSwitchedAddedAndEdited() {
        // UTC+5:30: alarm times keep their half hour both ways.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        EventReminderActivity alarms = feature(R.id.btn_wristband, "CL880N-0026", "C0:FF:EE:00:26:00",
                R.id.ll_event_reminder, EventReminderActivity.class);
        assertEquals(Arrays.asList(tx(0x09, 2), tx(0x09, 4)), last(2));
        // Alarm 1 on, repeating on today's weekday at 00:00; alarm 2 off, once, two days ahead at 09:30.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Calendar onceAt = Calendar.getInstance();
        onceAt.add(Calendar.DATE, 2);
        onceAt.set(Calendar.HOUR_OF_DAY, 9);
        onceAt.set(Calendar.MINUTE, 30);
        onceAt.set(Calendar.SECOND, 0);
        long once = onceAt.getTimeInMillis() / 1000;
        watchSends(0x09, 2, 0b01);
        watchSends(0x09, cat(new int[]{4, 0x02, 0, 0, 1 << today}, bytes("Gym", UTF_16)));
        watchSends(0x09, cat(new int[]{4, 0x05}, be(watchTime(once), 4), bytes("Vet", UTF_16)));
        List<View> rows = rows(alarms.findViewById(R.id.Event_View));
        assertEquals(3, rows.size());
        assertEquals("Gym", text(rows.get(0), R.id.event_edi));
        // Its next time is next week's same day, 6 days and some hours away.
        assertTrue(text(rows.get(0), R.id.Event_date), text(rows.get(0), R.id.Event_date).startsWith("\t"
                + weekday(alarms, today) + "\t|\t6 d "));
        assertEquals("Vet \t" + weekday(alarms, (today + 2) % 7), text(rows.get(1), R.id.event_edi) + " "
                + text(rows.get(1), R.id.Event_date));
        assertFalse(((CompoundButton) rows.get(1).findViewById(R.id.event_sw)).isChecked());

        press(rows.get(1).findViewById(R.id.event_sw));
        assertEquals(tx(0x06, 2, 0b11), last());

        // Add: the next free slot (3), repeating on Sunday and Monday at 08:00.
        rows.get(2).findViewById(R.id.add_event_view).performClick();
        idle();
        UPEventReminderActivity add = next(alarms, UPEventReminderActivity.class);
        ((EditText) add.findViewById(R.id.event_edi)).setText("Run");
        add.findViewById(R.id.Event_Repeat).performClick();
        add.findViewById(R.id.event_mon).performClick();
        add.findViewById(R.id.Event_Save).performClick();
        assertEquals(Arrays.asList(tx(0x06, 2, 0b11), tx(0x06, cat(new int[]{4, 1 << 3, 8, 0, 0b11},
                bytes("Run", UTF_16)))), last(2));
        assertTrue(add.isFinishing());

        // A row opens its alarm; renamed and moved to the afternoon, it goes back to slot 1.
        rows.get(0).performClick();
        idle();
        UPEventReminderActivity edit = next(alarms, UPEventReminderActivity.class);
        assertEquals("Gym 00:00", text(edit, R.id.event_edi) + " " + text(edit, R.id.Event_hour) + ":"
                + text(edit, R.id.Event_minute));
        // A day tapped, then the screen left and come back to: only the alarm's own day is selected again.
        edit.findViewById(DAYS[today % 6 + 1]).performClick();
        controller(edit).pause().resume();
        ((EditText) edit.findViewById(R.id.event_edi)).setText("Swim");
        edit.findViewById(R.id.Event_PM).performClick();
        edit.findViewById(R.id.Event_Save).performClick();
        assertEquals(tx(0x06, cat(new int[]{4, 1 << 1, 12, 0, 1 << today}, bytes("Swim", UTF_16))), last());

        // The once alarm opens at the time the watch holds and goes back with that time unchanged.
        rows.get(1).performClick();
        idle();
        UPEventReminderActivity vet = next(alarms, UPEventReminderActivity.class);
        assertEquals("09:30", text(vet, R.id.Event_hour) + ":" + text(vet, R.id.Event_minute));
        vet.findViewById(R.id.Event_Save).performClick();
        assertEquals(tx(0x06, cat(new int[]{4, 1 | 1 << 2}, be(watchTime(once), 4), bytes("Vet", UTF_16))), last());

        // Delete tapped twice, and the row tapped, before the list is laid out again: one row goes, no crash.
        View delete = rows.get(1).findViewById(R.id.Event_delete);
        delete.performClick();
        delete.performClick();
        rows.get(1).performClick();
        assertEquals(2, ((RecyclerView) alarms.findViewById(R.id.Event_View)).getAdapter().getItemCount());
        assertLetGo(alarms);
    }

    @Test
    public void onceAlarmForTodayAtAnHourGoneBySetForNextWeek() {
        // A zone where it is now 14:xx, so the screen's preset 08:00 has gone by today.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 14 - utcHour)));
        EventReminderActivity alarms = feature(R.id.btn_wristband, "CL880N-0030", "C0:FF:EE:00:30:00",
                R.id.ll_event_reminder, EventReminderActivity.class);
        watchSends(0x09, 2, 0);
        rows(alarms.findViewById(R.id.Event_View)).get(0).findViewById(R.id.add_event_view).performClick();
        idle();
        UPEventReminderActivity add = next(alarms, UPEventReminderActivity.class);
        ((EditText) add.findViewById(R.id.event_edi)).setText("Run");
        Calendar at = Calendar.getInstance();
        add.findViewById(DAYS[at.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        add.findViewById(R.id.Event_Save).performClick();
        at.add(Calendar.DATE, 7);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        assertEquals(tx(0x06, cat(new int[]{4, 1 | 1 << 1}, be(watchTime(at.getTimeInMillis() / 1000), 4),
                bytes("Run", UTF_16))), last());
    }

    @Test
    public void healthRemindersReadAndSent() {
        HealthyActivity healthy = feature(R.id.btn_wristband, "CL880N-0027", "C0:FF:EE:00:27:00",
                R.id.ll_healthy, HealthyActivity.class);
        assertEquals(Arrays.asList(tx(0x09, 3), tx(0x09, 6), tx(0x09, 5)), last(3));
        // Sedentary on, drinking off; windows and intervals (AM start/end, PM start/end, minutes).
        watchSends(0x09, 3, 0x02);
        watchSends(0x09, 5, 9, 0, 12, 0, 13, 30, 18, 0, 45);
        watchSends(0x09, 6, 8, 30, 11, 30, 14, 0, 20, 0, 90);
        CompoundButton sedentary = healthy.findViewById(R.id.sedentary_switch);
        CompoundButton drinking = healthy.findViewById(R.id.drinking_switch);
        assertTrue(sedentary.isChecked());
        assertFalse(drinking.isChecked());
        assertEquals("09:00-12:00 13:30-18:00 45Min 08:30-11:30 14:00-20:00 90Min", String.join(" ",
                text(healthy, R.id.tv_sedentary_am), text(healthy, R.id.tv_sedentary_pm),
                text(healthy, R.id.tv_sedentary_time_interval_min), text(healthy, R.id.tv_drinking_am),
                text(healthy, R.id.tv_drinking_pm), text(healthy, R.id.tv_drinking_time_interval)));

        press(drinking);
        assertEquals(tx(0x06, 3, 0x03), last());
        // The drinking afternoon window becomes 15:00-21:15 (start, then end dialog).
        healthy.findViewById(R.id.Drinking_PM_cl).performClick();
        pickTime(15, 0);
        pickTime(21, 15);
        assertEquals("15:00-21:15", text(healthy, R.id.tv_drinking_pm));
        healthy.findViewById(R.id.healthy_save).performClick();
        assertEquals(Arrays.asList(tx(0x06, 5, 9, 0, 12, 0, 13, 30, 18, 0, 45),
                tx(0x06, 6, 8, 30, 11, 30, 15, 0, 21, 15, 90)), last(2));
        assertTrue(healthy.isFinishing());
        assertLetGo(healthy);
    }

    /** Sets the open time dialog's hour and minute wheels and confirms. */
    private static void pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = views(dialog.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        for (TextView button : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (button.getText().toString().equals(dialog.getContext().getString(R.string.ok))) {
                button.performClick();
            }
        }
    }

    @Test
    public void messageRemindersAndForwardedCallsAndTexts() {
        NewsActivity news = feature(R.id.btn_wristband, "CL880N-0028", "C0:FF:EE:00:28:00",
                R.id.ll_news, NewsActivity.class);
        assertEquals(tx(0x09, 1), last());
        assertEquals(news.getString(R.string.disabled), text(news, R.id.setup_MessageTxt));
        news.findViewById(R.id.notification).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(news).getNextStartedActivity().getAction());
        // The watch shows Facebook (0x80), SMS (0x04) and other apps (second byte).
        watchSends(0x09, 1, 0x84, 0x01);
        int[] ids = {R.id.message_Facebook, R.id.message_whats_app, R.id.message_skype, R.id.message_qq,
                R.id.message_weChat, R.id.message_sms, R.id.message_missedCall, R.id.message_other};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(((CompoundButton) news.findViewById(id)).isChecked() ? 1 : 0);
        }
        assertEquals("10000101", shown.toString());
        // WhatsApp on; leaving the screen sends the choice.
        press(news.findViewById(R.id.message_whats_app));
        controller(news).pause().stop().destroy();
        assertEquals(tx(0x06, 1, 0xC4, 0x01), last());
        assertLetGo(news);

        // A call rings: the receiver in the manifest forwards the number.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        idle();
        assertEquals(tx(0x07, cat(new int[]{1, 1, 0, 0, 0}, bytes("5551234", UTF_8))), last());
        // A text arrives: sender and body, with the time received.
        String before = smsFrame();
        // GSM SMS-DELIVER from 5551234, 7-bit "Hi".
        byte[] pdu = {0, 4, 7, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0, 0, 0x62, 0x21, 0x61, 0x21, 0x43, 0x65, 0, 2,
                (byte) 0xC8, 0x34};
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        idle();
        assertTrue(last(), Arrays.asList(before, smsFrame()).contains(last()));
    }

    /** The frame for a text from 5551234 saying "Hi" received now: type 2, the hour and minute, "sender:body". */
    private static String smsFrame() {
        Calendar now = Calendar.getInstance();
        return tx(0x07, cat(new int[]{2, 1, 2, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)},
                bytes("5551234:Hi", UTF_8)));
    }

    @Test
    public void weatherSentWhenWatchReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new java.io.File(app.getFilesDir(), "qweather.properties"))) {
            out.write(("city.id=3143244\ncity.adm2=Oslo\nnow.text=Light rain\nnow.temp=-3\n"
                    + "day1.tempMax=2\nday1.tempMin=-5\n").getBytes(UTF_8));
        }
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        add(R.id.btn_watch, "XW100-0029", "C0:FF:EE:00:29:00");
        // Rain (3), now -3 °C, today -5 to 2 °C, the place.
        String weather = tx(0x0A, cat(new int[]{3, -3, -5, 2}, bytes("Oslo", UTF_8)));
        TestSupport.waitFor(() -> watch.sent.contains(weather));
    }

    private static String weekday(Activity screen, int sundayFirst) {
        int[] names = {R.string.Sun, R.string.Mon, R.string.Tue, R.string.Wed, R.string.Thu, R.string.Fri, R.string.Sat};
        return screen.getString(names[sundayFirst]);
    }

    /** Picks the history list (1 workouts, 2 heart-rate tests), lets the watch report one record, returns its row. */
    private View record(SevenDayHistoryActivity history, int list, long start) {
        history.findViewById(R.id.tv_finish).performClick();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, list, list);
        watchSends(0x21, cat(new int[]{list}, be(watchTime(start), 4)));
        watchSends(0x21, 0xFF, 0xFF, 0xFF, 0xFF);
        List<View> records = rows(history.findViewById(list == 1 ? R.id.recycler_view_record : R.id.rv_test_heart_rate));
        assertEquals(1, records.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start * 1000)),
                text(records.get(0), R.id.tv_record_time));
        return records.get(0);
    }

    /** The heights above the bottom of the curve's points as the chart draws them in a 1040 x 300 view. */
    private static float[] curve(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(1040, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1040, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1040, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        float[] heights = new float[shadowOf(canvas).getCirclePaintHistoryCount()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = 300 - shadowOf(canvas).getDrawnCircle(i).centerY;
        }
        return heights;
    }

    // ---------------- the watch and the screens ----------------

    /** The watch added from the Mine tab with the type button, its details opened, then the entry's screen. */
    private <T extends Activity> T feature(int typeButton, String name, String mac, int entry, Class<T> screen) {
        add(typeButton, name, mac);
        DeviceDetailsActivity details = openDetails();
        details.findViewById(entry).performClick();
        return next(details, screen);
    }

    /** The add-device path from the Mine tab with the watch presented; what the app writes to it is recorded from its link on. */
    private void add(int typeButton, String name, String mac) {
        watch = present(CL880WearManager.class, name, mac);
        openMineAdd();
        DeviceConnectActivity connect = connectFirst(main, typeButton);
        watch.recordWrites();
        done(connect);
    }

    /** The watch notifies a frame on its data channel. */
    private void watchSends(int function, int... payload) {
        notify(watch, RX, frame(function, payload));
        idle();
    }

    /** The frame as hex, to compare with what the app wrote. */
    private static String tx(int function, int... payload) {
        return hex(frame(function, payload));
    }

    /** value as size bytes, most significant first. */
    private static int[] be(long value, int size) {
        int[] bytes = new int[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (int) (value >> (8 * (size - 1 - i))) & 0xFF;
        }
        return bytes;
    }

    private static int[] cat(int[]... parts) {
        return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
    }

    /** The text's bytes ("UNICODE" on the watch is UTF-16 with its byte-order mark). */
    private static int[] bytes(String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xFF;
        }
        return values;
    }

    /** Epoch seconds as the watch's clock shows them (local time counted as UTC). */
    private static long watchTime(long epochSeconds) {
        return epochSeconds + TimeZone.getDefault().getOffset(epochSeconds * 1000) / 1000;
    }

    /** The last n frames written to the watch, oldest first. */
    private List<String> last(int n) {
        return new ArrayList<>(watch.sent.subList(watch.sent.size() - n, watch.sent.size()));
    }

    private String last() {
        return last(1).get(0);
    }

    /** A tap on a switch: the click comes while the view is pressed. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }
}
