/*
 * A month calendar picker dialog that marks days green and reports the chosen day to a callback.
 * Callers chain the setters before show(), because onCreate reads the timestamp, mark list and
 * token once. Marks come from the supplied millisecond list when addPunchTheClock was given true.
 * Otherwise, if addToken was given true, they come from an HTTP request for the current time. Each
 * selection updates the year and month headers and stores that day's local midnight in utc, which
 * the finish button hands to the callback. In token mode, each selection also refetches the marks
 * around the newly selected day.
 */
package com.zaldafen.x_fitness_app.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.haibin.calendarview.CalendarView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateDialog extends Dialog implements CalendarView.OnCalendarSelectListener {
    
    private View mLlDateDate;
    private TextView mTvDateFinish;
    private long mTimestamp;
    private Context mContent;
    private TextView mTvDateYear;
    private TextView mTvDateMonth;
    private View mLLDateToPre;
    private View mLLDateToNext;
    private CalendarView mCalendarView;
    /**
     * Stays 0 until onCalendarSelect runs, and returns to 0 if parsing fails, so the callback can
     * receive 0.
     */
    private long utc = 0;
    private boolean isBool = false;
    private boolean isBool2 = false;
    private List<Long> utcs = new ArrayList<>();
    
    private boolean mWeekBoo;
    
    private DateDialogCallback mDateDialogCallback;
    private String token;
    
    /**
     * The timestamp is in milliseconds; a value of 0 or below leaves the calendar on its default
     * month.
     */
    public DateDialog setTimestamp(long timestamp, boolean weekBoo) {
        this.mTimestamp = timestamp;
        this.mWeekBoo = weekBoo;
        return this;
    }
    
    public DateDialog setDateDialogCallback(DateDialogCallback dateDialogCallback) {
        mDateDialogCallback = dateDialogCallback;
        return this;
    }
    
    /**
     * With bool true, onCreate marks one day for each millisecond timestamp in utcs; this mode
     * takes precedence over the token fetch.
     */
    public DateDialog addPunchTheClock(boolean bool,List<Long> utcs){
        isBool = bool;
        this.utcs =  utcs;
        return this;
    }
    
    /**
     * The token is sent with every fetch; the fetch only happens when bool is true and
     * addPunchTheClock did not enable its list.
     */
    public DateDialog addToken(boolean bool,String token){
        isBool2 = bool;
        this.token =  token;
        return this;
    }

    public interface DateDialogCallback {
        void onDateDialogCallback(long timestamp);
    }
    
    public DateDialog(Context context) {
        super(context);
        mContent = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date);
        mTvDateYear = findViewById(R.id.tv_date_year);
        mTvDateMonth = findViewById(R.id.tv_date_month);
        mCalendarView = findViewById(R.id.calendarView);
        
        mCalendarView.setMaxMultiSelectSize(1);
        
        mLlDateDate = findViewById(R.id.ll_date_date);
        // Tapping the outer container closes the dialog without calling the callback.
        mLlDateDate.setOnClickListener(v -> dismiss());
        mTvDateFinish = findViewById(R.id.tv_date_finish);
        // Finishing reports the last parsed day, or 0 if none was parsed, then closes the dialog.
        mTvDateFinish.setOnClickListener(v -> {
            if (mDateDialogCallback != null){
                mDateDialogCallback.onDateDialogCallback(utc);
            }
            dismiss();
        });
        
        
        mLLDateToPre = findViewById(R.id.ll_date_toPre);
        mLLDateToPre.setOnClickListener(v -> mCalendarView.scrollToPre());
        
        mLLDateToNext = findViewById(R.id.ll_date_toNext);
        mLLDateToNext.setOnClickListener(v -> mCalendarView.scrollToNext());
        
        mCalendarView.setOnCalendarSelectListener(this);
        if (mTimestamp > 0) {
            Date date = new Date(mTimestamp);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from zero, so a March timestamp yields 2 and is passed as 3.
            mCalendarView.scrollToCalendar(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), day);
        }

        if (isBool) {
            int size = utcs.size();
            if (size > 0) {
                Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    int year;
                    int month;
                    int day;
                    Date date = new Date(utcs.get(i));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                    // 获取到Calendar日历实例中对应的月份
                    month = (calendar.get(Calendar.MONTH)) + 1;
                    // 获取到Calendar日历实例中对应的日期
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    // The key is the string form of a Calendar built from the same year, month and
                    // day, so two timestamps on one day collapse into a single mark.
                    map.put(getSchemeCalendar(year, month, day, 0xFF40db25, "").toString(),
                            getSchemeCalendar(year, month, day, 0xFF40db25, ""));
                }

                mCalendarView.setSchemeDate(map);
            }
        } else if (isBool2){
            // With no day selected yet, the first fetch is based on the current time.
            Days(new Date().getTime());
        }
    }
    
    /**
     * Builds the calendar library's own Calendar type, not java.util.Calendar, carrying a colour
     * and the given scheme text (empty at both call sites).
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }
    
    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    
    }
    
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        //点击选中的 Calendar
        
        String year = calendar.getYear() + "";
        String month = calendar.getMonth() + "";
        String day = calendar.getDay() + "";
        mTvDateYear.setText(year);
        mTvDateMonth.setText(String.format(mContent.getString(R.string.content_month_format), month));
        // The fields are not zero-padded, so month 3 and day 5 give a string ending in "-3-5"; the
        // yyyy-MM-dd pattern still parses this because numeric fields accept single digits, giving
        // local midnight in milliseconds.
        String date = year + '-' + month + '-' + day;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Resetting first means a failed parse leaves 0 instead of the previously selected day.
        utc = 0;
        try {
            utc = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isBool2) {
            Days(utc);
        }
    }

    /**
     * Derives two values from utc through ToolUtil and sends them with the token; on a network
     * failure the existing marks are left as they are.
     */
    private void Days(long utc) {

        long month = ToolUtil.getMonthDay(utc);
        long month2 = ToolUtil.getMonthDay2(utc);
        HttpUtil.sendCardGet(month2, month, token, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {

                try {
                    ResponseBody body = response.body();
                    // Expects an object with code, message and data; a missing field or non-JSON
                    // body throws and is only printed.
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject jsonObjectRe = jsonObject.getJSONObject("data");
                        // OkHttp calls onResponse on a background thread, so the calendar update
                        // is posted to the view's UI thread.
                        mCalendarView.post(() -> sevenDayRecord(jsonObjectRe));
                    } else {
                        Log.d("", "message: " + message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads data.clockingTime as an array of second-based timestamps and marks their days the same
     * way onCreate marks the local list; an empty array leaves the current marks untouched.
     */
    private void sevenDayRecord(JSONObject data) {
        try {
            JSONArray clockingTime = data.getJSONArray("clockingTime");
            int size = clockingTime.length();
            if (size > 0) {
                Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    int year;
                    int month;
                    int day;
                    // 接口返回的是秒级时间戳
                    Date date = new Date(clockingTime.getLong(i) * 1000);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    year = calendar.get(Calendar.YEAR);
                    // 获取到Calendar日历实例中对应的月份
                    month = (calendar.get(Calendar.MONTH)) + 1;
                    // 获取到Calendar日历实例中对应的日期
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                    map.put(getSchemeCalendar(year, month, day, 0xFF40db25, "").toString(),
                            getSchemeCalendar(year, month, day, 0xFF40db25, ""));
                }

                mCalendarView.setSchemeDate(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
