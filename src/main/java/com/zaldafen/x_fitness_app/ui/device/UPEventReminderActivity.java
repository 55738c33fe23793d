/*
 * Edits one reminder slot on a connected wearable: its title, an on/off switch, an hour and minute
 * with AM/PM, and either a single date or a set of repeating weekdays. onResume takes the slot
 * number, the switch list and any stored event from the CL880WearManager, and Event() paints them
 * into the views. The click listeners keep boolean fields and view highlights in step, and Save
 * reads both back to build the device calls. Save sends the switch bitmask first. It then sends
 * either a calendar date worked out from the chosen weekday, or a weekday bitmask, and closes the
 * screen.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.entity.Event;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.SwitchButton;
import com.zaldafen.x_fitness_app.utils.WheelView;
import com.google.android.material.textview.MaterialTextView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UPEventReminderActivity extends BaseActivity {
    private EditText mEventEdi;
    private SwitchButton mEventSw;
    private ImageButton mImgToBack;
    private MaterialTextView mEventSun;
    private MaterialTextView mEventMon;
    private MaterialTextView mEventTue;
    private MaterialTextView mEventWed;
    private MaterialTextView mEventThu;
    private MaterialTextView mEventFri;
    private MaterialTextView mEventSat;
    /**
     * Selection flags for the seven day views, Sunday through Saturday. A true flag always goes
     * with the highlighted background and white text, and a false flag with no background and
     * tap_color text. Sunday starts selected, which fits the starting once mode, where exactly one
     * day is chosen.
     */
    private boolean mEventSunBoo = true;
    private boolean mEventMonBoo = false;
    private boolean mEventTueBoo = false;
    private boolean mEventWedBoo = false;
    private boolean mEventThuBoo = false;
    private boolean mEventFriBoo = false;
    private boolean mEventSatBoo = false;
    private long week = 0;
    private boolean Switch = true;

    private MaterialTextView Event_Repeat;
    private MaterialTextView Event_once;
    /**
     * True while the hour view is the highlighted one of the hour/minute pair, false while the
     * minute view is. It only drives highlighting; Save does not read it.
     */
    private boolean time = true;
    /**
     * Mode flag: true is once mode (Event_once highlighted, one day at a time), false is repeat
     * mode (Event_Repeat highlighted, any set of days). Save branches on it to pick which device
     * call to make.
     */
    private boolean remind = true;
    /**
     * AM/PM flag: true is AM, false is PM. Save adds 12 to the hour when it is false.
     */
    private boolean times = true;
    private MaterialTextView Event_hour;
    private MaterialTextView Event_minute;
    private MaterialTextView Event_AM;
    private MaterialTextView Event_PM;
    /**
     * Holds the most recent wheel item reported by the picker's listener. The dialog's OK button
     * copies it into the hour or minute view.
     */
    private String selectText = "";
    /**
     * Picker items for hours, "00" to "11", and for minutes, "00" to "59". Each item's list index
     * equals its numeric value, which the click handlers rely on to preselect the current value.
     */
    private ArrayList<String> Hours = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<>();
    private MaterialTextView Event_Save;
    private TextView mTvToTitle;

    /**
     * Slot number read from the manager in onResume. It is used 1-based against AlarmClock (slot 3
     * maps to list entry 2) and passed unchanged to the device time calls.
     */
    private int alarm_index;
    /**
     * Per-slot on/off flags. The list object is the manager's own, so the switch listener writes
     * straight into it, and upAlarm packs it into the bitmask sent on save.
     */
    private List<Boolean> AlarmClock;
    private CL880WearManager cl880WearManager;
    private ManagerServer managerServer;

    @Override
    protected int layoutId() {
        return R.layout.activity_u_p_event_reminder;
    }

    /**
     * Finds every view and wires its listener, then fills the two picker lists. The listeners read
     * the other views' fields only when clicked, so the order in which views are looked up here
     * does not matter.
     */
    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.connect_event_reminder);
        mTvToTitle.setVisibility(View.VISIBLE);
        managerServer = ManagerServer.getInstance(this);
        cl880WearManager = managerServer.mCL880WearManager;
        mImgToBack = findViewById(R.id.ib_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEventEdi = findViewById(R.id.event_edi);
        mEventSw = findViewById(R.id.event_Sw);
        // Each change of the switch updates only this slot's entry in AlarmClock. Nothing reaches
        // the device until Save sends the whole mask through upAlarm.
        mEventSw.setOnCheckedChangeListener((compoundButton, b) -> {
            // setChecked in Event() also fires this listener, but no touch is in progress then, so
            // isPressed() is false. This check keeps loading the stored event from writing into
            // AlarmClock.
            if (!compoundButton.isPressed()) {
                return;
            }
            // With alarm_index 3 this sets list entry 2, which upAlarm later packs as bit value 4.
            AlarmClock.set(alarm_index - 1, b);
        });
        mEventSun = findViewById(R.id.event_Sun);
        // Each of the seven day listeners follows the same two-mode logic. In once mode a tap
        // clears every other selected day and selects this one, like a radio group. In repeat mode
        // a tap toggles this day only. Any change to this logic has to be made in all seven
        // listeners.
        mEventSun.setOnClickListener(view -> {
            if (remind) {
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventSun.setBackgroundResource(R.drawable.my_btn_back);
                mEventSun.setTextColor(getResources().getColor(R.color.white));
                mEventSunBoo = true;
            } else {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                } else {
                    mEventSun.setBackgroundResource(R.drawable.my_btn_back);
                    mEventSun.setTextColor(getResources().getColor(R.color.white));
                    mEventSunBoo = true;
                }
                // If the last selected day was just toggled off, the screen drops back to once
                // mode with no day selected. Saving in that state leaves week at 0, which
                // schedules the reminder for today's date. If at least one day remains selected,
                // repeat mode is kept and its highlight is drawn again.
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventMon = findViewById(R.id.event_mon);
        // Monday's listener: the same once/repeat logic as Sunday's, clearing the other six days
        // in once mode.
        mEventMon.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventMon.setBackgroundResource(R.drawable.my_btn_back);
                mEventMon.setTextColor(getResources().getColor(R.color.white));
                mEventMonBoo = true;
            } else {
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                } else {
                    mEventMon.setBackgroundResource(R.drawable.my_btn_back);
                    mEventMon.setTextColor(getResources().getColor(R.color.white));
                    mEventMonBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventTue = findViewById(R.id.event_tue);
        // Tuesday's listener, with the same logic as the others.
        mEventTue.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventTue.setBackgroundResource(R.drawable.my_btn_back);
                mEventTue.setTextColor(getResources().getColor(R.color.white));
                mEventTueBoo = true;
            } else {
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                } else {
                    mEventTue.setBackgroundResource(R.drawable.my_btn_back);
                    mEventTue.setTextColor(getResources().getColor(R.color.white));
                    mEventTueBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventWed = findViewById(R.id.event_wed);
        // Wednesday's listener, with the same logic as the others.
        mEventWed.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventWed.setBackgroundResource(R.drawable.my_btn_back);
                mEventWed.setTextColor(getResources().getColor(R.color.white));
                mEventWedBoo = true;
            } else {
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                } else {
                    mEventWed.setBackgroundResource(R.drawable.my_btn_back);
                    mEventWed.setTextColor(getResources().getColor(R.color.white));
                    mEventWedBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventThu = findViewById(R.id.event_thu);
        // Thursday's listener, with the same logic as the others.
        mEventThu.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventThu.setBackgroundResource(R.drawable.my_btn_back);
                mEventThu.setTextColor(getResources().getColor(R.color.white));
                mEventThuBoo = true;
            } else {
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                } else {
                    mEventThu.setBackgroundResource(R.drawable.my_btn_back);
                    mEventThu.setTextColor(getResources().getColor(R.color.white));
                    mEventThuBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventFri = findViewById(R.id.event_fri);
        // Friday's listener, with the same logic as the others.
        mEventFri.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventFri.setBackgroundResource(R.drawable.my_btn_back);
                mEventFri.setTextColor(getResources().getColor(R.color.white));
                mEventFriBoo = true;
            } else {
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                } else {
                    mEventFri.setBackgroundResource(R.drawable.my_btn_back);
                    mEventFri.setTextColor(getResources().getColor(R.color.white));
                    mEventFriBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        mEventSat = findViewById(R.id.event_sat);
        // Saturday's listener, with the same logic as the others.
        mEventSat.setOnClickListener(view -> {
            if (remind) {
                if (mEventSunBoo) {
                    mEventSun.setBackgroundResource(0);
                    mEventSun.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSunBoo = false;
                }
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                mEventSat.setBackgroundResource(R.drawable.my_btn_back);
                mEventSat.setTextColor(getResources().getColor(R.color.white));
                mEventSatBoo = true;
            } else {
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                } else {
                    mEventSat.setBackgroundResource(R.drawable.my_btn_back);
                    mEventSat.setTextColor(getResources().getColor(R.color.white));
                    mEventSatBoo = true;
                }
                if (!mEventSunBoo && !mEventMonBoo && !mEventTueBoo && !mEventWedBoo && !mEventThuBoo && !mEventFriBoo && !mEventSatBoo) {
                    Event_once.setBackgroundResource(R.drawable.my_btn_back);
                    Event_once.setTextColor(getResources().getColor(R.color.white));
                    Event_Repeat.setBackgroundResource(0);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = true;
                }else {
                    Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                    Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                    Event_once.setBackgroundResource(0);
                    Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                    remind = false;
                }
            }
        });
        Event_hour = findViewById(R.id.Event_hour);
        // Moves the highlight to the hour view if it was on minutes, then opens the hour picker
        // whatever the highlight state was.
        Event_hour.setOnClickListener(view -> {
            if (!time) {
                Event_hour.setBackgroundResource(R.drawable.my_btn_back);
                Event_hour.setTextColor(getResources().getColor(R.color.white));
                Event_minute.setBackgroundResource(0);
                Event_minute.setTextColor(getResources().getColor(R.color.tap_color));
                time = true;
            }
            // The text is parsed as the picker index. This works because Hours holds "00" to "11"
            // in order, so "07" gives index 7.
            int selectedIndex = Integer.parseInt(Event_hour.getText().toString().trim());
            showDialog(Event_hour, Hours, selectedIndex);
        });
        Event_minute = findViewById(R.id.Event_minute);
        // Mirror of the hour handler: it moves the highlight to minutes and opens the 60-item
        // minute picker.
        Event_minute.setOnClickListener(view -> {
            if (time) {
                Event_minute.setBackgroundResource(R.drawable.my_btn_back);
                Event_minute.setTextColor(getResources().getColor(R.color.white));
                Event_hour.setBackgroundResource(0);
                Event_hour.setTextColor(getResources().getColor(R.color.tap_color));
                time = false;
            }
            int selectedIndex = Integer.parseInt(Event_minute.getText().toString().trim());
            showDialog(Event_minute, minutes, selectedIndex);
        });
        Event_AM = findViewById(R.id.Event_AM);
        // AM and PM form a two-view radio pair tracked by times. Tapping the one already chosen
        // changes nothing.
        Event_AM.setOnClickListener(view -> {
            if (!times) {
                Event_AM.setBackgroundResource(R.drawable.my_btn_back);
                Event_AM.setTextColor(getResources().getColor(R.color.white));
                Event_PM.setBackgroundResource(0);
                Event_PM.setTextColor(getResources().getColor(R.color.tap_color));
                times = true;
            }
        });
        Event_PM = findViewById(R.id.Event_PM);
        Event_PM.setOnClickListener(view -> {
            if (times) {
                Event_PM.setBackgroundResource(R.drawable.my_btn_back);
                Event_PM.setTextColor(getResources().getColor(R.color.white));
                Event_AM.setBackgroundResource(0);
                Event_AM.setTextColor(getResources().getColor(R.color.tap_color));
                times = false;
            }
        });
        Event_once = findViewById(R.id.Event_once);
        // Switching to once mode clears Monday to Saturday and forces Sunday on, so exactly one
        // day is chosen afterward. Sunday is set without first being checked. If the screen is
        // already in once mode, the tap does nothing.
        Event_once.setOnClickListener(view -> {
            if (!remind) {
                Event_once.setBackgroundResource(R.drawable.my_btn_back);
                Event_once.setTextColor(getResources().getColor(R.color.white));
                Event_Repeat.setBackgroundResource(0);
                Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
                if (mEventMonBoo) {
                    mEventMon.setBackgroundResource(0);
                    mEventMon.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventMonBoo = false;
                }
                if (mEventTueBoo) {
                    mEventTue.setBackgroundResource(0);
                    mEventTue.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventTueBoo = false;
                }
                if (mEventWedBoo) {
                    mEventWed.setBackgroundResource(0);
                    mEventWed.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventWedBoo = false;
                }
                if (mEventThuBoo) {
                    mEventThu.setBackgroundResource(0);
                    mEventThu.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventThuBoo = false;
                }
                if (mEventFriBoo) {
                    mEventFri.setBackgroundResource(0);
                    mEventFri.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventFriBoo = false;
                }
                if (mEventSatBoo) {
                    mEventSat.setBackgroundResource(0);
                    mEventSat.setTextColor(getResources().getColor(R.color.tap_color));
                    mEventSatBoo = false;
                }
                mEventSun.setBackgroundResource(R.drawable.my_btn_back);
                mEventSun.setTextColor(getResources().getColor(R.color.white));
                mEventSunBoo = true;
                remind = true;
            }
        });
        Event_Repeat = findViewById(R.id.Event_Repeat);
        // Switching to repeat mode only changes the mode and its highlight. The day already chosen
        // in once mode stays selected and becomes the first member of the repeat set.
        Event_Repeat.setOnClickListener(view -> {
            if (remind) {
                Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
                Event_Repeat.setTextColor(getResources().getColor(R.color.white));
                Event_once.setBackgroundResource(0);
                Event_once.setTextColor(getResources().getColor(R.color.tap_color));
                remind = false;
            }
        });
        Event_Save = findViewById(R.id.Event_Save);
        // Save validates the fields, sends the slot switch mask, converts the hour to 24-hour
        // form, and then sends either a dated one-time reminder or a weekly repeat mask before
        // closing. A failed check returns silently and leaves the screen open. The one exception
        // is the title-length check, which shows a toast.
        Event_Save.setOnClickListener(view -> {
            String strH = Event_hour.getText().toString().trim();
            if (strH.isEmpty()) return;
            long hours = Long.parseLong(strH, 10);
            // The accepted range is 0 to 23, while the picker only offers 00 to 11. The PM
            // adjustment further down lifts picker hours into 12 to 23.
            if (hours < 0 || hours > 23) return;
            String strMi = Event_minute.getText().toString().trim();
            if (strMi.isEmpty()) return;
            long minute = Long.parseLong(strMi, 10);
            if (minute < 0 || minute > 59) return;
            String strContent = mEventEdi.getText().toString().trim();
            // An empty or all-whitespace title stops the save. trim() is applied first, so "   "
            // counts as empty.
            if (strContent.isEmpty()) return;
            byte[] byteTitle = {};
            try {
                // The title is sent as bytes in the "UNICODE" charset. If that charset name is
                // refused, byteTitle stays the empty array from the line above, passes the length
                // check, and is sent as is.
                byteTitle = strContent.getBytes("UNICODE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The limit counts encoded bytes, not characters. Each character takes at least two
            // bytes in this encoding, so only a few characters fit in 10 bytes.
            if (byteTitle.length > 10) {
                showToast((String) getResources().getText(R.string.content_input_character));
                return;
            }
            // This local variable hides the field of the same name. The chain takes the latest
            // selected day, from Saturday back to Sunday. In once mode only one flag is true, so
            // it simply names that day. Sunday maps to 7, not 0, so it matches getWeek's Monday =
            // 1 to Sunday = 7 numbering. Week stays 0 only when no day is selected.
            int week = 0;
            if (mEventSatBoo) {
                week = 6;
            } else if (mEventFriBoo) {
                week = 5;
            } else if (mEventThuBoo) {
                week = 4;
            } else if (mEventWedBoo) {
                week = 3;
            } else if (mEventTueBoo) {
                week = 2;
            } else if (mEventMonBoo) {
                week = 1;
            } else if (mEventSunBoo) {
                week = 7;
            }
            // The switch mask for all slots is sent before the time, in both modes.
            cl880WearManager.set_alarm_switch(upAlarm());
            // Converts to 24-hour form: 03 PM becomes 15 and 00 PM becomes 12, while AM hours are
            // unchanged. This must happen before the time-of-day comparison below, which compares
            // against the 24-hour clock.
            if (!times) {
                hours += 12;
            }
            if (remind) {
                Date curDate = new Date();
                // Formatting today's date and parsing it back gives local midnight of today.
                // Whole-day offsets in milliseconds are then added to that instant.
                SimpleDateFormat date_sdf = new SimpleDateFormat("yyyy-MM-dd");
                String strDate = date_sdf.format(curDate);
                long day;
                // With no day selected, the reminder lands on today's date, even if the chosen
                // time has already passed.
                if (week == 0) {
                    day = 0;
                } else {
                    // Both sides number Monday = 1 through Sunday = 7, so this is the offset
                    // within the current week. With today Wednesday (3) and Friday chosen (5), the
                    // offset is 2 days ahead. An offset of 0 means today, or the same weekday next
                    // week when that time of day has already passed.
                    day = week - getWeek();
                    Calendar nowCal = Calendar.getInstance();
                    if (day == 0 && hours * 60 + minute < nowCal.get(Calendar.HOUR_OF_DAY) * 60 + nowCal.get(Calendar.MINUTE)) {
                        day = 7;
                    }
                }
                long utcTime = 0;
                try {
                    // A negative offset means the chosen weekday comes earlier in the week than
                    // today.
                    if (day > -1) {
                        // 86400000 is the number of milliseconds in a day. For example, an offset
                        // of 2 adds 172800000 ms to today's midnight. day is a long, so the
                        // product is computed in long.
                        utcTime = date_sdf.parse(strDate).getTime() + day * 86400000;
                    } else {//所选星期几已过，顺延到下一周
                        // With today Friday (5) and Tuesday chosen (2), this adds 2 + (7 - 5) = 4
                        // days, which lands on the next Tuesday. The int products here are at most
                        // 7 × 86400000 = 604800000, which stays within int range.
                        utcTime = date_sdf.parse(strDate).getTime() + week * 86400000 + (7 - getWeek()) * 86400000;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The target instant is split back into calendar year, month and day in the
                // device's default time zone, the same zone that produced the midnight above.
                long year = longTransformY(utcTime);
                long month = longTransformM(utcTime);
                long day2 = longTransformD(utcTime);
                // The one-time reminder is sent with seconds fixed at 0, along with the slot
                // number and the encoded title.
                cl880WearManager.set_alarm_timeUtc(year, month, day2, hours, minute, 0, alarm_index, byteTitle);
            } else {
                // Weekday bitmask with Sunday in bit 0 through Saturday in bit 6. Switch() decodes
                // this same layout when a stored repeat event is loaded. For example, Monday,
                // Wednesday and Friday give 2 + 8 + 32 = 42.
                int w = 0;//0
                if (mEventSatBoo) {
                    w |= 0x1 << 6;//64
                }
                if (mEventFriBoo) {
                    w |= 0x1 << 5;//32
                }
                if (mEventThuBoo) {
                    w |= 0x1 << 4;//16
                }
                if (mEventWedBoo) {
                    w |= 0x1 << 3;//8
                }
                if (mEventTueBoo) {
                    w |= 0x1 << 2;//4
                }
                if (mEventMonBoo) {
                    w |= 0x1 << 1;//2
                }
                if (mEventSunBoo) {
                    w |= 0x1 << 0;//1
                }
                cl880WearManager.set_alarm_time(hours, minute, alarm_index, w, byteTitle);
            }
            // The screen closes as soon as the device calls return. The result of those calls is
            // not checked here.
            finish();
        });
        // The picker lists are appended to here, after the listeners are registered. Their
        // contents are first needed when the hour or minute view is tapped.
        initHour();
        initMinute();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager's state is read on every resume, not only once, so the slot number and
        // switch list follow whatever the manager holds at that moment.
        AlarmClock = cl880WearManager.AlarmClock;
        alarm_index = cl880WearManager.eIndex;
        // Without a stored event the screen keeps its starting state: once mode, Sunday, AM, and
        // whatever hour and minute text the views already show. With an event, Event() repaints
        // everything, which also replaces any edits not yet saved when the screen is resumed.
        if (cl880WearManager.event != null) {
            Event();
        }
    }

    // 显示滚轮选择对话框
    private void showDialog(MaterialTextView tx, ArrayList<String> string, int e) {
        // The wheel listener only records the item it is handed. The target view changes only when
        // the dialog's OK button is pressed.
        showChoiceDialog(string, tx, e, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectText = item;
            }
        });
    }

    //显示弹窗
    private void showChoiceDialog(ArrayList<String> string, MaterialTextView tx, int e, WheelView.OnWheelViewListener onWheelViewListener) {
        // The field is cleared before each dialog, so a value from an earlier picker cannot be
        // written into this one. If no selection is reported before OK is pressed, OK writes an
        // empty string, and Save then stops at its empty-field check.
        selectText = "";
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = contentView.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(string);
        // e is the starting index, taken from the view's current numeric text.
        wheelView.setSeletion(e);
        wheelView.setOnWheelViewListener(onWheelViewListener);

        // OK copies selectText into the target view. Cancel has no listener, so it just closes the
        // dialog and leaves the text as it was.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> tx.setText(selectText))
                .setNegativeButton(R.string.cancel, null)
                .create();
        alertDialog.show();

        // getButton returns the dialog buttons only after show(), so the colours are applied after
        // the dialog is displayed.
        int color = getResources().getColor(R.color.colorPrimary);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

    public void initHour() {
        // Produces 12 zero-padded items, "00" to "11". This fits the 12-hour display, with PM
        // handled by the separate flag.
        for (int i = 0; i < 12; ++i) {
            if (i < 10) {
                String str = "0" + i;
                Hours.add(str);
            } else {
                String str = "" + i;
                Hours.add(str);
            }
        }
    }

    public void initMinute() {
        // Produces 60 zero-padded items, "00" to "59".
        for (int i = 0; i < 60; ++i) {
            if (i < 10) {
                String str = "0" + i;
                minutes.add(str);
            } else {
                String str = "" + i;
                minutes.add(str);
            }
        }
    }

    /**
     * Formats the epoch-millisecond instant in the default time zone and parses the digits back as
     * a number. The month and day helpers below work the same way, so a month formatted as "03"
     * returns 3.
     */
    public static long longTransformY(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String str = sdf.format(new Date(time));
        return Long.parseLong(str);
    }

    public static long longTransformM(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String str = sdf.format(new Date(time));
        return Long.parseLong(str);
    }

    public static long longTransformD(Long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String str = sdf.format(new Date(time));
        return Long.parseLong(str);
    }

    /**
     * Converts Calendar's numbering, where Sunday = 1 and Saturday = 7, into Monday = 1 through
     * Sunday = 7. For example, Calendar's Wednesday (4) becomes 3 and Sunday (1) becomes 7. Save
     * compares the chosen day against this numbering.
     */
    private int getWeek() {
        Date curDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        int w = cal.get(Calendar.DAY_OF_WEEK);
        if (w == 1) {
            w = 7;
        } else if (w == 2) {
            w = 1;
        } else if (w == 3) {
            w = 2;
        } else if (w == 4) {
            w = 3;
        } else if (w == 5) {
            w = 4;
        } else if (w == 6) {
            w = 5;
        } else if (w == 7) {
            w = 6;
        }
        return w;
    }

    /**
     * Packs list entries 0 to 6 into bits 0 to 6, so the list must hold at least seven entries.
     * For example, entries 0 and 2 true and the rest false give 1 + 4 = 5. Math.pow returns a
     * double; the compound += converts it back to long, and these small powers of two are exact.
     */
    public long upAlarm() {
        long alarmNo = 0;
        if (AlarmClock.get(6)) {
            alarmNo += Math.pow(2, 6);
        }
        if (AlarmClock.get(5)) {
            alarmNo += Math.pow(2, 5);
        }
        if (AlarmClock.get(4)) {
            alarmNo += Math.pow(2, 4);
        }
        if (AlarmClock.get(3)) {
            alarmNo += Math.pow(2, 3);
        }
        if (AlarmClock.get(2)) {
            alarmNo += Math.pow(2, 2);
        }
        if (AlarmClock.get(1)) {
            alarmNo += Math.pow(2, 1);
        }
        if (AlarmClock.get(0)) {
            alarmNo += Math.pow(2, 0);
        }
        return alarmNo;
    }

    /**
     * Repaints every control from the manager's stored event and sets the mode, day and AM/PM
     * flags to match. It assumes initUI has already found all the views.
     */
    public void Event() {
        Event event = cl880WearManager.event;
        mEventEdi.setText(event.getTitle());
        // This fires the switch listener without a touch, so its isPressed() check keeps
        // AlarmClock unchanged.
        mEventSw.setChecked(event.getSw());
        // Every day, including the default Sunday, is cleared before the stored days are applied.
        // The stored days are only added here.
        for (MaterialTextView day : new MaterialTextView[]{mEventSun, mEventMon, mEventTue, mEventWed, mEventThu, mEventFri, mEventSat}) {
            day.setBackgroundResource(0);
            day.setTextColor(getResources().getColor(R.color.tap_color));
        }
        mEventSunBoo = mEventMonBoo = mEventTueBoo = mEventWedBoo = mEventThuBoo = mEventFriBoo = mEventSatBoo = false;
        boolean code = false;
        // A one-time event carries a timestamp. Its time of day and weekday are both read from
        // that timestamp in the default time zone.
        if (event.isRemind()) {
            Event_once.setBackgroundResource(R.drawable.my_btn_back);
            Event_once.setTextColor(getResources().getColor(R.color.white));
            Event_Repeat.setBackgroundResource(0);
            Event_Repeat.setTextColor(getResources().getColor(R.color.tap_color));
            // The value is passed to Date, so it is treated as milliseconds since the epoch.
            long times = event.getUnixTimestamp();
            SimpleDateFormat sdfH = new SimpleDateFormat("HH");
            SimpleDateFormat sdfM = new SimpleDateFormat("mm");
            Date date = new Date(times);
            long hours = Long.parseLong(sdfH.format(date));
            long minutes = Long.parseLong(sdfM.format(date));
            // This condition is true for hours 12 to 23, which are shown as PM minus 12. For
            // example, 14 shows "02" PM, 12 shows "00" PM, and 0 shows "00" AM.
            if (hours - 11 > 0) {
                hours -= 12;
                String str = "";
                if (hours < 10) {
                    str = "0" + hours;
                } else {
                    str = "" + hours;
                }
                Event_hour.setText(str);
                code = false;
            } else {
                String str = "";
                if (hours < 10) {
                    str = "0" + hours;
                } else {
                    str = "" + hours;
                }
                Event_hour.setText(str);
                code = true;
            }

            String str = "";
            if (minutes < 10) {
                str = "0" + minutes;
            } else {
                str = "" + minutes;
            }
            Event_minute.setText(str);
            // Selects the one weekday on which the timestamp falls. Together with the clearing
            // above, exactly one day ends up selected, as once mode expects.
            SWitch(event.getUnixTimestamp());
            remind = true;
        } else {
            Event_Repeat.setBackgroundResource(R.drawable.my_btn_back);
            Event_Repeat.setTextColor(getResources().getColor(R.color.white));
            Event_once.setBackgroundResource(0);
            Event_once.setTextColor(getResources().getColor(R.color.tap_color));
            // A repeating event stores its days as the bitmask written by Save, Sunday in bit 0
            // through Saturday in bit 6, and its hour and minute as separate fields.
            Switch(event.getWeek());
            long Hours = event.getHour();
            // Same 24-hour to 12-hour split as the one-time branch: a stored hour of 18 shows "06"
            // with PM.
            if (Hours - 11 > 0) {
                Hours -= 12;
                String str = "";
                if (Hours < 10) {
                    str = "0" + Hours;
                } else {
                    str = "" + Hours;
                }
                Event_hour.setText(str);
                code = false;
            } else {
                Hours = event.getHour();
                String str = "";
                if (Hours < 10) {
                    str = "0" + Hours;
                } else {
                    str = "" + Hours;
                }
                Event_hour.setText(str);
                code = true;
            }

            long Minute = event.getMinute();
            String str = "";
            if (Minute < 10) {
                str = "0" + Minute;
            } else {
                str = "" + Minute;
            }
            Event_minute.setText(str);
            remind = false;
        }
        // The code flag is true when the stored hour was 0 to 11. It sets both the AM/PM highlight
        // and the times flag that Save reads.
        if (code) {
            Event_AM.setBackgroundResource(R.drawable.my_btn_back);
            Event_AM.setTextColor(getResources().getColor(R.color.white));
            Event_PM.setBackgroundResource(0);
            Event_PM.setTextColor(getResources().getColor(R.color.tap_color));
            times = true;
        } else {
            Event_PM.setBackgroundResource(R.drawable.my_btn_back);
            Event_PM.setTextColor(getResources().getColor(R.color.white));
            Event_AM.setBackgroundResource(0);
            Event_AM.setTextColor(getResources().getColor(R.color.tap_color));
            times = false;
        }
    }

    /**
     * Only ever turns one day on and never clears the others. Correct results depend on Event()
     * having cleared every day beforehand.
     */
    public void SWitch(long data) {
        Date dateformat = new Date(data);
        //初始化Calendar日历对象
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(dateformat);
        //获取指定日期转换成星期几(1-7是星期日到星期六
        int mWay = mCalendar.get(Calendar.DAY_OF_WEEK);
        if (mWay == 1) {
            mEventSun.setBackgroundResource(R.drawable.my_btn_back);
            mEventSun.setTextColor(getResources().getColor(R.color.white));
            mEventSunBoo = true;
        } else if (mWay == 2) {
            mEventMon.setBackgroundResource(R.drawable.my_btn_back);
            mEventMon.setTextColor(getResources().getColor(R.color.white));
            mEventMonBoo = true;
        } else if (mWay == 3) {
            mEventTue.setBackgroundResource(R.drawable.my_btn_back);
            mEventTue.setTextColor(getResources().getColor(R.color.white));
            mEventTueBoo = true;
        } else if (mWay == 4) {
            mEventWed.setBackgroundResource(R.drawable.my_btn_back);
            mEventWed.setTextColor(getResources().getColor(R.color.white));
            mEventWedBoo = true;
        } else if (mWay == 5) {
            mEventThu.setBackgroundResource(R.drawable.my_btn_back);
            mEventThu.setTextColor(getResources().getColor(R.color.white));
            mEventThuBoo = true;
        } else if (mWay == 6) {
            mEventFri.setBackgroundResource(R.drawable.my_btn_back);
            mEventFri.setTextColor(getResources().getColor(R.color.white));
            mEventFriBoo = true;
        } else if (mWay == 7) {
            mEventSat.setBackgroundResource(R.drawable.my_btn_back);
            mEventSat.setTextColor(getResources().getColor(R.color.white));
            mEventSatBoo = true;
        }
    }

    /**
     * Decodes the repeat mask: each set bit selects its day, and bits above 6 are ignored. For
     * example, 42 selects Monday, Wednesday and Friday. Days are only turned on here, never off.
     */
    public void Switch(long week1) {
        if ((week1 & 0x1 << 0) == 0x1) {
            mEventSun.setBackgroundResource(R.drawable.my_btn_back);
            mEventSun.setTextColor(getResources().getColor(R.color.white));
            mEventSunBoo = true;
        }
        if ((week1 & 0x1 << 1) == 0x1 << 1) {
            mEventMon.setBackgroundResource(R.drawable.my_btn_back);
            mEventMon.setTextColor(getResources().getColor(R.color.white));
            mEventMonBoo = true;
        }
        if ((week1 & 0x1 << 2) == 0x1 << 2) {
            mEventTue.setBackgroundResource(R.drawable.my_btn_back);
            mEventTue.setTextColor(getResources().getColor(R.color.white));
            mEventTueBoo = true;
        }
        if ((week1 & 0x1 << 3) == 0x1 << 3) {
            mEventWed.setBackgroundResource(R.drawable.my_btn_back);
            mEventWed.setTextColor(getResources().getColor(R.color.white));
            mEventWedBoo = true;
        }
        if ((week1 & 0x1 << 4) == 0x1 << 4) {
            mEventThu.setBackgroundResource(R.drawable.my_btn_back);
            mEventThu.setTextColor(getResources().getColor(R.color.white));
            mEventThuBoo = true;
        }
        if ((week1 & 0x1 << 5) == 0x1 << 5) {
            mEventFri.setBackgroundResource(R.drawable.my_btn_back);
            mEventFri.setTextColor(getResources().getColor(R.color.white));
            mEventFriBoo = true;
        }
        if ((week1 & 0x1 << 6) == 0x1 << 6) {
            mEventSat.setBackgroundResource(R.drawable.my_btn_back);
            mEventSat.setTextColor(getResources().getColor(R.color.white));
            mEventSatBoo = true;
        }
    }
}
