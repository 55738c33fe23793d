// Stand-in for CalendarView (com.haibin.calendarview, not served): a month grid with paging, scheme marks and day selection.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month, weeks starting on Sunday. One day is always selected: today at first, the day
 * scrolled to, the first day of a month paged to (today in the current month), or the day tapped.
 * Each selection is reported to the listener, with isClick true only for taps. Only the years
 * 1971 to 2055 can be shown.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;
    private static final int ROWS = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private OnCalendarSelectListener listener;
    private Map<String, Calendar> schemes = new HashMap<>();
    private int shownYear;
    private int shownMonth;
    private final Calendar selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        java.util.Calendar today = java.util.Calendar.getInstance();
        selected = day(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        setClickable(true);
    }

    /** This view has no multi-select mode; it always selects one day. */
    public void setMaxMultiSelectSize(int maxMultiSelectSize) {
    }

    /** Reports the current selection at once (isClick false). */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onCalendarSelect(copy(selected), false);
        }
    }

    public void scrollToPre() {
        showMonth(shownMonth == 1 ? shownYear - 1 : shownYear, shownMonth == 1 ? 12 : shownMonth - 1);
    }

    public void scrollToNext() {
        showMonth(shownMonth == 12 ? shownYear + 1 : shownYear, shownMonth == 12 ? 1 : shownMonth + 1);
    }

    /** month 1 to 12. A day outside the range is reported through onCalendarOutOfRange instead. */
    public void scrollToCalendar(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || day > daysIn(year, month)) {
            return;
        }
        if (inRange(year)) {
            shownYear = year;
            shownMonth = month;
            select(year, month, day, false);
        } else if (listener != null) {
            listener.onCalendarOutOfRange(day(year, month, day));
        }
    }

    /** Replaces the marked days; keys are Calendar.toString() ("yyyyMMdd"). Safe from any thread. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<>() : new HashMap<>(schemeDates);
        postInvalidate();
    }

    private void showMonth(int year, int month) {
        if (!inRange(year)) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        java.util.Calendar today = java.util.Calendar.getInstance();
        boolean current = today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) + 1 == month;
        select(year, month, current ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(day);
        invalidate();
        if (listener != null) {
            listener.onCalendarSelect(copy(selected), isClick);
        }
    }

    private Calendar copy(Calendar calendar) {
        Calendar copy = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        Calendar scheme = schemes.get(copy.toString());
        if (scheme != null) {
            copy.setScheme(scheme.getScheme());
            copy.setSchemeColor(scheme.getSchemeColor());
        }
        return copy;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    private static int daysIn(int year, int month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Column of the month's first day, 0 = Sunday. */
    private static int firstColumn(int year, int month) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private float headerHeight() {
        return 28 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + ROWS * rowHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekdays[java.util.Calendar.SUNDAY + i], getPaddingLeft() + (i + 0.5f) * cellWidth,
                    top + headerHeight() * 0.7f, paint);
        }
        int offset = firstColumn(shownYear, shownMonth);
        int days = daysIn(shownYear, shownMonth);
        float radius = Math.min(cellWidth, rowHeight()) * 0.42f;
        paint.setTextSize(15 * density);
        // The library's default month view also fills the leading and trailing cells with days of
        // the neighbouring months, while this stub draws only the shown month's days and leaves
        // those cells blank.
        for (int day = 1; day <= days; day++) {
            int cell = offset + day - 1;
            float cx = getPaddingLeft() + (cell % 7 + 0.5f) * cellWidth;
            float cy = top + headerHeight() + (cell / 7 + 0.5f) * rowHeight();
            Calendar scheme = schemes.get(day(shownYear, shownMonth, day).toString());
            boolean isSelected = selected.getYear() == shownYear && selected.getMonth() == shownMonth
                    && selected.getDay() == day;
            if (scheme != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(scheme.getSchemeColor());
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (isSelected) {
                paint.setStyle(scheme != null ? Paint.Style.STROKE : Paint.Style.FILL);
                paint.setStrokeWidth(2 * density);
                paint.setColor(0xFF3F51B5);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(scheme != null || isSelected ? Color.WHITE : 0xFF333333);
            canvas.drawText(String.valueOf(day), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /**
     * The library's CalendarView also lets the user swipe between months through its pager; this
     * stub changes month only through scrollToPre, scrollToNext and scrollToCalendar, and reacts
     * to nothing but a finger lifted over a day.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
            float y = event.getY() - getPaddingTop() - headerHeight();
            float x = event.getX() - getPaddingLeft();
            if (y >= 0 && x >= 0 && cellWidth > 0) {
                int day = (int) (y / rowHeight()) * 7 + (int) (x / cellWidth) - firstColumn(shownYear, shownMonth) + 1;
                // A tap on a blank cell does nothing here, whereas in the library's default mode a
                // tap on a neighbouring month's day pages to that month and selects the day.
                if ((int) (x / cellWidth) < 7 && day >= 1 && day <= daysIn(shownYear, shownMonth)) {
                    performClick();
                    select(shownYear, shownMonth, day, true);
                }
            }
        }
        return true;
    }
}
