/*
 * Builds a time dialog entirely in code: a white vertical panel with a title, a message, hour and
 * minute NumberPickers, and a cancel/confirm row. The calendar field supplies the date part, which
 * is the moment of construction unless setStartDate replaces it. pickedDate copies that calendar,
 * then writes in the wheels' hour and minute and sets seconds to zero. Each wheel change refreshes
 * the message and then reports to the change listener; confirm dismisses the dialog and reports to
 * the sure listener.
 */
package com.donkingliang.consecutivescroller1.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.donkingliang.consecutivescroller1.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hour and minute picker: a title, the picked time as a message, hour and minute wheels, and
 * cancel and confirm buttons. setPattern(true) limits hours to the morning (0-12), false to the
 * afternoon (12-23). Confirm reports the start date with the picked hour and minute.
 */
public class DatePickDialog extends Dialog {
    private final TextView titleView, messageView, cancelView, confirmView;
    private final NumberPicker hourPicker, minutePicker;
    /**
     * Holds only the start date and time; the wheels never write into it, because each read goes
     * through a clone.
     */
    private final Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat messageFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private OnSureLisener onSureLisener;
    private OnChangeLisener onChangeLisener;

    public DatePickDialog(Context context) {
        // A light theme gives the pickers dark digits on the white panel.
        super(context, android.R.style.Theme_Material_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels, e.g. density 2.0 gives 32 pixels; the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        titleView = addText(root, 18, Color.BLACK);
        // The message view must exist before the pickers, because their listeners and the closing
        // showPicked write into it.
        messageView = addText(root, 15, Color.GRAY);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // The minimum stays at the NumberPicker default of 0 until setPattern narrows it, so both
        // wheels start at 00.
        hourPicker = addPicker(pickers, 23);
        addText(pickers, 20, Color.BLACK).setText(":");
        minutePicker = addPicker(pickers, 59);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelView = addText(buttons, 16, Color.GRAY);
        confirmView = addText(buttons, 16, Color.parseColor("#22E593"));
        cancelView.setPadding(padding, padding, padding, 0);
        confirmView.setPadding(padding, padding, 0, 0);
        cancelView.setOnClickListener(v -> dismiss());
        // The reported date matches what the message shows: the start date with the wheels' hour
        // and minute.
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (onSureLisener != null) {
                onSureLisener.onSure(pickedDate());
            }
        });
        root.addView(buttons);
        setContentView(root);
        // Fills the message at once, so it is never blank before any setter runs.
        showPicked();
    }

    private TextView addText(LinearLayout parent, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        parent.addView(textView);
        return textView;
    }

    private NumberPicker addPicker(LinearLayout parent, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMaxValue(max);
        // Pads each wheel label to two digits, e.g. 7 shows as 07; Locale.US keeps the digits
        // ASCII.
        picker.setFormatter(value -> String.format(Locale.US, "%02d", value));
        // Fires for user scrolling, not for setValue calls, which is why setStartDate refreshes
        // the message itself.
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            showPicked();
            if (onChangeLisener != null) {
                onChangeLisener.onChanged(pickedDate());
            }
        });
        parent.addView(picker);
        return picker;
    }

    private Date pickedDate() {
        // Cloned so that writing the hour and minute never changes the start date held in
        // calendar.
        Calendar picked = (Calendar) calendar.clone();
        picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        picked.set(Calendar.MINUTE, minutePicker.getValue());
        picked.set(Calendar.SECOND, 0);
        return picked.getTime();
    }

    private void showPicked() {
        messageView.setText(messageFormat.format(pickedDate()));
    }

    /**
     * Years are not shown for TYPE_HM, so the limit changes nothing.
     */
    public void setYearLimt(int yearLimit) {
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * TYPE_HM is the only type.
     */
    public void setType(DateType type) {
    }

    /**
     * Takes a SimpleDateFormat pattern; an invalid one throws IllegalArgumentException before the
     * field is replaced.
     */
    public void setMessageFormat(String format) {
        messageFormat = new SimpleDateFormat(format, Locale.getDefault());
        showPicked();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setPattern(boolean morning) {
        // The message is refreshed afterwards because narrowing the range can move the wheel's
        // current value.
        hourPicker.setMinValue(morning ? 0 : 12);
        hourPicker.setMaxValue(morning ? 12 : 23);
        showPicked();
    }

    public void setConfirm(String text) {
        confirmView.setText(text);
    }

    public void setCancel(String text) {
        cancelView.setText(text);
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    public void setStartDate(Date date) {
        calendar.setTime(date);
        // HOUR_OF_DAY runs 0-23, the same scale as the hour wheel, e.g. a 14:30 start sets the
        // wheels to 14 and 30.
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        showPicked();
    }
}
