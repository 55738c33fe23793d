/*
 * Shows the alarm reminders held on the CL880 wearable and lets the user switch, edit or add them.
 * Each resume rebuilds the list with one placeholder row, binds a new adapter, then asks the
 * device for the switch states and the alarm times. The device answers through callbacks that fill
 * AlarmClock and insert events ahead of the placeholder. Clicks pass the chosen event, its index
 * and AlarmClock to UPEventReminderActivity through fields on the wear manager, while a countdown
 * timer redraws switched-on rows during the visible period.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.EventAdapter;
import com.zaldafen.x_fitness_app.adapter.callback.EventClick;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmClockReminderCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmUTCTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.AlarmtimeCallback;
import com.zaldafen.x_fitness_app.entity.Event;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventReminderActivity extends BaseActivity implements EventClick, AlarmClockReminderCallback, AlarmtimeCallback, AlarmUTCTimeCallback {

    private TextView mTvToTitle;
    private View mImgToBack;
    private ManagerServer managerServer;
    private CL880WearManager cl880WearManager;

    private RecyclerView Event_View;
    private EventAdapter eventAdapter;
    private List<Event> events;
    /**
     * Seven booleans as sent by the device; entry n-1 is read as the switch of alarm index n and
     * is shared with the edit screen.
     */
    private List<Boolean> AlarmClock;
    /**
     * Caps how many rows the timer looks at per tick.
     */
    private int len = 8;
    /**
     * Filled only by max(), which appends and never clears it.
     */
    private List<Integer> list = new ArrayList<>();

    // Refreshes switched-on events every 5 seconds; the last entry of events is the "add" item and is skipped
    private CountDownTimer countDownTimer = new CountDownTimer(24*60*60*1000, 5 * 1000) {
        @Override
        public void onTick(long l) {
            // The break keeps i below events.size()-1; with three alarms the size is 4, so i runs
            // 0 to 2.
            for (int i = 0; i < len; i++) {
                if (i > events.size() - 2)
                    break;
                Event e = events.get(i);
                if (e.getSw()) {
                    if (e.isRemind()) {
                        // getTime() is now truncated to whole seconds, so a reminder row keeps
                        // redrawing only while more than one minute remains before its timestamp.
                        if(e.getUnixTimestamp() - getTime() > 60*1000) {
                            eventAdapter.notifyItemChanged(i);
                        }
                    } else {
                        eventAdapter.notifyItemChanged(i);
                    }
                }
            }

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * One slot per alarm index 1 to 7; a slot holds its own number once that alarm arrives, and an
     * empty slot is free for SeekIndex().
     */
    private String[] indexStr = {"", "", "", "", "", "", ""};

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.connect_event_reminder);
        mTvToTitle.setVisibility(View.VISIBLE);

        managerServer = ManagerServer.getInstance(this);
        cl880WearManager = managerServer.mCL880WearManager;
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Event_View = findViewById(R.id.Event_View);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The three device callbacks all land on this activity; onDestroy passes null to the same
        // add methods.
        cl880WearManager.addAlarmClockReminderCallback(this);
        cl880WearManager.addAlarmtimeCallback(this);
        cl880WearManager.addAlarmUTCTimeCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lists are rebuilt from scratch on each resume, so returning from the edit screen reloads
        // the device data; the placeholder goes in first so arriving alarms are inserted before
        // it.
        events = new ArrayList<>();
        AlarmClock = new ArrayList<>();
        events.add(new Event());
        initBleConnect_devices();
        // The time callbacks read AlarmClock by index, so the switch list is requested first.
        cl880WearManager.get_alarm_switch();
        cl880WearManager.get_Alarm_time();
        // The placeholder makes this condition hold on every resume; the timer is cancelled again
        // in onPause.
        if (events.size() > 0) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cl880WearManager.addAlarmClockReminderCallback(null);
        cl880WearManager.addAlarmtimeCallback(null);
        cl880WearManager.addAlarmUTCTimeCallback(null);
    }

    public void initBleConnect_devices() {
        // The adapter wraps the same events list, so later inserts need only a notify call.
        eventAdapter = new EventAdapter(events, this, this);
        Event_View.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Zeroing every duration and change animation lets the five-second notifyItemChanged calls
        // redraw rows in place.
        Event_View.getItemAnimator().setAddDuration(0);
        Event_View.getItemAnimator().setChangeDuration(0);
        Event_View.getItemAnimator().setMoveDuration(0);
        Event_View.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) Event_View.getItemAnimator()).setSupportsChangeAnimations(false);
        Event_View.setAdapter(eventAdapter);
    }

    @Override
    public void onEventClick(int i) {
        runOnUiThread(() -> {
            Event event = events.get(i);
            // The edit screen is handed the event, its device index and the switch list through
            // manager fields rather than the Intent.
            cl880WearManager.event = event;
            cl880WearManager.eIndex = (int) event.getIndex();
            cl880WearManager.AlarmClock = AlarmClock;
            startActivity(new Intent(this, UPEventReminderActivity.class));
        });
    }

    @Override
    public void onEventAdd() {
        runOnUiThread(() -> {
            cl880WearManager.event = null;
            // A new alarm takes the first free 1-based slot.
            cl880WearManager.eIndex = SeekIndex();
            cl880WearManager.AlarmClock = AlarmClock;
            startActivity(new Intent(this, UPEventReminderActivity.class));
        });
    }

    @Override
    public void onEventSw(long index, boolean sw, int i) {
        runOnUiThread(() -> {
            // index is 1-based, hence the minus one; the whole mask is then resent, e.g. alarms 1
            // and 3 on gives 0b101 = 5.
            AlarmClock.set((int) index - 1, sw);
            Event event = events.get(i);
            event.setSw(sw);
            events.set(i, event);
            eventAdapter.notifyItemChanged(i);
            cl880WearManager.set_alarm_switch(upAlarm());
        });
    }

    @Override
    public void onAlarmClockReminderReceived(BluetoothDevice device, boolean sun, boolean mon, boolean tue, boolean wed, boolean thu, boolean fri, boolean sat) {
        runOnUiThread(() -> {
            // AlarmClock is empty after onResume, so one reply fills exactly seven entries; a
            // second reply appends seven more and only the first seven are read.
            AlarmClock.add(sun);
            AlarmClock.add(mon);
            AlarmClock.add(tue);
            AlarmClock.add(wed);
            AlarmClock.add(thu);
            AlarmClock.add(fri);
            AlarmClock.add(sat);
        });
    }

    @Override
    public void onAlarmUTCTimeReceived(BluetoothDevice device, long index, String utc, long unixTimestamp, String timeString) {
        runOnUiThread(() -> {
            int i = (int) index;
            boolean isUTC = utc.equals("UTC");
            // Marks this slot as taken so SeekIndex() skips it.
            indexStr[i - 1] = "" + i;
            // A timestamp-based event: hour, minute and second are zero.
            Event event = new Event(timeString, unixTimestamp, 0, 0, 0, AlarmClock.get(i - 1), isUTC, index, "");
            // Inserting at size-1 keeps the placeholder last, e.g. [A, +] becomes [A, B, +].
            events.add(events.size() - 1, event);
            eventAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onAlarmtimeReceived(BluetoothDevice device, long hour, long minute, long index, String utc, long second, String nameString) {
        runOnUiThread(() -> {
            int i = (int) index;
            boolean isUTC = utc.equals("UTC");
            indexStr[i - 1] = "" + i;
            // A clock-time event: the timestamp is zero and the name comes from the device.
            Event event = new Event(nameString, 0, hour, minute, second, AlarmClock.get(i - 1), isUTC, index, "");
            events.add(events.size() - 1, event);
            eventAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_event_reminder;
    }

    // Packs the seven alarm switches into a bitmask, entry n at bit n
    private long upAlarm() {
        // Example: entries 0 and 2 true gives 1 | 4 = 5.
        long result = 0;
        if (AlarmClock.get(6))
            result |= 1L << 6;
        if (AlarmClock.get(5))
            result |= 1L << 5;
        if (AlarmClock.get(4))
            result |= 1L << 4;
        if (AlarmClock.get(3))
            result |= 1L << 3;
        if (AlarmClock.get(2))
            result |= 1L << 2;
        if (AlarmClock.get(1))
            result |= 1L << 1;
        if (AlarmClock.get(0))
            result |= 1L << 0;

        return result;
    }

    public int SeekIndex() {
        // Counts slots up to and including the first empty one, giving its 1-based number;
        // ["1","2","",...] returns 3, and a full array returns 7.
        int len = 0;
        for (String s : indexStr) {
            len++;
            if (s.equals("")) {
                break;
            }
        }
        return len;
    }

    private long getTime() {
        Date date = new Date();
        // Formatting then parsing drops the milliseconds, giving local now rounded down to the
        // second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);
        long times = 0;
        try {
            times = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return times;
    }

    public void max(long reminderswitch) {
        // Bits 1 to 6 append 1 to 6 and bit 0 appends 7; a mask of 67 (bits 0, 1, 6) appends 1, 6,
        // 7.
        if ((reminderswitch & 2) == 2) {
            list.add(1);
        }
        if ((reminderswitch & 4) == 4) {
            list.add(2);
        }
        if ((reminderswitch & 8) == 8) {
            list.add(3);
        }
        if ((reminderswitch & 16) == 16) {
            list.add(4);
        }
        if ((reminderswitch & 32) == 32) {
            list.add(5);
        }
        if ((reminderswitch & 64) == 64) {
            list.add(6);
        }
        if ((reminderswitch & 1) == 1) {
            list.add(7);
        }
    }

    private String getCurrentTime(long currentTime) {
        Date date = new Date();
        // Starts from today's local midnight and adds currentTime milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date);
        long times = 0;
        try {
            times = sdf.parse(time).getTime() + currentTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date current_date = new Date(times);
        SimpleDateFormat hour = new SimpleDateFormat("HH");
        SimpleDateFormat minute = new SimpleDateFormat("mm");
        // Parsing the formatted text as a number drops leading zeros, so 05 becomes 5.
        long hour_time = Long.valueOf(hour.format(current_date));
        long minute_time = Long.valueOf(minute.format(current_date));
        // Whole days in the offset; e.g. 90,000,000 ms is day 1, hour 1, minute 0, formatted with
        // timeformat1.
        long day = currentTime / (1000 * 60 * 60 * 24);
        if (day > 0) {
            return String.format(getResources().getString(R.string.timeformat1), "" + day, "" + hour_time, "" + minute_time);
        } else {
            return String.format(getResources().getString(R.string.timeformat), "" + hour_time, "" + minute_time);
        }
    }

    public boolean current(long reminderswitch, long time) {
        // time values 2 to 7 test bits 1 to 6 and time 0 tests bit 0; time 1 or any other value
        // returns false, e.g. mask 4 with time 3 returns true.
        if ((reminderswitch & 2) == 2 && time == 2)
            return true;
        if ((reminderswitch & 4) == 4 && time == 3)
            return true;
        if ((reminderswitch & 8) == 8 && time == 4)
            return true;
        if ((reminderswitch & 16) == 16 && time == 5)
            return true;
        if ((reminderswitch & 32) == 32 && time == 6)
            return true;
        if ((reminderswitch & 64) == 64 && time == 7)
            return true;
        if ((reminderswitch & 1) == 1 && time == 0)
            return true;
        return false;
    }

    public long min(long reminderswitch) {
        // Returns the lowest set bit among bits 1 to 6 as its own number, else 7 when only bit 0
        // is set, else 0; mask 65 (bits 0, 6) returns 6.
        if ((reminderswitch & 2) == 2) {
            return 1;
        }
        if ((reminderswitch & 4) == 4) {
            return 2;
        }
        if ((reminderswitch & 8) == 8) {
            return 3;
        }
        if ((reminderswitch & 16) == 16) {
            return 4;
        }
        if ((reminderswitch & 32) == 32) {
            return 5;
        }
        if ((reminderswitch & 64) == 64) {
            return 6;
        }
        if ((reminderswitch & 1) == 1) {
            return 7;
        }
        return 0;
    }

    public long getWeek(int time) {
        // Maps 1 to 7 and 2 to 7 down to 1 to 6, matching the day numbers of max() and min();
        // anything else gives 0.
        if (time == 1)
            return 7;
        if (time == 2)
            return 1;
        if (time == 3)
            return 2;
        if (time == 4)
            return 3;
        if (time == 5)
            return 4;
        if (time == 6)
            return 5;
        if (time == 7)
            return 6;
        return 0;
    }
}
