/*
 * Shows the current week's punch-in record and lets the user punch in for today. initUI wires the
 * views, works out today's Monday-first index and a day key, and fills the seven day labels from
 * ToolUtil.getDateOfThisWeek. It then asks the server for this week's record, and the reply passes
 * through sevenDayRecord and sevenDayRecord2. Those set the totals, highlight the punched days and
 * disable the button if today is already done. A tap on the button posts a punch-in and, on
 * success, updates the counters in place on the UI thread. The fields sum, week, totalCard and
 * totalExperience are shared by the week reply and the click handler.
 */
package com.zaldafen.x_fitness_app.ui.mine.punchTheClock;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.entity.StatisticalWeek;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.mine.achievement.UserAchievementActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.DateDialog;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;
import com.larissa.waveview.WaveView;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows this week's punch-ins and lets the user punch in once per day. Network callbacks return
 * early unless isSend is true, which holds from the week request in initUI until onDestroy.
 */
public class ClockInDetailsActivity extends BaseActivity {

    private TextView mTvToTitle;
    private View mImgToBack;
    private ImageButton mIbDate;
    private WaveView mViewWaterPunchTheClock;
    TextView mTvClockDays;
    private View mRlClockRanking;
    private View mRlClockAchievement;
    private TextView mTvClockMonday;
    private TextView mTvClockTuesday;
    private TextView mTvClockWednesday;
    private TextView mTvClockThursday;
    private TextView mTvClockFriday;
    private TextView mTvClockSaturday;
    private TextView mTvClockSunday;
    ProgressBar progressBar;
    View mLlPunchTheClock;
    TextView mTvPunchTheClock;
    TextView mTvExperience;
    LogInLoadingDialog clockDialog;
    private ManagerServer managerServer;
    /**
     * Time the screen opened, in milliseconds. Requests send it divided by 1000, that is, in
     * seconds.
     */
    private long utc = 0;
    private List<StatisticalWeek> statisticalWeeks;
    /**
     * Day key of today: year plus one-based month plus day of month. It is compared with the same
     * sum built for each punch-in timestamp and each week day.
     */
    private int dateTime = 0;
    /**
     * Count of punch-ins this week, used as the progress bar value. It is set from the week reply
     * and raised by one after a successful punch.
     */
    int sum = 0;
    /**
     * Monday-first index of today, 0 to 6, passed to setBackground after a punch-in.
     */
    int week = 0;
    private String token = "";
    /**
     * Totals from the week reply. After a punch, totalCard is shown plus one rather than
     * increased.
     */
    long totalExperience = 0;
    long totalCard = 0;
    boolean isSend = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_clock_in_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(ClockInDetailsActivity.this);
        mTvToTitle = findViewById(R.id.tv_to_title);
        mTvToTitle.setText(R.string.content_clock_in_details);
        mTvToTitle.setVisibility(View.VISIBLE);
        mImgToBack = findViewById(R.id.ll_return);
        mImgToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIbDate = findViewById(R.id.ib_date);
        mIbDate.setVisibility(View.VISIBLE);
        mIbDate.setOnClickListener(v->{
            dateDialogShow();
        });

        mTvClockSunday = findViewById(R.id.tv_clock_sunday);
        mTvClockMonday = findViewById(R.id.tv_clock_monday);
        mTvClockTuesday = findViewById(R.id.tv_clock_tuesday);
        mTvClockWednesday = findViewById(R.id.tv_clock_wednesday);
        mTvClockThursday = findViewById(R.id.tv_clock_thursday);
        mTvClockFriday = findViewById(R.id.tv_clock_friday);
        mTvClockSaturday = findViewById(R.id.tv_clock_saturday);

        mViewWaterPunchTheClock = findViewById(R.id.view_water_punch_the_clock);
        mViewWaterPunchTheClock.setDiffusion(15, 90, 4);
        mViewWaterPunchTheClock.setWaveColor(255, 132, 232, 190);
        // The wave animation keeps running until a tap on the punch button stops it.
        mViewWaterPunchTheClock.start();



        mLlPunchTheClock = findViewById(R.id.ll_punch_the_clock);
        progressBar = findViewById(R.id.progress_bar);
        mRlClockRanking = findViewById(R.id.rl_clock_ranking);
        // Opens the ranking screen without passing any data.
        mRlClockRanking.setOnClickListener(v->{
            Intent intent = new Intent(ClockInDetailsActivity.this, ClockRankingListActivity.class);
            startActivity(intent);
        });
        mTvExperience = findViewById(R.id.tv_clock_experience);
        // Shows zero until the week reply sets the real total. The format takes two numbers, and
        // the second is always 0 in this class.
        mTvExperience.setText(String.format(getString(R.string.content_experience_value), 0, 0));
        // Clicks arrive only after initUI returns, so clockDialog, utc, token and mTvPunchTheClock
        // are all assigned by the time this handler runs.
        mLlPunchTheClock.setOnClickListener(v->{
            clockDialog.onShow();
            mViewWaterPunchTheClock.stop();
            // Sends the time the screen opened, in seconds, not the time of the tap.
            HttpUtil.sendCardSet(utc / 1000L, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(!isSend) return;
                    showToast(getString(R.string.content_punch_error));
                    clockDialog.onDismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Once onDestroy has run, the body is closed unread and the views are not
                    // touched.
                    if(!isSend) {
                        response.close();
                        return;
                    }
                    try {
                        final ResponseBody body = response.body();
                        final JSONObject jsonObject = new JSONObject(body.string());
                        final int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        // The dialog is closed for every reply that parses, whatever its code. If
                        // parsing throws, the catch closes it instead.
                        clockDialog.onDismiss();
                        if (code == 200) {
                            // data is the experience earned by this punch-in. It is added on the
                            // UI thread, where the week summary also sets the total.
                            int data = jsonObject.getInt("data");
                            runOnUiThread(() -> {
                                totalExperience += data;
                                // Disabling the button keeps a second tap from posting another
                                // punch-in for today.
                                mLlPunchTheClock.setClickable(false);
                                mLlPunchTheClock.setBackgroundResource(R.drawable.login_btn_back1);
                                mTvPunchTheClock.setText(R.string.mine_punch_the_clock3);
                                sum++;
                                progressBar.setProgress(sum);
                                setBackground(week);
                                // Shows the total including this punch-in, while totalCard itself
                                // keeps the value the server sent.
                                mTvClockDays.setText(String.format(getString(R.string.content_clock_days2), totalCard + 1));
                                mTvExperience.setText(String.format(getString(R.string.content_experience_value), totalExperience, 0));
                                // Asks the MineFragment held at index 2 of MainActivity.fragments
                                // to reload its data. The cast expects that slot to hold a
                                // MineFragment.
                                if(MainActivity.fragments != null && MainActivity.fragments.length > 0){
                                    MineFragment fragment = (MineFragment) MainActivity.fragments[2];
                                    if(fragment != null) fragment.sendHome(null);
                                }
                            });
                        } else if(code == 4030){
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(ClockInDetailsActivity.this, LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            showToast(getString(R.string.content_punch_error2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        clockDialog.onDismiss();
                    }
                }
            });
        });
        mTvPunchTheClock = findViewById(R.id.tv_punch_the_clock);
        mRlClockAchievement = findViewById(R.id.rl_clock_achievement);
        // Opens the achievement screen without passing any data.
        mRlClockAchievement.setOnClickListener(v->{
            Intent intent = new Intent(ClockInDetailsActivity.this, UserAchievementActivity.class);
            startActivity(intent);
        });
        mTvClockDays = findViewById(R.id.tv_clock_days);
        mTvClockDays.setText(String.format(getString(R.string.content_clock_days2), totalCard));

        managerServer = ManagerServer.getInstance(ClockInDetailsActivity.this);
        // Captured once. Both the punch-in request and the week request use this value.
        utc = new Date().getTime();
        token = managerServer.getToken();

        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(utc));
        // Example: for year Y, Calendar month 2 (which becomes 3) and day 5, the key is Y + 3 + 5.
        dateTime = instance.get(Calendar.YEAR) + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.DAY_OF_MONTH);
        // Index of today in a Monday-first week
        int w = instance.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1, so Sunday maps to 6 and Monday to 0.
        if(w == Calendar.SUNDAY){
            week = 6;
        } else if(w == Calendar.MONDAY){
            week = 0;
        } else if(w == Calendar.TUESDAY){
            week = 1;
        } else if(w == Calendar.WEDNESDAY){
            week = 2;
        } else if(w == Calendar.THURSDAY){
            week = 3;
        } else if(w == Calendar.FRIDAY){
            week = 4;
        } else if(w == Calendar.SATURDAY){
            week = 5;
        }

        // Each entry's position is its Monday-first index, and only positions 0 to 6 have a label.
        statisticalWeeks = ToolUtil.getDateOfThisWeek(new Date().getTime());
        for (int i = 0; i < statisticalWeeks.size(); i++) {
            String days = statisticalWeeks.get(i).getDays();
            if (i == 0) {
                mTvClockMonday.setText(days);
            } else if (i == 1) {
                mTvClockTuesday.setText(days);
            } else if (i == 2) {
                mTvClockWednesday.setText(days);
            } else if (i == 3) {
                mTvClockThursday.setText(days);
            } else if (i == 4) {
                mTvClockFriday.setText(days);
            } else if (i == 5) {
                mTvClockSaturday.setText(days);
            } else if (i == 6) {
                mTvClockSunday.setText(days);
            }
        }



        // Set before the request, so a reply that comes before initUI ends is not dropped.
        isSend = true;
        // The request needs the week's first day as its start, so it is skipped when the list is
        // empty. In that case no totals load.
        if(statisticalWeeks.size() > 0){
            // Sends the current time and the first listed day, both converted from milliseconds to
            // seconds.
            HttpUtil.sendCardGet(utc / 1000L, statisticalWeeks.get(0).getUtc() / 1000L, token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed week request shows a loading error only while the screen is alive.
                    if(!isSend) return;
                    Log.d("", "onFailure: ");
                    showToast(getString(R.string.content_loading_error));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(!isSend) {
                        response.close();
                        return;
                    }
                    try {
                        final ResponseBody body = response.body();
                        final JSONObject jsonObject = new JSONObject(body.string());
                        final int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if(code == 200){
                            final JSONObject data = jsonObject.getJSONObject("data");
                            // Parsing and view updates are handed to sevenDayRecord, which moves
                            // them to the UI thread.
                            sevenDayRecord(data);
                        } else if(code == 4030){
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(ClockInDetailsActivity.this, LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            showToast(getString(R.string.content_renovate_error2));
                        }
                    } catch (Exception e) {
                        // A missing field or bad JSON ends here, with no message shown to the
                        // user.
                        e.printStackTrace();
                    }
                }
            });
        }



        // The dialog must exist before the first tap, since the punch handler shows it at once.
        initClockDialog();
    }

    /**
     * Runs on the UI thread. It reads the totals and the list of punch-in timestamps in seconds,
     * then shows the totals. Each timestamp goes to sevenDayRecord2, and the progress is set to
     * the list length. An empty list leaves sum and the progress bar as they were. A missing field
     * stops the update at that point.
     */
    private void sevenDayRecord(JSONObject data) {
        runOnUiThread(() -> {
            try {
                final JSONArray clockingTime = data.getJSONArray("clockingTime");
                totalExperience = data.getLong("totalExperienceValue");
                totalCard = data.getLong("totalCard");
                mTvExperience.setText(String.format(getString(R.string.content_experience_value), totalExperience, 0));
                mTvClockDays.setText(String.format(getString(R.string.content_clock_days2), totalCard));
                final int len =clockingTime.length();
                if(len > 0){
                    for (int i = 0; i < len; i++) {
                        long att =  clockingTime.getLong(i);
                        sevenDayRecord2(att);
                    }
                    sum = len;
                    progressBar.setProgress(sum);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts another UI task that turns a seconds timestamp into a day key. If the key equals
     * today's key, the punch button is disabled. Each week day with the same key is highlighted
     * through setBackground.
     */
    private void sevenDayRecord2(long att) {
        runOnUiThread(() -> {
            Calendar instance = Calendar.getInstance();
            // att is in seconds, hence the multiplication by 1000.
            instance.setTime(new Date(att * 1000L));
            int year = instance.get(Calendar.YEAR) + (instance.get(Calendar.MONTH) + 1) + instance.get(Calendar.DAY_OF_MONTH);
            if(year == dateTime){
                mLlPunchTheClock.setClickable(false);
                mLlPunchTheClock.setBackgroundResource(R.drawable.login_btn_back1);
                mTvPunchTheClock.setText(R.string.mine_punch_the_clock3);
            }
            for (int i = 0; i < statisticalWeeks.size(); i++) {
                StatisticalWeek statisticalWeek = statisticalWeeks.get(i);
                Calendar instance1 = Calendar.getInstance();
                // Week entries hold milliseconds, unlike the server timestamps.
                instance1.setTime(new Date(statisticalWeek.getUtc()));
                int yr = instance1.get(Calendar.YEAR) + (instance1.get(Calendar.MONTH) + 1) + instance1.get(Calendar.DAY_OF_MONTH);
                if (year == yr) {
                    setBackground(i);
                }
            }
        });
    }

    /**
     * Marks a day label with white text and the highlighted background. i is a Monday-first index,
     * and a value outside 0 to 6 does nothing. No code here clears a highlight, so it stays for
     * the life of the screen.
     */
    final void setBackground(int i){
        if(i == 0){
            mTvClockMonday.setTextColor(getColor( R.color.white));
            mTvClockMonday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 1){
            mTvClockTuesday.setTextColor(getColor( R.color.white));
            mTvClockTuesday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 2){
            mTvClockWednesday.setTextColor(getColor( R.color.white));
            mTvClockWednesday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 3){
            mTvClockThursday.setTextColor(getColor( R.color.white));
            mTvClockThursday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 4){
            mTvClockFriday.setTextColor(getColor( R.color.white));
            mTvClockFriday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 5){
            mTvClockSaturday.setTextColor(getColor( R.color.white));
            mTvClockSaturday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else if(i == 6){
            mTvClockSunday.setTextColor(getColor( R.color.white));
            mTvClockSunday.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        }
    }

    /**
     * Opens the date dialog at the bottom of the screen at full width, starting from now and given
     * the token. The empty callback ignores the chosen timestamp.
     */
    private void dateDialogShow() {
        DateDialog dateDialog = new DateDialog(this);
        Window window = dateDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundResource(R.drawable.my_data_dialog_back);
        dateDialog.setTimestamp(new Date().getTime(), true);
        dateDialog.addToken(true, token);
        dateDialog.setDateDialogCallback(new DateDialog.DateDialogCallback() {
            @Override
            public void onDateDialogCallback(long timestamp) {

            }
        });
        dateDialog.show();
    }

    /**
     * A loading dialog that cannot be cancelled by back or by an outside touch, so it stays until
     * a reply or an error closes it.
     */
    private void initClockDialog(){
        clockDialog = new LogInLoadingDialog.Builder(this)
                .setMessage(getString(R.string.content_punch))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    /**
     * Clears isSend after the base teardown, so replies still in flight close their bodies and
     * leave the views alone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSend = false;
    }
}
