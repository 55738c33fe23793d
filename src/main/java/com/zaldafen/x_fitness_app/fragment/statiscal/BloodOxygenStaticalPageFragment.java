/*
 * Shows the user's blood-oxygen history for a chosen year, month, week or single day: a
 * max/min/average summary and a paged list of readings fetched with
 * HttpUtil.sendBloodOxygenHistory. Two spinners choose the period kind and the period. In week
 * mode a row of day labels narrows the view to one day, which switches to a fourth, day-only mode.
 * Every query goes through getWorkoutHistory, which clears or extends the reading list, sends the
 * request with the stored token and hands the parsed reply to onMaxMinAvg on the UI thread.
 * Pull-to-refresh and load-more go through selectData2, which keeps the page counter. Deletes go
 * through onHistoryDelete and reload via selectData.
 */
package com.zaldafen.x_fitness_app.fragment.statiscal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.HistoryAdapter;
import com.zaldafen.x_fitness_app.entity.BloodOxygen2;
import com.zaldafen.x_fitness_app.entity.DateUTC;
import com.zaldafen.x_fitness_app.entity.StatisticalWeek;
import com.zaldafen.x_fitness_app.fragment.BaseFragment;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.HistoryDeleteCallback;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.dialog.LogInLoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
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
 * Passes itself to HistoryAdapter as the HistoryDeleteCallback, so a row's delete action arrives
 * in onHistoryDelete with that row's adapter position.
 */
public class BloodOxygenStaticalPageFragment extends BaseFragment implements HistoryDeleteCallback {
    private RecyclerView mRecViewHistory;
    private HistoryAdapter mHistoryAdapter;
    /**
     * Readings shown by the list; this list is handed to HistoryAdapter at construction, and this
     * class clears it or appends to it and then calls notifyDataSetChanged.
     */
    private List<BloodOxygen2> bloodHistoryS=new ArrayList<>();
    private Button mBtnStartTraining;
    private Activity activity;
    private Context context;
    private TextView mTvBloodMax,mTvBloodMin,mTvBloodAvg,mTvStaticalSpSunday,mTvStaticalSpMonday,mTvStaticalSpTuesday,mTvStaticalSpWednesday,mTvStaticalSpThursday,mTvStaticalSpFriday,mTvStaticalSpSaturday;
    private Spinner mSpBloodDate,mSpBloodDateType;
    /**
     * Labels shown by the period spinner, kept index-for-index with yearS and refilled in place so
     * the same list object stays bound to yAdapter.
     */
    private  List<String> years = new ArrayList<>();
    /**
     * Periods for the current kind; the spinner position mBodyIndex selects the entry whose
     * getUtc() becomes mTimestamp.
     */
    private  List<DateUTC> yearS = new ArrayList<>();
    /**
     * Start of the chosen period, or in day mode the chosen day, in milliseconds; the day and week
     * paths divide it by 1000 to get seconds.
     */
    public long mTimestamp=0;
    /**
     * Stays false until the period spinner's first selection callback, so the automatic first
     * selection does not send a second query after initView's.
     */
    private boolean mBloodYears =false;
    /**
     * Position of the chosen period in yearS; reset to 0 whenever the period kind changes.
     */
    private int mBodyIndex =0;
    private List<String> dates = new ArrayList<>();
    /**
     * Same first-callback guard as mBloodYears, for the period-kind spinner.
     */
    private boolean mBloodDataType = false;
    /**
     * 0 year, 1 month and 2 week match the positions in dates; 3 means a single day picked from
     * the week row and has no spinner entry.
     */
    private int mBloodDataTypeIndex = 0;
    private ArrayAdapter<String> yAdapter=null;
    private View mLlStaticalSpDays,mLlStaticalSpMonday,mLlStaticalSpTuesday,mLlStaticalSpWednesday,mLlStaticalSpThursday,mLlStaticalSpFriday,mLlStaticalSpSaturday,mLlStaticalSpSunday;
    private String token="";
    private LogInLoadingDialog sportsDialog;
    private ManagerServer managerServer;
    /**
     * Set only at the end of initView, so onRefresh(long) does nothing until the views, spinners
     * and refresh layout that selectData uses exist.
     */
    private boolean isRefresh=false;
    /**
     * Seven days of the shown week, Monday first, filled by onWeekData; the day-label click
     * handlers read from it.
     */
    private List<StatisticalWeek> statisticalWeeks=new ArrayList<>();
    private SmartRefreshLayout mSlBlood;
    /**
     * Page counter for load-more; selectData2 advances it from 0 to 1, and a full reply raises it
     * further.
     */
    private int page=0;
    /**
     * Cleared in onDestroy so network replies that arrive later skip the dialog, toasts and
     * navigation; set again in onResume.
     */
    private boolean isSend=true;
    /**
     * Raised by every fresh query, so a reply for an earlier selection is not shown.
     */
    private int requestSeq = 0;

    @Override
    protected int layoutId() {
        return R.layout.fragment_blood_skip_statical_page;
    }

    @Override
    protected void initView(View view){
        mRecViewHistory=view.findViewById(R.id.recycler_blood_history);
        mBtnStartTraining=view.findViewById(R.id.btn_start_training);
        mTvBloodMax=view.findViewById(R.id.tv_blood_max);
        mTvBloodMin=view.findViewById(R.id.tv_blood_min);
        mTvBloodAvg=view.findViewById(R.id.tv_blood_avg);
        mSpBloodDate=view.findViewById(R.id.sp_blood_date);
        mSpBloodDateType=view.findViewById(R.id.sp_blood_date_type);
        mLlStaticalSpDays=view.findViewById(R.id.ll_statical_blood_days);
        mLlStaticalSpSunday=view.findViewById(R.id.ll_statical_blood_sunday);
        // The handler reads the TextView fields when clicked, so it works even though the labels
        // are assigned after the listener is registered.
        mLlStaticalSpSunday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpSunday,mTvStaticalSpMonday,mTvStaticalSpTuesday,mTvStaticalSpWednesday,mTvStaticalSpThursday,mTvStaticalSpFriday,mTvStaticalSpSaturday,true);
                // Sunday is index 6 because onWeekData builds the list Monday first; the size
                // check only guards an empty list, so the seven-entry order is assumed.
                selectUtc(statisticalWeeks.get(6).getUtc());
            }
        });
        mTvStaticalSpSunday=view.findViewById(R.id.tv_statical_blood_sunday);
        mLlStaticalSpMonday=view.findViewById(R.id.ll_statical_blood_monday);
        mLlStaticalSpMonday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpMonday,mTvStaticalSpSunday,mTvStaticalSpTuesday,mTvStaticalSpWednesday,mTvStaticalSpThursday,mTvStaticalSpFriday,mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(0).getUtc());
            }
        });
        mTvStaticalSpMonday=view.findViewById(R.id.tv_statical_blood_monday);
        mLlStaticalSpTuesday=view.findViewById(R.id.ll_statical_blood_tuesday);
        mLlStaticalSpTuesday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,mTvStaticalSpWednesday, mTvStaticalSpThursday,
                        mTvStaticalSpFriday,mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(1).getUtc());
            }
        });
        mTvStaticalSpTuesday=view.findViewById(R.id.tv_statical_blood_tuesday);
        mLlStaticalSpWednesday=view.findViewById(R.id.ll_statical_blood_wednesday);
        mLlStaticalSpWednesday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpWednesday,mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,mTvStaticalSpThursday,
                        mTvStaticalSpFriday,mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(2).getUtc());
            }
        });
        mTvStaticalSpWednesday=view.findViewById(R.id.tv_statical_blood_wednesday);
        mLlStaticalSpThursday=view.findViewById(R.id.ll_statical_blood_thursday);
        mLlStaticalSpThursday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpThursday,mTvStaticalSpWednesday,mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,
                        mTvStaticalSpFriday,mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(3).getUtc());
            }
        });
        mTvStaticalSpThursday=view.findViewById(R.id.tv_statical_blood_thursday);
        mLlStaticalSpFriday=view.findViewById(R.id.ll_statical_blood_friday);
        mLlStaticalSpFriday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpFriday,mTvStaticalSpThursday,mTvStaticalSpWednesday,mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,
                        mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(4).getUtc());
            }
        });
        mTvStaticalSpFriday=view.findViewById(R.id.tv_statical_blood_friday);
        mLlStaticalSpSaturday=view.findViewById(R.id.ll_statical_blood_saturday);
        mLlStaticalSpSaturday.setOnClickListener(v -> {
            if(statisticalWeeks.size()>0){
                selectedDays(mTvStaticalSpSaturday,mTvStaticalSpFriday,mTvStaticalSpThursday,mTvStaticalSpWednesday,mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,true);
                selectUtc(statisticalWeeks.get(5).getUtc());
            }
        });
        mTvStaticalSpSaturday=view.findViewById(R.id.tv_statical_blood_saturday);
        initRecView();
        // Added in this order so spinner positions 0, 1 and 2 equal the type codes year, month and
        // week.
        dates.add(getString(R.string.content_years));
        dates.add(getString(R.string.content_month));
        dates.add(getString(R.string.content_week));
        mSlBlood=view.findViewById(R.id.sl_blood);
        // context is the value stored by onAttach, which runs before initView.
        mSlBlood.setRefreshHeader(new ClassicsHeader(context));
        mSlBlood.setRefreshFooter(new ClassicsFooter(context));
        mSlBlood.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Passes null as the adapter's delete callback while the reload runs; the
                // completion callback below passes this fragment back.
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int refresh) {
                        mHistoryAdapter.addHistoryDeleteCallback(BloodOxygenStaticalPageFragment.this);
                        // Codes come from getWorkoutHistory: 1 means failure, 2 means a full page
                        // of ten or more, 3 means a shorter page. Both 2 and 3 end the refresh as
                        // a success.
                        if(refresh==1){
                            refreshlayout.finishRefresh(500,false,false);
                        }else if(refresh==2){
                            refreshlayout.finishRefresh(500,true,false);
                        }else if(refresh==3){
                            refreshlayout.finishRefresh(500,true,false);
                        }
                    }
                },false);
            }
        });
        mSlBlood.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int refresh) {
                        mHistoryAdapter.addHistoryDeleteCallback(BloodOxygenStaticalPageFragment.this);
                        if(refresh==1){
                            refreshlayout.finishLoadMore(500,false,false);
                        }else if(refresh==2){
                            refreshlayout.finishLoadMore(500,true,false);
                        }else if(refresh==3){
                            // A short page during load-more ends with the no-more-data flag set,
                            // so the footer stops offering further pages until
                            // setNoMoreData(false) in selectData or selectedData.
                            refreshlayout.finishLoadMore(500,true,true);
                        }
                    }
                },true);
            }
        });
        // The token must be read before the first query below, because getWorkoutHistory sends
        // this field.
        managerServer=ManagerServer.getInstance(context);
        token=managerServer.getToken();
        isRefresh=true;
        mBtnStartTraining.setOnClickListener(v -> MainActivity.selectedItem());
        // initSpinner sets mTimestamp to the first year entry, and initClockDialog creates the
        // dialog that every reply dismisses. Both must run before onYearData sends the first
        // request.
        initSpinner();
        initClockDialog();
        onYearData(mTimestamp,10,0,null,false);
        isSend=true;
    }

    /**
     * Fills the period spinner with years around the current time, using ToolUtil.getYears, and
     * wires both spinners. Each listener re-arms itself by reflection so that choosing the same
     * item fires again.
     */
    private void initSpinner(){
        yearS = ToolUtil.getYears(new Date().getTime());
        for (int i = 0; i< yearS.size(); i++){
            years.add(yearS.get(i).getDate());
            if(i==0){
                mTimestamp = yearS.get(i).getUtc();
            }
        }
        yAdapter=new ArrayAdapter<>(context, R.layout.spinner_item_statical, years);
        yAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBloodDate.setAdapter(yAdapter);
        mSpBloodDate.setDropDownVerticalOffset(85);
        mSpBloodDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback only arms the flag, because initView has already loaded the
                // first year.
                if(mBloodYears){
                    // A reload happens when the position changes. It also happens in day mode even
                    // when the same period is chosen again, so the user can leave the single-day
                    // view.
                    if(mBodyIndex !=position||mBloodDataTypeIndex ==3){
                        if(mBloodDataTypeIndex ==3){
                            // Leaving day mode restores the type shown by the period-kind spinner,
                            // so selectData queries a year, month or week again instead of the
                            // day.
                            mBloodDataTypeIndex = mSpBloodDateType.getSelectedItemPosition();
                        }
                        mBodyIndex =position;
                        selectData();
                    }
                }
                mBloodYears =true;
                // Reset the remembered selection so picking the same item again still fires this callback
                try {
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpBloodDate,-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> adapter=new ArrayAdapter<>(context, R.layout.spinner_item_statical, dates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBloodDateType.setAdapter(adapter);
        mSpBloodDateType.setDropDownVerticalOffset(85);
        mSpBloodDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mBloodDataType){
                    if (mBloodDataTypeIndex !=position||mBloodDataTypeIndex ==3){
                        // Week kind shows the day row and, with isWeek false, clears the highlight
                        // from all seven labels.
                        if (position==2){
                            selectedDays(mTvStaticalSpSunday,mTvStaticalSpMonday,mTvStaticalSpTuesday,mTvStaticalSpWednesday,mTvStaticalSpThursday,mTvStaticalSpFriday,mTvStaticalSpSaturday,false);
                            mLlStaticalSpDays.setVisibility(View.VISIBLE);
                        }else {
                            if (position!=2){
                                mLlStaticalSpDays.setVisibility(View.GONE);
                            }
                        }
                        // mBodyIndex is reset to 0 before setSelection(0), so the period listener
                        // this may trigger sees no change and skips its own query; selectedData
                        // then sends the single query.
                        mBloodDataTypeIndex =position;
                        mBodyIndex =0;
                        mSpBloodDate.setSelection(0);
                        selectedData();
                    }
                }
                mBloodDataType =true;
                // Reset the remembered selection so picking the same item again still fires this callback
                try {
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpBloodDateType,-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initRecView(){
        // The literal 3 is passed to HistoryAdapter as given; the list starts empty and fills once
        // the first reply arrives.
        mHistoryAdapter=new HistoryAdapter(bloodHistoryS,3,context,activity,this);
        mRecViewHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecViewHistory.getItemAnimator().setChangeDuration(300);
        mRecViewHistory.getItemAnimator().setMoveDuration(300);
        mRecViewHistory.setAdapter(mHistoryAdapter);
    }

    /**
     * Reloads page 0 of the selected period (or the chosen day) and resets the "no more data" state.
     */
    public void selectData(){
        // Clears a no-more-data state left by an earlier load-more, so paging works again for the
        // new query.
        mSlBlood.setNoMoreData(false);
        // In day mode mTimestamp holds the chosen day, as in selectData2.
        if(mBloodDataTypeIndex !=3){
            mTimestamp=yearS.get(mBodyIndex).getUtc();
        }
        long timestamp = mTimestamp;
        page=0;
        if (mBloodDataTypeIndex ==0){
            onYearData(timestamp,10,0,null,false);
        }else if (mBloodDataTypeIndex ==1){
            onMonthData(timestamp,10,0,null,false);
        }else if(mBloodDataTypeIndex==2){
            onWeekData(timestamp,10,0,null,false);
        }else if (mBloodDataTypeIndex ==3){
            // Example: mTimestamp 86,400,000 ms gives startTime 86,400 s and end 172,799 s, the
            // last second of that day.
            long startTime = timestamp / 1000;
            getWorkoutHistory(startTime + 86399, 10, 0,startTime,null,false);
        }
    }

    /**
     * Keeps the current selection and decides the page. Load-more with page 0 and some rows loaded
     * asks for page 1. A full reply then moves page to 2 for the next load-more. A
     * pull-to-refresh, or a load-more while fewer than ten rows are shown, turns into a fresh
     * page-0 query that replaces the list.
     */
    private void selectData2(SportsRefreshCallback refreshCallback, boolean isUp){
        if(mBloodDataTypeIndex !=3){
            mTimestamp=yearS.get(mBodyIndex).getUtc();
        }
        if(isUp&&page==0&&bloodHistoryS.size()>0){
            page=1;
        }else if(!isUp||bloodHistoryS.size()<10){
            page=0;
            isUp=false;
        }
        if(mBloodDataTypeIndex ==0){
            onYearData(mTimestamp,10,page,refreshCallback,isUp);
        }else if(mBloodDataTypeIndex ==1){
            onMonthData(mTimestamp,10,page,refreshCallback,isUp);
        }else if(mBloodDataTypeIndex ==2){
            onWeekData(mTimestamp,10,page,refreshCallback,isUp);
        }else if(mBloodDataTypeIndex ==3){
            long startTime = mTimestamp / 1000;
            getWorkoutHistory(startTime + 86399, 10, page,startTime,refreshCallback,isUp);
        }
    }

    /**
     * Runs when the period kind changes or a day is picked. It rebuilds the period list for the
     * new kind, seeded from the current mTimestamp, points mTimestamp at its first entry and loads
     * page 0.
     */
    private void selectedData(){
        mSlBlood.setNoMoreData(false);
        page=0;
        if (mBloodDataTypeIndex ==0){
            // Cleared and refilled in place rather than replaced, because yAdapter holds this
            // exact list object and notifyDataSetChanged only refreshes what it holds.
            if(years.size()>0){
                years.clear();
            }
            yearS = ToolUtil.getYears(mTimestamp);
            for (int i = 0; i< yearS.size(); i++){
                years.add(yearS.get(i).getDate());
                if(i==0){
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();
            onYearData(mTimestamp,10,0,null,false);
        }else if (mBloodDataTypeIndex ==1){
            if(years.size()>0){
                years.clear();
            }
            yearS = ToolUtil.getMonth(mTimestamp);
            for (int i = 0; i< yearS.size(); i++){
                years.add(yearS.get(i).getDate());
                if(i==0){
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();
            onMonthData(mTimestamp,10,0,null,false);
        }else if(mBloodDataTypeIndex==2){
            if(years.size()>0){
                years.clear();
            }
            yearS = ToolUtil.getWeek(mTimestamp);
            for (int i = 0; i< yearS.size(); i++){
                years.add(yearS.get(i).getDate());
                if(i==0){
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();
            onWeekData(mTimestamp,10,0,null,false);
        }else if (mBloodDataTypeIndex ==3){
            long startTime = mTimestamp / 1000;
            getWorkoutHistory(startTime + 86399, 10, 0,startTime,null,false);
        }
    }

    /**
     * The year's bounds come from ToolUtil and are passed to getWorkoutHistory unchanged.
     */
    private void onYearData(long dateLong, int limit, int page, SportsRefreshCallback refreshCallback, boolean isUp){
        long start = ToolUtil.getCurrYearFirst(dateLong);
        long end = ToolUtil.getCurrYearLast(dateLong);
        getWorkoutHistory(end,limit,page,start,refreshCallback,isUp);
    }

    /**
     * Like onYearData, with month bounds from ToolUtil.getMonthDay and getMonthDay2.
     */
    private void onMonthData(long dateLong, int limit, int page, SportsRefreshCallback refreshCallback, boolean isUp){
        long start= ToolUtil.getMonthDay(dateLong);
        long end = ToolUtil.getMonthDay2(dateLong);
        getWorkoutHistory(end,limit,page,start,refreshCallback,isUp);
    }

    /**
     * Expects seven entries, Monday first. The entries fill the day labels and give the query
     * range in seconds, from the first entry's time to the last second of the seventh's day.
     * With fewer than seven entries, endTime stays 0.
     */
    private void onWeekData(long dateLong, int limit, int page, SportsRefreshCallback refreshCallback, boolean isUp){
        // Replaces the week list that the day-label click handlers read, so after this call they
        // select days of this week.
        statisticalWeeks = ToolUtil.getDateOfThisWeek(dateLong);
        int month = statisticalWeeks.size();
        long startTime = 0;
        long endTime = 0;
        for (int i = 0; i < month; i++) {
            StatisticalWeek statisticalWeek = statisticalWeeks.get(i);
            String days = statisticalWeek.getDays();
            if (i == 0) {
                mTvStaticalSpMonday.setText(days);
                startTime = statisticalWeek.getUtc() / 1000;
            } else if (i == 1) {
                mTvStaticalSpTuesday.setText(days);

            } else if (i == 2) {
                mTvStaticalSpWednesday.setText(days);
            } else if (i == 3) {
                mTvStaticalSpThursday.setText(days);
            } else if (i == 4) {
                mTvStaticalSpFriday.setText(days);
            } else if (i == 5) {
                mTvStaticalSpSaturday.setText(days);
            } else if (i == 6) {
                mTvStaticalSpSunday.setText(days);
                endTime = statisticalWeek.getUtc() / 1000 + 86399;
            }
        }
        getWorkoutHistory(endTime,limit,page,startTime,refreshCallback,isUp);
    }

    private void getWorkoutHistory(long endTime, int pageSize, int page, long startTime, SportsRefreshCallback refreshCallback, boolean isUp){
        // A fresh query clears the rows at once, so old readings disappear before the reply
        // arrives; load-more keeps them and appends.
        if(bloodHistoryS.size()>0&&!isUp){
            bloodHistoryS.clear();
            mHistoryAdapter.notifyDataSetChanged();
        }
        // Load-more reuses the current sequence number, so its reply is dropped if a fresh query
        // was issued while it was in flight. Each fresh query takes a new number.
        final int seq = isUp ? requestSeq : ++requestSeq;
        HttpUtil.sendBloodOxygenHistory(token, endTime, pageSize, page ,startTime, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After onDestroy the reply is ignored, so no dialog call, toast or navigation
                // acts on a destroyed fragment.
                if(!isSend){
                    return;
                }
                sportsDialog.onDismiss();
                // Here page is the parameter of this request, not the field. A failure on the
                // first page shows the refresh error, and a later page shows the loading error.
                if(page==0){
                    showToast(getString(R.string.content_renovate_error));
                }else{
                    showToast(getString(R.string.content_loading_error));
                }
                if(refreshCallback!=null){
                    refreshCallback.onRefresh(1);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!isSend){
                    response.close();
                    return;
                }
                sportsDialog.onDismiss();
                ResponseBody responseBody=response.body();
                try {
                    // Expected reply: code and message at top level, and on 200 a data object
                    // holding maxMinAvg and the pageData array. A missing key throws JSONException
                    // and leads to the generic error below.
                    JSONObject dataJson=new JSONObject(responseBody.string());
                    int code=dataJson.getInt("code");
                    dataJson.getString("message");
                    if(code==200){
                        JSONObject data=dataJson.getJSONObject("data");
                        JSONObject maxMinAvg=data.getJSONObject("maxMinAvg");
                        JSONArray pageData=data.getJSONArray("pageData");
                        // Ten or more rows count as a full page of the requested size of ten, so
                        // more may exist. Fewer mean this is the last page.
                        if(pageData.length()>9){
                            // Only advances after a load-more that already asked for page 1 or
                            // later. Example: page 1 returns ten rows, so page becomes 2 for the
                            // next load-more.
                            if(isUp&&BloodOxygenStaticalPageFragment.this.page>0){
                                BloodOxygenStaticalPageFragment.this.page=BloodOxygenStaticalPageFragment.this.page+1;
                            }
                            if(refreshCallback!=null){
                                refreshCallback.onRefresh(2);
                            }
                        }else{
                            if(refreshCallback!=null){
                                refreshCallback.onRefresh(3);
                            }
                        }
                        // The reply is handed to the UI thread, and the sequence check runs there
                        // against the current requestSeq.
                        activity.runOnUiThread(() -> {
                            // A reply for an earlier selection is dropped.
                            if (seq == requestSeq) {
                                onMaxMinAvg(maxMinAvg,pageData);
                            }
                        });
                    }else if(code==4030){
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(getContext(), LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    }else{
                        showToast(getString(R.string.content_renovate_error2));
                        if(refreshCallback!=null){
                            refreshCallback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.content_renovate_error2));
                    if(refreshCallback!=null){
                        refreshCallback.onRefresh(1);
                    }
                }
            }
        });
    }

    /**
     * Fills the three summary labels with the whole-number values followed by a percent sign, then
     * appends the page rows. A missing summary key skips both the labels and the rows.
     */
    private void onMaxMinAvg(JSONObject object, JSONArray pageData){
        activity.runOnUiThread(() -> {
            try {
                int max=object.getInt("max");
                int avg=object.getInt("avg");
                int min=object.getInt("min");
                mTvBloodMax.setText(max+"%");
                mTvBloodMin.setText(min+"%");
                mTvBloodAvg.setText(avg+"%");
                // Rows are appended after the summary, and the single notifyDataSetChanged below
                // covers both fresh and appended results.
                onPageData(pageData);
                mHistoryAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Turns each pageData object into a BloodOxygen2 and appends it. A malformed entry stops the
     * loop there, and the rows parsed before it stay in the list.
     */
    private void onPageData(JSONArray pageData){
        try {
            int i=pageData.length();
            for (int k=0;k<i;k++){
                JSONObject object=pageData.getJSONObject(k);
                long id=object.getLong("id");
                int oxyValue=object.getInt("oxyValue");
                int weatherType=object.getInt("weatherType");
                int temperature=object.getInt("temperature");
                long createTime=object.getLong("createTime");
                BloodOxygen2 bloodOxygen=new BloodOxygen2(id,oxyValue,weatherType,temperature,createTime);
                bloodHistoryS.add(bloodOxygen);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to day mode, with UTC in milliseconds as the day start, and queries that day. The
     * period spinner keeps its entry, which a later choice on that spinner uses to leave day mode.
     */
    public void selectUtc(long UTC) {
        mTimestamp = UTC;
        mBloodDataTypeIndex = 3;
        selectedData();
    }

    /**
     * Highlights thisWeek when isWeek is true, otherwise resets it like the others. All six
     * remaining labels always get the default text colour and no background.
     */
    private void selectedDays(TextView thisWeek, TextView month1, TextView month2, TextView month3,
                                      TextView month4, TextView month5, TextView month6, boolean isWeek) {
        if (isWeek) {
            thisWeek.setTextColor(context.getColor(R.color.white));
            thisWeek.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else {
            thisWeek.setTextColor(context.getColor(R.color.init_txt));
            thisWeek.setBackgroundResource(0);
        }
        month1.setTextColor(context.getColor(R.color.init_txt));
        month1.setBackgroundResource(0);
        month2.setTextColor(context.getColor(R.color.init_txt));
        month2.setBackgroundResource(0);
        month3.setTextColor(context.getColor(R.color.init_txt));
        month3.setBackgroundResource(0);
        month4.setTextColor(context.getColor(R.color.init_txt));
        month4.setBackgroundResource(0);
        month5.setTextColor(context.getColor(R.color.init_txt));
        month5.setBackgroundResource(0);
        month6.setTextColor(context.getColor(R.color.init_txt));
        month6.setBackgroundResource(0);
    }

    /**
     * A reading saved elsewhere: reloads the shown selection once the page exists.
     */
    public void onRefresh(long time) {
        if (isRefresh) {
            selectData();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onHistoryDelete(int position) {
        // The dialog stays up after a successful delete and is dismissed when the reply to the
        // reload sent by selectData arrives, because both of getWorkoutHistory's callbacks dismiss
        // it.
        sportsDialog.onShow();
        // position comes from the adapter's delete action and indexes bloodHistoryS directly, so
        // it must match the list as currently shown.
        BloodOxygen2 workoutHistory=bloodHistoryS.get(position);
        if(workoutHistory!=null){
            HttpUtil.sendBloodOxygenDelete(token, workoutHistory.getId(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if(!isSend){
                        return;
                    }
                    sportsDialog.onDismiss();
                    showToast(getString(R.string.content_deletion_failed));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(!isSend){
                        response.close();
                        return;
                    }
                    ResponseBody responseBody = response.body();
                    try {
                        JSONObject jsonObject=new JSONObject(responseBody.string());
                        int code = jsonObject.getInt("code");
                        jsonObject.getString("message");
                        if(code==200){
                            // The reload runs on the UI thread because selectData touches the
                            // refresh layout and clears the adapter's list.
                            activity.runOnUiThread(() -> {
                                selectData();
                                ToolUtil.onRefresh(0);
                            });
                            showToast(getString(R.string.content_delete_successfully));
                        }else if(code==4030){
                            sportsDialog.onDismiss();
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(getContext(), LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        } else {
                            sportsDialog.onDismiss();
                            showToast(getString(R.string.content_renovate_error2));
                        }
                    } catch (IOException | JSONException e) {
                        sportsDialog.onDismiss();
                        showToast(getString(R.string.content_renovate_error2));
                    }
                }
            });
        }
    }

    private void initClockDialog() {
        // Created once and never cancelable by the user. It is shown only by onHistoryDelete, yet
        // every history reply dismisses it, including the first load.
        sportsDialog = new LogInLoadingDialog.Builder(context)
                .setMessage(getString(R.string.content_deleting))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables reply handling when the fragment comes back into view.
        isSend=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies to requests still in flight check this flag and return without touching the UI.
        isSend=false;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
