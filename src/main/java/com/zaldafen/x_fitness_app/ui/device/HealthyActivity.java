/*
 * Screen for a wearable's sedentary and drink-water reminders, driven through CL880WearManager:
 * two on/off switches, plus a morning range, an afternoon range and a repeat interval for each
 * reminder. On setup it asks the device for the switch state and both schedules, and the three
 * callback methods copy the answers into the views on the UI thread. The views' text is the only
 * store of the settings. The pickers write "HH:mm-HH:mm" or "NMin" strings into the labels, and
 * the save button parses those strings back into numbers for setSedentaryTime and
 * setDrinkWaterTime before closing. The fields start and end carry one range between a click
 * handler and the two chained picker dialogs it opens.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.DrinkWaterTimeCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.HealthAlertCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SedentaryReminderCallback;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.SwitchButton;
import com.zaldafen.x_fitness_app.utils.WheelView;
import com.donkingliang.consecutivescroller1.widget.DatePickDialog;
import com.donkingliang.consecutivescroller1.widget.OnSureLisener;
import com.donkingliang.consecutivescroller1.widget.bean.DateType;
import com.google.android.material.textview.MaterialTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the listener for all three device replies (switch state, drink-water schedule, sedentary
 * schedule), so each reply can refill its own views.
 */
public class HealthyActivity extends BaseActivity implements HealthAlertCallback, SedentaryReminderCallback,
        DrinkWaterTimeCallback {
    private Button event_save;
    private CL880WearManager cl880WearManager;
    private ManagerServer managerServer;
    private TextView mTvToTitle;
    private View mImgToBack;
    private SwitchButton mDrinkingSwitch;
    private SwitchButton mSedentarySwitch;
    private RelativeLayout mTimeIntervalLayout;
    private RelativeLayout mTimeIntervalLayout1;
    /**
     * Shared by both TimePickerView builders only to preset the wheel's hour and minute; each
     * builder overwrites it before use.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Start-time picker; pvTime1 is the end-time picker, built only after a start time is chosen
     * so it opens on the range's old end.
     */
    private TimePickerView pvTime;
    private TimePickerView pvTime1;

    private MaterialTextView mTvDrinkingAm;
    private MaterialTextView mTvDrinkingPm;
    private MaterialTextView mTvSedentaryAm;
    private MaterialTextView mTvSedentaryPm;
    private MaterialTextView mTvSedentaryTimeInterval_min;
    private MaterialTextView mDrinkingTimeInterval;
    private RelativeLayout Drinking_AM_cl;
    private RelativeLayout Drinking_PM_cl;
    private RelativeLayout Sedentary_AM_cl;
    private RelativeLayout Sedentary_PM_cl;
    /**
     * Wheel entries for both interval dialogs, filled by initData1; position i holds "(i+30)Min".
     */
    private ArrayList<String> numberlist = new ArrayList<>();
    /**
     * Last item reported by the wheel listener; cleared at the start of each choice dialog and
     * written to the label on OK.
     */
    private String selectText = "";
    /**
     * Halves of the range being edited. start is replaced when the first picker is confirmed, and
     * end keeps the label's old value until the second picker is confirmed.
     */
    private String start = "";
    private String end = "";
    /**
     * Separator between start and end in range labels; the save parsers expect it at index 5.
     */
    private String txt = "-";

    @Override
    protected int layoutId() {
        return R.layout.activity_healthy;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_healthy);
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
        mSedentarySwitch = findViewById(R.id.sedentary_switch);
        mSedentarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setChecked calls made from code (as in onHealthAlertReceived) do not press the
                // button, so they return here and don't echo the device's own state back to it.
                if(!compoundButton.isPressed()){
                    return;
                }

                // Bit 0x02 is sedentary and 0x01 is drinking, and both switches are read, so every
                // press sends the full state: both on gives 3, drinking only gives 1, both off
                // gives 0.
                long switch_on = 0;
                if(mSedentarySwitch.isChecked())
                    switch_on |= 0x02;

                if(mDrinkingSwitch.isChecked())
                    switch_on |= 0x01;

                cl880WearManager.set_health_switch(switch_on);
            }
        });
        // The sedentary listener above reads mDrinkingSwitch; it is assigned here, before any
        // press can reach that listener.
        mDrinkingSwitch = findViewById(R.id.drinking_switch);
        mDrinkingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!compoundButton.isPressed()){
                    return;
                }

                // Same mask as the sedentary listener, so the order of the presses never changes
                // what is sent.
                long switch_on = 0;
                if(mSedentarySwitch.isChecked())
                    switch_on |= 0x02;

                if(mDrinkingSwitch.isChecked())
                    switch_on |= 0x01;

                cl880WearManager.set_health_switch(switch_on);
            }
        });
        mTimeIntervalLayout1 = findViewById(R.id.time_interval_layout1);
        mTimeIntervalLayout = findViewById(R.id.time_interval_layout);
        mTvSedentaryAm = findViewById(R.id.tv_sedentary_am);
        mTvSedentaryPm = findViewById(R.id.tv_sedentary_pm);
        mTvSedentaryTimeInterval_min = findViewById(R.id.tv_sedentary_time_interval_min);
        mTvDrinkingAm = findViewById(R.id.tv_drinking_am);
        mTvDrinkingPm = findViewById(R.id.tv_drinking_pm);
        mDrinkingTimeInterval = findViewById(R.id.tv_drinking_time_interval);
        Drinking_AM_cl = findViewById(R.id.Drinking_AM_cl);
        Drinking_PM_cl = findViewById(R.id.Drinking_PM_cl);
        Sedentary_AM_cl = findViewById(R.id.Sedentary_AM_cl);
        Sedentary_PM_cl = findViewById(R.id.Sedentary_PM_cl);
        // Splits the label at the first '-': "08:00-12:00" gives start "08:00" and end "12:00".
        // The morning labels pass true to the picker and the afternoon labels pass false.
        Drinking_AM_cl.setOnClickListener(view -> {
            String range=mTvDrinkingAm.getText().toString().trim();
            this.start=range.substring(0,range.indexOf("-"));
            this.end=range.substring(range.indexOf("-")+1,range.length());
            showDatePickDialog(DateType.TYPE_HM,mTvDrinkingAm,this.start,this.end,true);
        });
        Drinking_PM_cl.setOnClickListener(view -> {
            String range=mTvDrinkingPm.getText().toString().trim();
            this.start=range.substring(0,range.indexOf("-"));
            this.end=range.substring(range.indexOf("-")+1,range.length());
            showDatePickDialog(DateType.TYPE_HM,mTvDrinkingPm,this.start,this.end,false);
        });
        Sedentary_AM_cl.setOnClickListener(view -> {
            String range=mTvSedentaryAm.getText().toString().trim();
            this.start=range.substring(0,range.indexOf("-"));
            this.end=range.substring(range.indexOf("-")+1,range.length());
            showDatePickDialog(DateType.TYPE_HM,mTvSedentaryAm,this.start,this.end,true);
        });
        Sedentary_PM_cl.setOnClickListener(view -> {
            String range=mTvSedentaryPm.getText().toString().trim();
            this.start=range.substring(0,range.indexOf("-"));
            this.end=range.substring(range.indexOf("-")+1,range.length());
            showDatePickDialog(DateType.TYPE_HM,mTvSedentaryPm,this.start,this.end,false);
        });
        // Both interval rows share numberlist and the same index rule.
        mTimeIntervalLayout1.setOnClickListener(view -> {
            String time=mTvSedentaryTimeInterval_min.getText().toString().trim();
            // Turns the label into a wheel position: "45Min" gives 45 - 30 = 15, the position of
            // "45Min" in numberlist. Values under 30 fall back to position 0.
            int index = Integer.parseInt(time.substring(0,time.indexOf("M")))-30;
            showDialog(mTvSedentaryTimeInterval_min,numberlist,index>=0?index:0);
        });
        mTimeIntervalLayout.setOnClickListener(view -> {
            String time=mDrinkingTimeInterval.getText().toString().trim();
            int index = Integer.parseInt(time.substring(0,time.indexOf("M")))-30;
            showDialog(mDrinkingTimeInterval,numberlist,index>=0?index:0);
        });
        event_save = findViewById(R.id.healthy_save);
        // Both schedules are sent from the labels' current text before the screen closes; the
        // switches are not sent here because each press already sent them.
        event_save.setOnClickListener(v -> {
            sendSedentarySettings();
            sendDrinkWaterSettings();
            finish();
        });
        // Only requests; the answers come back through onHealthAlertReceived,
        // onDrinkWaterTimeReceived and onSedentaryReminderReceived.
        cl880WearManager.get_health_switch();
        cl880WearManager.getDrinkWaterTime();
        cl880WearManager.getSedentaryTime();
        // Fills the interval list before either interval row can be tapped.
        initData1();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers this activity for the replies that the requests in initUI produce.
        cl880WearManager.addHealthAlertCallback(this);
        cl880WearManager.addSedentaryReminderCallback(this);
        cl880WearManager.addDrinkWaterTimeCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the same three registration methods as initData, this time with null.
        cl880WearManager.addHealthAlertCallback(null);
        cl880WearManager.addSedentaryReminderCallback(null);
        cl880WearManager.addDrinkWaterTimeCallback(null);
    }

    /**
     * Reads the hour and minute from fixed positions of an "HH:mm" string ("07:30" gives 7 and 30)
     * and builds a start picker whose confirm updates the label and chains into the end picker.
     */
    private void initTimePickerView(MaterialTextView tv,String startTime,String endTime ){
        int start_h = Integer.parseInt(startTime.substring(0,2));
        int start_m = Integer.parseInt(startTime.substring(3,5));

        // The date is only a carrier for hour and minute. Calendar months are zero-based, so 4 is
        // May.
        selectedDate.set(2021, 4, 29,start_h,start_m);
        String title = getString(R.string.Tips_setTime_Start);// 开始时间
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                start = sdf.format(date);
                tv.setText(start+txt+end);
                // The end picker is rebuilt on every start selection so it opens on the range's
                // previous end time, then is shown at once.
                initTimePickerView1(tv,endTime);
                pvTime1.show();
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setDecorView(null)
                .setTitleText(title)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .build();
    }

    /**
     * Builds the end-time picker. Its confirm writes the shared start field, the separator, and
     * the chosen end, for example "07:30-11:00".
     */
    private void initTimePickerView1(MaterialTextView tv,String end ){
        int end_h = Integer.parseInt(end.substring(0,2));
        int end_m = Integer.parseInt(end.substring(3,5));
        // Overwrites the shared selectedDate that the start picker also used; each builder sets it
        // right before reading it.
        selectedDate.set(2021, 4, 29,end_h,end_m);
        String title = getString(R.string.Tips_setTime_End);// 结束时间
        pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                tv.setText(start+txt+sdf.format(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setDecorView(null)
                .setTitleText(title)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .build();

    }

    /**
     * Produces 91 entries, "30Min" to "120Min", so an interval of n minutes sits at index n - 30.
     */
    private void initData1(){
        numberlist.clear();
        for (int i = 30; i <=120 ; i++) {
            numberlist.add(String.format("%dMin",i));
        }
    }

    /**
     * Wraps showChoiceDialog with a listener that only records the wheel's current item in
     * selectText.
     */
    private void showDialog(MaterialTextView dateTv, ArrayList<String> strings ,int index) {
        showChoiceDialog(strings, dateTv,index, new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectText = item;
            }
        });
    }

    private void showChoiceDialog(ArrayList<String> strings, MaterialTextView textView,int index,
                                  WheelView.OnWheelViewListener onWheelViewListener) {
        // Cleared so an item chosen in an earlier dialog cannot be written into this dialog's
        // label.
        selectText = "";

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_wheelview, null);
        WheelView wheelView = view.findViewById(R.id.wheel_view);
        wheelView.setOffset(2);
        wheelView.setItems(strings);
        wheelView.setSeletion(index);
        wheelView.setOnWheelViewListener(onWheelViewListener);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {

                    // Only OK writes to the label; Cancel leaves the label, and so the value later
                    // saved, unchanged.
                    textView.setText(selectText);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();

        // AlertDialog.getButton returns the buttons only after the dialog has been shown, so the
        // tint must follow show().
        int mainColor = getResources().getColor(R.color.colorAccent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mainColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mainColor);
    }

    @Override
    public void onHealthAlertReceived(BluetoothDevice device, boolean isSedentary, boolean isDrink) {
        // runOnUiThread makes sure the views change on the main thread. These setChecked calls
        // fail the isPressed test in the switch listeners, so nothing is sent back.
        runOnUiThread(()->{
            mSedentarySwitch.setChecked(isSedentary);
            mDrinkingSwitch.setChecked(isDrink);
        });
    }

    @Override
    public void onDrinkWaterTimeReceived(BluetoothDevice device, int start_mon_hour, int start_mon_minute,
                                         int end_mon_hour, int end_mon_minute, int start_aft_hour, int start_aft_minute,
                                         int end_aft_hour, int end_aft_minute, int time_interval_minute) {
        runOnUiThread(()->{
            mTvDrinkingAm.setText(ToolUtil.turnTime(start_mon_hour,start_mon_minute,end_mon_hour,end_mon_minute));
            mTvDrinkingPm.setText(ToolUtil.turnTime(start_aft_hour,start_aft_minute,end_aft_hour,end_aft_minute));
            // The "Min" suffix is what the interval click handlers and the save parser cut at.
            mDrinkingTimeInterval.setText(time_interval_minute+"Min");
        });
    }

    @Override
    public void onSedentaryReminderReceived(BluetoothDevice device, int start_mon_hour, int start_mon_minute,
                                            int end_mon_hour, int end_mon_minute, int start_aft_hour, int start_aft_minute,
                                            int end_aft_hour, int end_aft_minute, int time_interval_minute) {
        runOnUiThread(()->{
            mTvSedentaryAm.setText(ToolUtil.turnTime(start_mon_hour,start_mon_minute,end_mon_hour,end_mon_minute));
            mTvSedentaryPm.setText(ToolUtil.turnTime(start_aft_hour,start_aft_minute,end_aft_hour,end_aft_minute));
            // Same text form as the drinking interval, so one parser rule covers both.
            mTvSedentaryTimeInterval_min.setText(time_interval_minute+"Min");
        });
    }

    /**
     * Reads the two sedentary range labels and the interval label, expecting exactly "HH:mm-HH:mm"
     * and "NMin". Shorter text throws StringIndexOutOfBoundsException and non-digits throw
     * NumberFormatException, which the save click does not catch.
     */
    public void sendSedentarySettings() {
        String start_mon_hour,start_mon_minute,end_mon_hour,end_mon_minute;
        String start_aft_hour,start_aft_minute,end_aft_hour,end_aft_minute;
        String start_mon_time = mTvSedentaryAm.getText().toString().trim();
        String start_aft_time = mTvSedentaryPm.getText().toString().trim();
        // Fixed offsets: for "08:00-12:00", [0,2) is "08", [3,5) is "00", [6,8) is "12" and [9,11)
        // is "00"; base-10 parsing then gives 8, 0, 12, 0.
        start_mon_hour = start_mon_time.substring(0,2);
        start_mon_minute = start_mon_time.substring(3,5);
        end_mon_hour = start_mon_time.substring(6,8);
        end_mon_minute = start_mon_time.substring(9,11);

        start_aft_hour = start_aft_time.substring(0,2);
        start_aft_minute = start_aft_time.substring(3,5);
        end_aft_hour = start_aft_time.substring(6,8);
        end_aft_minute = start_aft_time.substring(9,11);
        String time = mTvSedentaryTimeInterval_min.getText().toString().trim();
        // Cuts at the first 'M': "45Min" gives "45", which parses to 45.
        String intervalMinutesStr = time.substring(0,time.indexOf('M'));
        long start_mon_hour_int = Long.parseLong(start_mon_hour,10);
        long start_mon_minute_int = Long.parseLong(start_mon_minute,10);
        long end_mon_hour_int = Long.parseLong(end_mon_hour,10);
        long end_mon_minute_int = Long.parseLong(end_mon_minute,10);
        long start_aft_hour_int = Long.parseLong(start_aft_hour,10);
        long start_aft_minute_int = Long.parseLong(start_aft_minute,10);
        long end_aft_hour_int = Long.parseLong(end_aft_hour,10);
        long end_aft_minute_int = Long.parseLong(end_aft_minute,10);
        long intervalMinutesStr_int = Long.parseLong(intervalMinutesStr,10);
        // Arguments go in morning start, morning end, afternoon start, afternoon end, then
        // interval, the same order as the fields of the device's reply callback.
        cl880WearManager.setSedentaryTime(start_mon_hour_int,start_mon_minute_int,
        end_mon_hour_int,end_mon_minute_int,start_aft_hour_int,start_aft_minute_int,
        end_aft_hour_int,end_aft_minute_int,intervalMinutesStr_int);
    }

    /**
     * Same as sendSedentarySettings() for the drinking labels, with the same fixed "HH:mm-HH:mm"
     * layout and the same exceptions on other text.
     */
    public void sendDrinkWaterSettings() {
        String start_mon_hour,start_mon_minute,end_mon_hour,end_mon_minute;
        String start_aft_hour,start_aft_minute,end_aft_hour,end_aft_minute;
        String start_mon_time = mTvDrinkingAm.getText().toString().trim();
        String start_aft_time = mTvDrinkingPm.getText().toString().trim();
        start_mon_hour = start_mon_time.substring(0,2);
        start_mon_minute = start_mon_time.substring(3,5);
        end_mon_hour = start_mon_time.substring(6,8);
        end_mon_minute = start_mon_time.substring(9,11);

        start_aft_hour = start_aft_time.substring(0,2);
        start_aft_minute = start_aft_time.substring(3,5);
        end_aft_hour = start_aft_time.substring(6,8);
        end_aft_minute = start_aft_time.substring(9,11);
        String time = mDrinkingTimeInterval.getText().toString().trim();
        // The interval label is cut at its first 'M' exactly as in the sedentary version.
        String intervalMinutesStr = time.substring(0,time.indexOf('M'));
        long start_mon_hour_int = Long.parseLong(start_mon_hour,10);
        long start_mon_minute_int = Long.parseLong(start_mon_minute,10);
        long end_mon_hour_int = Long.parseLong(end_mon_hour,10);
        long end_mon_minute_int = Long.parseLong(end_mon_minute,10);
        long start_aft_hour_int = Long.parseLong(start_aft_hour,10);
        long start_aft_minute_int = Long.parseLong(start_aft_minute,10);
        long end_aft_hour_int = Long.parseLong(end_aft_hour,10);
        long end_aft_minute_int = Long.parseLong(end_aft_minute,10);
        long intervalMinutesStr_int = Long.parseLong(intervalMinutesStr,10);
        cl880WearManager.setDrinkWaterTime(start_mon_hour_int,start_mon_minute_int,
        end_mon_hour_int,end_mon_minute_int,start_aft_hour_int,start_aft_minute_int,
        end_aft_hour_int,end_aft_minute_int,intervalMinutesStr_int);
    }

    /**
     * First step of a range edit: opens an hour-minute dialog preset to startTime. On confirm it
     * stores the new start and opens the four-argument overload for the end time. The pattern flag
     * is passed through unchanged to both steps.
     */
    private void showDatePickDialog(DateType type, MaterialTextView dateTv,String startTime,String endTime,boolean pattern) {
        int start_h = Integer.parseInt(startTime.substring(0,2));
        int start_m = Integer.parseInt(startTime.substring(3,5));
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle(getString(R.string.Tips_setTime_Start));
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        dialog.setPattern(pattern);//24小时制，上午下午
        dialog.setConfirm(getString(R.string.ok));
        dialog.setCancel(getString(R.string.cancel));
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Stores the new start in the shared field before the label shows the new start
                // with the old end. If the following end dialog is cancelled, the label keeps that
                // mix.
                start = sdf.format(date);
                dateTv.setText(start+txt+end);
                showDatePickDialog(DateType.TYPE_HM,dateTv,endTime,pattern);
            }
        });
        SimpleDateFormat simpleDat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date part only carries the time. start_h and start_m are unpadded ints, so "08:05"
        // builds "2011-07-09 8:5:00"; SimpleDateFormat still reads single-digit numbers here. On a
        // parse error the trace is printed and the dialog opens without a start date.
        String startDate = "2011-07-09 "+start_h+":"+start_m+":00";
        try {
            Date sDate1 = simpleDat.parse(startDate);
            //设置起始日期
            dialog.setStartDate(sDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * Second step of a range edit, titled as the end time and preset to endTime. It only rewrites
     * the label and opens nothing further.
     */
    private void showDatePickDialog(DateType type, MaterialTextView dateTv,String startTime,boolean pattern) {
        int start_h = Integer.parseInt(startTime.substring(0,2));
        int start_m = Integer.parseInt(startTime.substring(3,5));
        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle(getString(R.string.Tips_setTime_End));
        //设置类型
        dialog.setType(type);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        dialog.setPattern(pattern);
        dialog.setConfirm(getString(R.string.ok));
        dialog.setCancel(getString(R.string.cancel));
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                // Joins the start stored by the first step with the chosen end, so the label
                // always reads start, '-', end in the form the save parsers slice.
                dateTv.setText(start+txt+sdf.format(date));
            }
        });
        SimpleDateFormat simpleDat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Same time-only carrier string as the first step, built from the old end time.
        String startDate = "2011-07-09 "+start_h+":"+start_m+":00";
        try {
            Date sDate1 = simpleDat.parse(startDate);
            //设置起始日期
            dialog.setStartDate(sDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.show();
    }
}
