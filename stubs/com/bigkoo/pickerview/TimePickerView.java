// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView, not served): a bottom dialog of number wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One wheel per field switched on by setType (year, month, day, hour, minute, second), each with
 * its label. Submit passes the chosen time to onTimeSelect; fields without a wheel keep the
 * values of setDate.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar date;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        date = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 12);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, builder.cancelText, android.R.string.cancel);
        TextView title = text(context, builder.titleText, 0);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, builder.submitText, android.R.string.ok);
        cancel.setPadding(padding, padding, padding, padding);
        submit.setPadding(padding, padding, padding, padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setWrapSelectorWheel(false);
            // Android-PickerView applies the content size on every API level, but
            // NumberPicker.setTextSize exists only from API 29, so on older devices this stub
            // keeps the platform's text size.
            if (Build.VERSION.SDK_INT >= 29 && builder.contentSize > 0) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            row.addView(wheel);
            if (builder.labels != null && i < builder.labels.length && !TextUtils.isEmpty(builder.labels[i])) {
                TextView label = new TextView(context);
                label.setText(builder.labels[i]);
                label.setPadding(padding / 3, 0, padding / 3, 0);
                row.addView(label);
            }
        }
        setRange(0, builder.startYear, builder.endYear);
        setRange(1, 1, 12);
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        setValue(0, date.get(Calendar.YEAR));
        setValue(1, date.get(Calendar.MONTH) + 1);
        updateDays();
        setValue(3, date.get(Calendar.HOUR_OF_DAY));
        setValue(4, date.get(Calendar.MINUTE));
        setValue(5, date.get(Calendar.SECOND));
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
            }
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(bar);
        content.addView(row);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            for (int i = 0; i < 6; i++) {
                if (wheels[i] != null) {
                    date.set(FIELDS[i], i == 1 ? wheels[i].getValue() - 1 : wheels[i].getValue());
                }
            }
            if (builder.listener != null) {
                builder.listener.onTimeSelect(date.getTime(), v);
            }
            dialog.dismiss();
        });
    }

    public void show() {
        dialog.show();
    }

    /** Keeps the day wheel within the chosen month. */
    private void updateDays() {
        Calendar month = (Calendar) date.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            month.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            month.set(Calendar.MONTH, wheels[1].getValue() - 1);
        }
        int day = wheels[2] != null && wheels[2].getMaxValue() > 0 ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        setRange(2, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        setValue(2, day);
    }

    private void setRange(int index, int min, int max) {
        if (wheels[index] != null) {
            wheels[index].setMinValue(Math.min(min, max));
            wheels[index].setMaxValue(max);
        }
    }

    private void setValue(int index, int value) {
        if (wheels[index] != null) {
            wheels[index].setValue(value);
        }
    }

    /**
     * When a text is empty, this stub falls back to the platform's Cancel and OK strings, while
     * Android-PickerView falls back to its own bundled default texts.
     */
    private static TextView text(Context context, String text, int fallback) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else if (fallback != 0) {
            view.setText(fallback);
        }
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels;
        private int contentSize;
        private int startYear = 1900;
        private int endYear = 2100;
        private Calendar date;
        private String titleText;
        private String cancelText;
        private String submitText;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Wheels shown: year, month, day, hour, minute, second. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /** Labels always sit beside the centre row here. */
        public Builder isCenterLabel(boolean centerLabel) {
            // Android-PickerView uses this flag to draw the labels only on the centre item (true)
            // or on every item (false); this stub ignores it.
            return this;
        }

        /** The platform wheel has no divider colour setting. */
        public Builder setDividerColor(int dividerColor) {
            // Android-PickerView colours the wheels' divider lines with this value; this stub
            // ignores it.
            return this;
        }

        /** Wheel text size in sp (applied on API 29 and newer). */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The picker always opens as its own dialog, so no parent view is used. */
        public Builder setDecorView(ViewGroup decorView) {
            // Android-PickerView adds the picker to this view group (the activity's decor view by
            // default) instead of showing a dialog; this stub ignores the argument.
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
