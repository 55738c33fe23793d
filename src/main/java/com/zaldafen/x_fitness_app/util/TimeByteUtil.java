package com.zaldafen.x_fitness_app.util;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeByteUtil {

    /**
     * Index 0 is padding, so months 1 to 12 index the table directly. February is stored as 28.
     */
    private final static int[] date_table = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /*
     *返回当月的最大天数
     *@Param: year--年 month--月
     *return:返回当月的最大天数
     */
    public static int getMaxDate(int year, int month) {
        int dateNum = date_table[month];
        // Any year divisible by 4 counts as leap here, so getMaxDate(2024, 2) returns 29.
        if ((year % 4 == 0) && (month == 2)) {
            dateNum += 1;
        }
        return dateNum;
    }

    /*
     *指定日期和时间时间转UTC时间戳
     *@Param: year, month, day, hour, minute, second
     *return:返回 date_to_UTC 秒时间戳
     */
    public static long date_to_utc(int year, int month, int day, int hour, int minute, int second) {
        long date_to_UTC;
        Calendar calendar = Calendar.getInstance();

        // Calendar months are zero-based, so a 1-based month is shifted down.
        calendar.set(year, month - 1, day, hour, minute, second);
        long time = calendar.getTimeInMillis();
        // Adds the local offset in seconds to the epoch seconds. At UTC+8 this adds 28800, so
        // the result reads the local wall-clock time as if it were UTC.
        long GMT = TimeZone.getDefault().getOffset(time) / 1000;
        date_to_UTC = (time / 1000) + GMT;
        Log.i("TEST12", "set_alarm_time: " + date_to_UTC);
        return date_to_UTC;
    }

    /*
     *获取当前系统时区与GMT时间的差值,并除以3600000转换为单位 H
     *@Param: 无
     *return:返回该时区与GMT时间差值
     */
    public static long getGmtTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates partial hours, so a +5:30 offset (19800000 ms) gives 5.
        return (tz.getOffset(System.currentTimeMillis()) / 3600000);
    }

    /**
     * Reads length bytes as an unsigned big-endian number: {0x01, 0x02} gives 258. More than 8
     * bytes overflow the long.
     */
    public static long getIntPaser(byte[] value, int offset, int length) {
        long secToTimes = 0;
        byte[] secToArrays = new byte[length];

        System.arraycopy(value, offset, secToArrays, 0, length);

        for (int i = 0; i < length; i++) {
            secToTimes = (secToTimes << 8) | (secToArrays[i] & 0xff);
        }
        return secToTimes;
    }

    /*
     *long类型的数值转换为 Date
     *@Param: UTCTime
     *return:返回 Date
     */
    public static Date toDate(Long UTCTime) {
        return new Date(UTCTime);
    }

}
