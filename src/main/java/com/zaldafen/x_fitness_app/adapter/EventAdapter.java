/*
 * Shows a list of events as rows with a title, an on/off switch, the selected days and, when
 * switched on, the time left until the event next comes due. User actions flow out through
 * EventClick: switch changes, row taps and taps on the add row are reported, while the delete icon
 * removes the entry from the shared list itself. Binding computes the countdown either from a
 * one-off timestamp or from a weekday bitmask plus hour and minute. Helper methods convert between
 * Calendar day numbers (Sunday first) and a Monday-first 1 to 7 numbering. The last list entry is
 * drawn as the add row, and at most seven rows are shown.
 */
package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.callback.EventClick;
import com.zaldafen.x_fitness_app.entity.Event;
import com.zaldafen.x_fitness_app.utils.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        //事件名称
        private EditText mEventEdi;
        //事件开关
        private SwitchButton mEventSw;
        //事件时间
        private TextView Event_date;
        //事件删除
        private ImageView Event_delete;

        /**
         * Container for the normal event content; hidden on the add row.
         */
        private View mEventView;
        /**
         * Add-event area; made visible only on the last row.
         */
        private View addEventView;

        /**
         * Icon whose tint reflects the event's switch state.
         */
        private ImageView titleIoc;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mEventEdi = view.findViewById(R.id.event_edi);
            mEventSw = view.findViewById(R.id.event_sw);
            Event_date = view.findViewById(R.id.Event_date);
            Event_delete = view.findViewById(R.id.Event_delete);
            titleIoc = view.findViewById(R.id.title_ioc);
            mEventView = view.findViewById(R.id.event_view);
            addEventView = view.findViewById(R.id.add_event_view);
        }
    }

    private List<Event> list;
    private EventClick eventClick;
    private Context context;

    /**
     * The list is stored by reference, so deletions made here change the caller's list too.
     */
    public EventAdapter(List<Event> list, EventClick eventClick, Context context) {
        this.list = list;
        this.eventClick = eventClick;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Changes not made by a press are ignored, so setChecked in onBindViewHolder does not
        // report the stored state back as a user change.
        holder.mEventSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {// 若不是手动点击SwitchButton，则不做操作
                    return;
                }
                int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                Event event = list.get(position);
                if (isChecked) {
                    holder.titleIoc.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_btn)));
                } else {
                    holder.titleIoc.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.event_title)));
                }
                // Reports both the event's getIndex value and the row position, together with the
                // new switch state.
                eventClick.onEventSw(event.getIndex(), isChecked, position);
            }
        });
        //添加事件
        holder.addEventView.setOnClickListener(view1 -> eventClick.onEventAdd());
        //删除事件
        holder.Event_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                // Removal goes straight to the shared list and only notifies this adapter; no
                // EventClick method is called.
                list.remove(position);
                notifyItemRemoved(position);
            }
        });
        //事件详情
        holder.view.setOnClickListener(view1 -> {
            int position = holder.getAdapterPosition();
            if (position == -1) {
                return;
            }
            eventClick.onEventClick(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each holder is bound only once, which matters because the add-row branch can return
        // without setting any visibility.
        holder.setIsRecyclable(false);
        // The final list entry is rendered as the add row, so its event data is never shown.
        if (list.size() - 1 == position) {
            //事件添加影藏
            if (list.size() == 8) {
                return;
            }
            holder.mEventView.setVisibility(View.GONE);
            holder.addEventView.setVisibility(View.VISIBLE);
        } else {
            holder.mEventView.setVisibility(View.VISIBLE);
            holder.addEventView.setVisibility(View.GONE);
            Event event = list.get(position);
            //事件开关
            holder.mEventSw.setChecked(event.getSw());
            holder.mEventEdi.setText(event.getTitle());
            //图标颜色
            if (event.getSw()) {
                holder.titleIoc.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.btn_start_color)));
            } else {
                holder.titleIoc.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.event_title)));
            }
            if (event.isRemind()) {
                // One-off events: the timestamp is read as epoch milliseconds, and
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
                Date date = new Date(event.getUnixTimestamp());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int day = cal.get(Calendar.DAY_OF_WEEK);
                String mDate = "";
                if (day == 1) {
                    mDate = "\t" + context.getResources().getText(R.string.Sun);
                } else if (day == 2) {
                    mDate = "\t" + context.getResources().getText(R.string.Mon);
                } else if (day == 3) {
                    mDate = "\t" + context.getResources().getText(R.string.Tue);
                } else if (day == 4) {
                    mDate = "\t" + context.getResources().getText(R.string.Wed);
                } else if (day == 5) {
                    mDate = "\t" + context.getResources().getText(R.string.Thu);
                } else if (day == 6) {
                    mDate = "\t" + context.getResources().getText(R.string.Fri);
                } else if (day == 7) {
                    mDate = "\t" + context.getResources().getText(R.string.Sat);
                }
                if (event.getSw()) {
                    // Time left in milliseconds; it is appended only when more than a minute
                    // remains, so past or imminent events show the day alone.
                    long time = event.getUnixTimestamp() - getTime();
                    Log.d("", "onBindViewHolder: " + time);
                    if (time > 60 * 1000) {
                        mDate += "\t|\t" + getCurrentTime(time);
                    }
                }
                holder.Event_date.setText(mDate);
            } else {
                // Repeating events: bit 0 of the mask is Sunday and bits 1 to 6 are Monday to
                // Saturday, and days are listed from Sunday on. For example, a mask of 34 (bits 1
                // and 5) gives Mon then Fri.
                long week = event.getWeek();
                String mDate = "";
                if ((week & 1 << 0) == 1 << 0) {
                    mDate = "\t" + context.getResources().getText(R.string.Sun);
                }
                if ((week & 1 << 1) == 1 << 1) {
                    mDate += "\t" + context.getResources().getText(R.string.Mon);
                }
                if ((week & 1 << 2) == 1 << 2) {
                    mDate += "\t" + context.getResources().getText(R.string.Tue);
                }
                if ((week & 1 << 3) == 1 << 3) {
                    mDate += "\t" + context.getResources().getText(R.string.Wed);
                }
                if ((week & 1 << 4) == 1 << 4) {
                    mDate += "\t" + context.getResources().getText(R.string.Thu);
                }
                if ((week & 1 << 5) == 1 << 5) {
                    mDate += "\t" + context.getResources().getText(R.string.Fri);
                }
                if ((week & 1 << 6) == 1 << 6) {
                    mDate += "\t" + context.getResources().getText(R.string.Sat);
                }
                if (event.getSw()) {
                    Date date = new Date();// repeating alarms have no timestamp: today
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    // First case: today is a selected day and the set time is still ahead, so the
                    // target is today's local midnight plus the event's hour and minute.
                    if (current(week, day) && getHM(event.getHour(), event.getMinute())) {
                        long l = 0;
                        String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        try {
                            // Midnight comes from formatting today as a date and parsing it back;
                            // if parsing fails, l stays 0, the difference below is negative and
                            // nothing is appended.
                            l = new SimpleDateFormat("yyyy-MM-dd").parse(date1).getTime() + (event.getHour() * 60L + event.getMinute()) * 60L * 1000L;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Log.d("", "onBindViewHolder: " + l);
                        l = l - getTime();
                        if (l > 60 * 1000) {
                            mDate += "\t|\t" + getCurrentTime(l);
                        }
                    } else {
                        //转换为1-7表示的星期
                        long w = getWeek(day);
                        //收集本事件选中的星期
                        lists.clear();
                        // Clearing just before this call is required because max only appends. For
                        // today Tuesday (w 2) with Monday and Friday selected, lists is [1, 5] and
                        // the loop picks 5, giving i = 3.
                        max(week);
                        //lists中为1-7 代表的是星期 获取值比当前值大的那一个
                        long i = 0;
                        for (int i1 = 0; i1 < lists.size(); i1++) {
                            if (w < lists.get(i1)) {
                                i = lists.get(i1) - w;
                                break;
                            }
                        }
                        //i大于0 说明本周内还有之后的日期
                        boolean b = i > 0;
                        if (b) {
                            long time = 0;
                            String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            try {
                                // The target is local midnight plus i whole days plus the event's
                                // hour and minute; unlike the same-day case, the result is
                                // appended without the one-minute check.
                                time = new SimpleDateFormat("yyyy-MM-dd").parse(date1).getTime() + i * 24 * 60 * 60 * 1000 + (event.getHour() * 60L + event.getMinute()) * 60L * 1000L;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            time = time - getTime();
                            mDate += "\t|\t" + getCurrentTime(time);
                        } else {
                            //否则表示进入下周
                            long min = min(week);
                            long a = 7 - w;// days left this week, 0-6
                            long time = 0;
                            String date1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            try {
                                // Next week: the days left in this week plus the first selected
                                // day. For today Friday (w 5) with only Monday selected, a = 2 and
                                // min = 1, so the target is 3 days ahead; if the only selected day
                                // is today and its time has passed, a + min is 7.
                                time = new SimpleDateFormat("yyyy-MM-dd").parse(date1).getTime() + a * 24 * 60 * 60 * 1000 + min * 24 * 60 * 60 * 1000 + (event.getHour() * 60L + event.getMinute()) * 60L * 1000L;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            time = time - getTime();
                            Log.d("", "time: " + time);
                            mDate += "\t|\t" + getCurrentTime(time);
                        }
                    }
                }
                holder.Event_date.setText(mDate);
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most seven rows are reported, whatever the list size.
        if (list.size() < 7) {
            if (list == null) {
                return 0;
            }
            return list.size();
        } else {
            return 7;
        }
    }

    /**
     * Turns a duration in milliseconds into text. It adds the duration to today's local midnight
     * and reads that instant's hour and minute, which gives the duration's hours and minutes
     * modulo one day, while day is whole days by integer division. For 26 h 5 min, midnight plus
     * the duration is 02:05 tomorrow, so day 1, hour 2 and minute 5 go into timeformat1; under a
     * day, timeformat gets the hour and minute only.
     */
    private String getCurrentTime(long time) {
        Date date = new Date();
        SimpleDateFormat a = new SimpleDateFormat("yyyy-MM-dd");
        String str1 = a.format(date);
        long l = 0;
        try {
            l = a.parse(str1).getTime() + time;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date(l);
        SimpleDateFormat hour = new SimpleDateFormat("HH");
        SimpleDateFormat minute = new SimpleDateFormat("mm");
        long longHour = Long.valueOf(hour.format(date1));
        long longMinute = Long.valueOf(minute.format(date1));
        long day = time / (24 * 60 * 60 * 1000);
        String timeSource;
        if (day > 0) {
            timeSource = String.format(context.getResources().getString(R.string.timeformat1), day + "", longHour + "", longMinute + "");
        } else {
            timeSource = String.format(context.getResources().getString(R.string.timeformat), longHour + "", longMinute + "");
        }
        return timeSource;
    }

    /**
     * Current time truncated to whole seconds by formatting and re-parsing; returns 0 if parsing
     * fails.
     */
    private long getTime() {
        Date date = new java.util.Date();
        SimpleDateFormat a = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str1 = a.format(date);
        long l = 0;
        try {
            l = a.parse(str1).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Scratch list shared by all bindings, filled by max with Monday-first day numbers in
     * ascending order.
     */
    private List<Integer> lists = new ArrayList<>();

    /**
     * @Description 将选定的星期（周一为1，周日为7）加入lists
     */
    public void max(long week) {
        // Sunday is checked last so it is added as 7 after Saturday's 6, which keeps lists
        // ascending; for example, a mask of 65 (bits 0 and 6) yields [6, 7].
        if ((week & 1 << 1) == 1 << 1) {
            lists.add(1);
        }
        if ((week & 1 << 2) == 1 << 2) {
            lists.add(2);
        }
        if ((week & 1 << 3) == 1 << 3) {
            lists.add(3);
        }
        if ((week & 1 << 4) == 1 << 4) {
            lists.add(4);
        }
        if ((week & 1 << 5) == 1 << 5) {
            lists.add(5);
        }
        if ((week & 1 << 6) == 1 << 6) {
            lists.add(6);
        }
        if ((week & 1 << 0) == 1 << 0) {
            lists.add(7);
        }
    }

    /**
     * True only when the given hour and minute are strictly later than the current hour and
     * minute: at 08:30, the values 08:31 and 09:00 give true, while 08:30 and 08:29 give false.
     */
    public boolean getHM(long hour, long minute) {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long hour1 = cal.get(Calendar.HOUR_OF_DAY);
        long minute1 = cal.get(Calendar.MINUTE);
        return hour1 < hour || (hour1 == hour && minute > minute1);
    }

    /**
     * @return boolean
     * @Description 判断是否为当天
     */
    public boolean current(long week, long d) {
        // d is a Calendar day number, Sunday 1 to Saturday 7, so the test amounts to checking bit
        // d - 1 of the mask; for example, d 4 (Wednesday) needs bit 3.
        if ((week & 1 << 1) == 1 << 1 && d == 2) {
            return true;
        }
        if ((week & 1 << 2) == 1 << 2 && d == 3) {
            return true;
        }
        if ((week & 1 << 3) == 1 << 3 && d == 4) {
            return true;
        }
        if ((week & 1 << 4) == 1 << 4 && d == 5) {
            return true;
        }
        if ((week & 1 << 5) == 1 << 5 && d == 6) {
            return true;
        }
        if ((week & 1 << 6) == 1 << 6 && d == 7) {
            return true;
        }
        if ((week & 1 << 0) == 1 << 0 && d == 1) {
            return true;
        }
        return false;
    }

    /**
     * @return long
     * @Description 获取星期格式
     */
    public long getWeek(int w) {
        // Converts Calendar numbering (Sunday 1) to Monday-first numbering (Sunday 7): 1 becomes
        // 7, and 2 to 7 become 1 to 6; any other value gives 0.
        if (w == 1) {
            return 7;
        }
        if (w == 2) {
            return 1;
        }
        if (w == 3) {
            return 2;
        }
        if (w == 4) {
            return 3;
        }
        if (w == 5) {
            return 4;
        }
        if (w == 6) {
            return 5;
        }
        if (w == 7) {
            return 6;
        }
        return 0;
    }

    /**
     * @Description 获取选定日期中最小的星期并返回
     */
    public long min(long week) {
        // Returns the earliest selected day in Monday-first numbering, so Sunday counts only when
        // no other day is set, and an empty mask gives 0. A mask of 33 (bits 0 and 5) returns 5.
        if ((week & 1 << 1) == 1 << 1) {
            return 1;
        }
        if ((week & 1 << 2) == 1 << 2) {
            return 2;
        }
        if ((week & 1 << 3) == 1 << 3) {
            return 3;
        }
        if ((week & 1 << 4) == 1 << 4) {
            return 4;
        }
        if ((week & 1 << 5) == 1 << 5) {
            return 5;
        }
        if ((week & 1 << 6) == 1 << 6) {
            return 6;
        }
        if ((week & 1 << 0) == 1 << 0) {
            return 7;
        }
        return 0;
    }
}
