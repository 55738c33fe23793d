package com.zaldafen.x_fitness_app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.DateUTC;
import com.zaldafen.x_fitness_app.entity.StatisticalWeek;
import com.zaldafen.x_fitness_app.fragment.HomeFragment;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.fragment.StatisticalFragment;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.utils.callback.HeartCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ToolUtil {

    // ---------------- durations (in seconds) and paces ----------------

    /**
     * The hours of a duration, "HH:"; followed by transformationTime_MS.
     */
    public static String transformationTime(long seconds) {
        return String.format(Locale.US, "%02d:", seconds / 3600);
    }

    /**
     * The minutes and seconds of a duration, "mm:ss".
     */
    public static String transformationTime_MS(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds % 3600 / 60, seconds % 60);
    }

    /**
     * "HH:mm:ss".
     */
    public static String transformationTimeStr(long seconds) {
        return transformationTime(seconds) + transformationTime_MS(seconds);
    }

    public static String transformationTime2(int hour, int minute, int second) {
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * A rope-skipping duration, "mm:ss" in whole minutes.
     */
    public static String transformationSkippingTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A pace in decimal minutes per km ("5.50") as 5'30".
     */
    public static String transformationTimeDistance(String pace) {
        return transformationTimeDistance1(pace) + "\"";
    }

    /**
     * The leading decimal minutes of pace as minutes'seconds, keeping what follows the number:
     * "5.50" gives 5'30 and "5.50\"" gives 5'30".
     */
    public static String transformationTimeDistance1(String pace) {
        int end = 0;
        while (end < pace.length() && (Character.isDigit(pace.charAt(end)) || pace.charAt(end) == '.')) {
            end++;
        }
        long seconds = Math.round(Double.parseDouble(pace.substring(0, end)) * 60);
        return seconds / 60 + "'" + String.format(Locale.US, "%02d", seconds % 60) + pace.substring(end);
    }

    /**
     * A pace the watch gives as minutes and seconds, 5'30".
     */
    public static String transformationTimeDistance2(int minute, int second) {
        return minute + "'" + String.format(Locale.US, "%02d", second) + "\"";
    }

    // ---------------- dates ----------------

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm".
     */
    public static String getYmd(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * Epoch milliseconds as the device's date and time formats.
     */
    public static String getYmd(long milliseconds, Context context) {
        Date date = new Date(milliseconds);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Epoch seconds as the device's date format.
     */
    public static String getYmd1(long seconds, Context context) {
        return DateFormat.getDateFormat(context).format(new Date(seconds * 1000));
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd".
     */
    public static String formatYmd(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(milliseconds));
    }

    /**
     * "HH:mm-HH:mm".
     */
    public static String turnTime(int startHour, int startMinute, int endHour, int endMinute) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute);
    }

    // ---------------- periods of the statistics pages ----------------

    private static Calendar dayStart(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static Calendar weekStart(long milliseconds) {
        Calendar calendar = dayStart(milliseconds);
        // Monday 0 ... Sunday 6
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar;
    }

    private static Calendar monthStart(long milliseconds) {
        Calendar calendar = dayStart(milliseconds);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    private static Calendar yearStart(long milliseconds) {
        Calendar calendar = monthStart(milliseconds);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        return calendar;
    }

    /**
     * The year of milliseconds and the four before it, newest first; each starts at its first millisecond.
     */
    public static List<DateUTC> getYears(long milliseconds) {
        List<DateUTC> years = new ArrayList<>();
        Calendar calendar = yearStart(milliseconds);
        for (int i = 0; i < 5; i++) {
            years.add(new DateUTC(String.valueOf(calendar.get(Calendar.YEAR)), calendar.getTimeInMillis()));
            calendar.add(Calendar.YEAR, -1);
        }
        return years;
    }

    /**
     * The months of the year of milliseconds, up to now (or milliseconds), newest first.
     */
    public static List<DateUTC> getMonth(long milliseconds) {
        List<DateUTC> months = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM", Locale.US);
        Calendar calendar = yearStart(milliseconds);
        int year = calendar.get(Calendar.YEAR);
        long last = Math.max(System.currentTimeMillis(), milliseconds);
        while (calendar.get(Calendar.YEAR) == year && calendar.getTimeInMillis() <= last) {
            months.add(0, new DateUTC(format.format(calendar.getTime()), calendar.getTimeInMillis()));
            calendar.add(Calendar.MONTH, 1);
        }
        return months;
    }

    /**
     * The weeks (Monday to Sunday) that touch the month of milliseconds, up to now (or milliseconds), newest first.
     */
    public static List<DateUTC> getWeek(long milliseconds) {
        List<DateUTC> weeks = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.US);
        Calendar nextMonth = monthStart(milliseconds);
        Calendar monday = weekStart(nextMonth.getTimeInMillis());
        nextMonth.add(Calendar.MONTH, 1);
        long last = Math.max(System.currentTimeMillis(), milliseconds);
        while (monday.before(nextMonth) && monday.getTimeInMillis() <= last) {
            Calendar sunday = (Calendar) monday.clone();
            sunday.add(Calendar.DAY_OF_MONTH, 6);
            weeks.add(0, new DateUTC(format.format(monday.getTime()) + "-" + format.format(sunday.getTime()),
                    monday.getTimeInMillis()));
            monday.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }

    /**
     * Monday to Sunday of the week of milliseconds: each day's first millisecond and its day of the month.
     */
    public static List<StatisticalWeek> getDateOfThisWeek(long milliseconds) {
        List<StatisticalWeek> days = new ArrayList<>();
        Calendar calendar = weekStart(milliseconds);
        for (int i = 0; i < 7; i++) {
            days.add(new StatisticalWeek(calendar.getTimeInMillis(), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    public static Date getThisWeekMonday() {
        return weekStart(System.currentTimeMillis()).getTime();
    }

    /**
     * The first second of the year of milliseconds, in epoch seconds.
     */
    public static long getCurrYearFirst(long milliseconds) {
        return yearStart(milliseconds).getTimeInMillis() / 1000;
    }

    /**
     * The last second of the year of milliseconds, in epoch seconds.
     */
    public static long getCurrYearLast(long milliseconds) {
        Calendar calendar = yearStart(milliseconds);
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    /**
     * The first second of the month of milliseconds, in epoch seconds.
     */
    public static long getMonthDay(long milliseconds) {
        return monthStart(milliseconds).getTimeInMillis() / 1000;
    }

    /**
     * The last second of the month of milliseconds, in epoch seconds.
     */
    public static long getMonthDay2(long milliseconds) {
        Calendar calendar = monthStart(milliseconds);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    // ---------------- the user ----------------

    /**
     * The age in whole years at now of someone born at birth.
     */
    public static int ToAvg(Calendar now, Calendar birth) {
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static int ToMaxHeart(int age) {
        return 220 - age;
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * The MD5 of the UTF-8 text, as 32 lower-case hex digits.
     */
    public static String md5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows the avatar at path (a file path or URL) in view; safe from any thread.
     */
    public static void photoSelect(String path, ImageView view, Activity activity) {
        activity.runOnUiThread(() -> {
            if (!activity.isDestroyed()) {
                Glide.with(activity).load(path).centerCrop().placeholder(R.color.app_color_f6).into(view);
            }
        });
    }

    // ---------------- bytes of the device protocols ----------------

    public static long getIntPaser(byte[] value, int offset, int length) {
        return TimeByteUtil.getIntPaser(value, offset, length);
    }

    /**
     * The unsigned value of the byte in decimal.
     */
    public static String byteToString(byte value) {
        return String.valueOf(value & 0xff);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * A count as two bytes, high first.
     */
    public static int[] int2ByteArray1(long value) {
        return new int[]{(int) (value >> 8 & 0xff), (int) (value & 0xff)};
    }

    /**
     * A time in seconds as two bytes, high first.
     */
    public static int[] timestr16(int seconds) {
        return new int[]{seconds >> 8 & 0xff, seconds & 0xff};
    }

    // ---------------- screen and phone ----------------

    /**
     * Lays the screen out under a transparent status bar with dark icons, for light screens.
     */
    public static void fullScreen(Activity activity) {
        fullScreen(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The same with light status bar icons, for dark screens.
     */
    public static void fullScreen1(Activity activity) {
        fullScreen(activity, 0);
    }

    private static void fullScreen(Activity activity, int iconFlag) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | iconFlag);
    }

    private static boolean isMaker(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return isMaker("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean isOPPO() {
        return isMaker("oppo");
    }

    public static boolean isVIVO() {
        return isMaker("vivo");
    }

    public static boolean isMeizu() {
        return isMaker("meizu");
    }

    public static boolean isSamsung() {
        return isMaker("samsung");
    }

    public static boolean isLeTV() {
        return isMaker("letv");
    }

    public static boolean isSmartisan() {
        return isMaker("smartisan");
    }

    // ---------------- maps, weather, live data ----------------

    public static LatLng convertToLatLng(AMapLocation location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng convertToLatLng1(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    /**
     * The watch's weather code for a QWeather condition text (Chinese or English): 0 sunny,
     * 1 cloudy, 2 overcast, 3 rain, 4 snow, 5 fog, haze, sand or dust.
     */
    public static int getWeather(String text) {
        String condition = text.toLowerCase(Locale.US);
        if (condition.contains("雪") || condition.contains("snow") || condition.contains("sleet")) {
            return 4;
        } else if (condition.contains("雨") || condition.contains("rain") || condition.contains("shower")
                || condition.contains("drizzle") || condition.contains("thunder")) {
            return 3;
        } else if (condition.contains("雾") || condition.contains("霾") || condition.contains("沙")
                || condition.contains("尘") || condition.contains("fog") || condition.contains("haze")
                || condition.contains("sand") || condition.contains("dust") || condition.contains("mist")) {
            return 5;
        } else if (condition.contains("阴") || condition.contains("overcast")) {
            return 2;
        } else if (condition.contains("云") || condition.contains("cloud")) {
            return 1;
        }
        return 0;
    }

    /**
     * HeartDialog's listener; nothing in the app feeds it heart rates.
     */
    public static void addHeartCallback(HeartCallback callback) {
    }

    /**
     * After a save (1 run, 2 ride, 3 rope, 4 body fat, 5 blood oxygen) or a delete on a statistics page
     * (0), reloads the tabs that show that data: the home cards always, the statistics page of the
     * saved kind, and the Mine totals for workouts. Runs on the main thread; does nothing when
     * MainActivity is not up.
     */
    public static void onRefresh(int code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Fragment[] fragments = MainActivity.fragments;
            if (fragments == null || fragments.length < 3) {
                return;
            }
            if (fragments[0] instanceof HomeFragment) {
                ((HomeFragment) fragments[0]).onRefresh(code);
            }
            if (code != 0 && fragments[1] instanceof StatisticalFragment) {
                // The statistics pages number their kinds 1 sports, 2 body fat, 3 blood oxygen.
                int type = code == 4 ? 2 : code == 5 ? 3 : 1;
                ((StatisticalFragment) fragments[1]).onRefresh(System.currentTimeMillis(), type);
            }
            if (code <= 3 && fragments[2] instanceof MineFragment) {
                ((MineFragment) fragments[2]).sendHome(null);
            }
        });
    }
}
