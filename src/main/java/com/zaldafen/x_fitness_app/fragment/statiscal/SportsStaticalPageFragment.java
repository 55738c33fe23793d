/*
 * Shows workout history and totals for a chosen period and sport type, with pull-to-refresh and
 * paged loading. Three spinners pick the period kind (year, month or week), the period itself and
 * the sport, and tapping a weekday in week mode switches to a one-day query. Every query ends in
 * getWorkoutHistory, which clears the list unless paging, sends an end bound, page size 10, motion
 * type, page index and start bound, and posts totals and rows to the UI thread. The fields
 * mTimestamp, yearS, sportsIndex, sportsDateTypeIndex and page carry the selection between
 * handlers, and requestSeq drops replies for replaced selections. initView builds the adapter,
 * dialog and spinner lists before it sends the first query.
 */
package com.zaldafen.x_fitness_app.fragment.statiscal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.zaldafen.x_fitness_app.entity.DateUTC;
import com.zaldafen.x_fitness_app.entity.History;
import com.zaldafen.x_fitness_app.entity.StatisticalWeek;
import com.zaldafen.x_fitness_app.fragment.BaseFragment;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.HistoryDeleteCallback;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.ui.statistics.RankingBoardActivity;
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
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsStaticalPageFragment extends BaseFragment implements HistoryDeleteCallback {

    private RecyclerView mRecViewHistory;
    private Button mBtnStartTraining;
    private Spinner mSpSportsDate;
    private Spinner mSpSportsType;
    private Spinner mSpSportsDateType;
    private TextView mTvSportsNumber;
    private TextView mTvSportsTime;
    private TextView mTvSportsCalories;
    private View mLlStaticalSpDays;
    private View mLlStaticalSpSunday;
    private TextView mTvStaticalSpSunday;
    private View mLlStaticalSpMonday;
    private TextView mTvStaticalSpMonday;
    private View mLlStaticalSpTuesday;
    private TextView mTvStaticalSpTuesday;
    private View mLlStaticalSpWednesday;
    private TextView mTvStaticalSpWednesday;
    private View mLlStaticalSpThursday;
    private TextView mTvStaticalSpThursday;
    private View mLlStaticalSpFriday;
    private TextView mTvStaticalSpFriday;
    private View mLlStaticalSpSaturday;
    private TextView mTvStaticalSpSaturday;
    private View mLlRankingBoard;
    // 下拉控件
    private SmartRefreshLayout mSLSports;
    private ManagerServer managerServer;
    private Context context;
    private Activity activity;
    private LogInLoadingDialog sportsDialog;
    /**
     * Labels shown by the period spinner. yAdapter wraps this same list, so it is cleared and
     * refilled in place and then notified rather than replaced.
     */
    private List<String> years = new ArrayList<>();
    /**
     * Periods matching years index for index; the selected spinner position indexes this list to
     * get that period's time in milliseconds.
     */
    private List<DateUTC> yearS = new ArrayList<>();
    /**
     * Millisecond time of the selected period, or of the selected day in day mode; the period
     * helpers derive the query bounds from it.
     */
    public long mTimestamp = 0;
    private List<String> dates = new ArrayList<>();
    private List<String> sports = new ArrayList<>();
    /**
     * Position last acted on in the period spinner; sportsBool swallows the first callback the
     * spinner fires after its adapter is set.
     */
    private int sportsIndex = 0;
    private boolean sportsBool = false;
    /**
     * Motion type sent to the server: spinner positions 0, 1 and 3 pass through unchanged,
     * position 2 is sent as 4.
     */
    private int sportsTypeIndex = 0;
    private boolean sportsTypeBool = false;
    /**
     * 0 year, 1 month, 2 week, and 3 for a single day picked from the weekday strip; 3 never comes
     * from the kind spinner, which has three items.
     */
    private int sportsDateTypeIndex = 0;
    private boolean sportsDateTypeBool = false;
    private ArrayAdapter<String> yAdapter = null;
    /**
     * Days of the shown week, Monday first, filled by onWeekData and read by the weekday click
     * handlers.
     */
    private List<StatisticalWeek> statisticalWeeks = new ArrayList<>();
    private HistoryAdapter mHistoryAdapter;
    /**
     * Set at the end of initView so onRefresh does nothing until the views and spinner lists
     * exist.
     */
    private boolean isRefresh = false;// 刷新数据
    /**
     * Rows shown by mHistoryAdapter, which holds this same list; fresh queries clear it and each
     * reply appends to it.
     */
    private List<History> workoutHistorys = new ArrayList<>();
    private String token = "";
    /**
     * Page index of the next request; every fresh query resets it to 0 and only paged loads
     * advance it.
     */
    private int page = 0;
    /**
     * False after onDestroy and true again on resume; the network callbacks check it first and
     * return without touching views, the dialog or toasts when it is false.
     */
    private boolean isSend = true;
    /**
     * Raised by every fresh query, so a reply for an earlier selection is not shown.
     */
    private int requestSeq = 0;

    @Override
    protected int layoutId() {
        return R.layout.fragment_sports_statical_page;
    }

    @Override
    protected void initView(View view) {
        mRecViewHistory = view.findViewById(R.id.recycler_sports_history);
        mBtnStartTraining = view.findViewById(R.id.btn_start_training);
        mSpSportsDate = view.findViewById(R.id.sp_sports_date);
        mSpSportsType = view.findViewById(R.id.sp_sports_type);
        mSpSportsDateType = view.findViewById(R.id.sp_sports_date_type);
        // The order of these labels is the period kind index kept in sportsDateTypeIndex: year 0,
        // month 1, week 2.
        dates.add(getString(R.string.content_years));
        dates.add(getString(R.string.content_month));
        dates.add(getString(R.string.content_week));
        // Sport labels in spinner order; the type listener sends position 2 as motion type 4.
        sports.add(getString(R.string.content_whole));
        sports.add(getString(R.string.content_run));
        sports.add(getString(R.string.content_ride));
        sports.add(getString(R.string.rope_skip));

        mTvSportsNumber = view.findViewById(R.id.tv_sports_number);
        mTvSportsTime = view.findViewById(R.id.tv_sports_time);
        mTvSportsCalories = view.findViewById(R.id.tv_sports_calories);

        mLlStaticalSpDays = view.findViewById(R.id.ll_statical_sp_days);
        mLlStaticalSpSunday = view.findViewById(R.id.ll_statical_sp_sunday);
        // The lambda reads the weekday TextView fields at click time, after the rest of initView
        // has assigned them. Sunday is index 6 of statisticalWeeks; the size check skips the click
        // until a week has been loaded.
        mLlStaticalSpSunday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpSunday,mTvStaticalSpMonday,mTvStaticalSpTuesday,
                        mTvStaticalSpWednesday, mTvStaticalSpThursday,mTvStaticalSpFriday,
                        mTvStaticalSpSaturday, true);
                selectUtc(statisticalWeeks.get(6).getUtc());
            }
        });
        mTvStaticalSpSunday = view.findViewById(R.id.tv_statical_sp_sunday);
        mLlStaticalSpMonday = view.findViewById(R.id.ll_statical_sp_monday);
        // Each weekday handler highlights its own label, clears the other six and enters day mode
        // for that day's time; Monday is index 0 and the rest follow through Saturday at 5.
        mLlStaticalSpMonday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpMonday,mTvStaticalSpSunday,mTvStaticalSpTuesday,
                        mTvStaticalSpWednesday, mTvStaticalSpThursday,mTvStaticalSpFriday,
                        mTvStaticalSpSaturday,true);
                selectUtc(statisticalWeeks.get(0).getUtc());
            }
        });
        mTvStaticalSpMonday = view.findViewById(R.id.tv_statical_sp_monday);
        mLlStaticalSpTuesday = view.findViewById(R.id.ll_statical_sp_tuesday);
        mLlStaticalSpTuesday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpTuesday,mTvStaticalSpMonday,mTvStaticalSpSunday,
                        mTvStaticalSpWednesday, mTvStaticalSpThursday,mTvStaticalSpFriday,
                        mTvStaticalSpSaturday, true);
                selectUtc(statisticalWeeks.get(1).getUtc());
            }
        });
        mTvStaticalSpTuesday = view.findViewById(R.id.tv_statical_sp_tuesday);
        mLlStaticalSpWednesday = view.findViewById(R.id.ll_statical_sp_wednesday);
        mLlStaticalSpWednesday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpWednesday,mTvStaticalSpTuesday,mTvStaticalSpMonday,
                        mTvStaticalSpSunday, mTvStaticalSpThursday,mTvStaticalSpFriday,
                        mTvStaticalSpSaturday, true);
                selectUtc(statisticalWeeks.get(2).getUtc());
            }
        });
        mTvStaticalSpWednesday = view.findViewById(R.id.tv_statical_sp_wednesday);
        mLlStaticalSpThursday = view.findViewById(R.id.ll_statical_sp_thursday);
        mLlStaticalSpThursday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpThursday,mTvStaticalSpWednesday,mTvStaticalSpTuesday,
                        mTvStaticalSpMonday, mTvStaticalSpSunday,mTvStaticalSpFriday,
                        mTvStaticalSpSaturday, true);
                selectUtc(statisticalWeeks.get(3).getUtc());
            }
        });
        mTvStaticalSpThursday = view.findViewById(R.id.tv_statical_sp_thursday);
        mLlStaticalSpFriday = view.findViewById(R.id.ll_statical_sp_friday);
        mLlStaticalSpFriday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpFriday,mTvStaticalSpThursday,mTvStaticalSpWednesday,
                        mTvStaticalSpTuesday, mTvStaticalSpMonday,mTvStaticalSpSunday,
                        mTvStaticalSpSaturday, true);
                selectUtc(statisticalWeeks.get(4).getUtc());
            }
        });
        mTvStaticalSpFriday = view.findViewById(R.id.tv_statical_sp_friday);
        mLlStaticalSpSaturday = view.findViewById(R.id.ll_statical_sp_saturday);
        mLlStaticalSpSaturday.setOnClickListener(v -> {
            if (statisticalWeeks.size()>0) {
                selectedDays(mTvStaticalSpSaturday,mTvStaticalSpFriday,mTvStaticalSpThursday,
                        mTvStaticalSpWednesday, mTvStaticalSpTuesday,mTvStaticalSpMonday,
                        mTvStaticalSpSunday, true);
                selectUtc(statisticalWeeks.get(5).getUtc());
            }
        });
        mTvStaticalSpSaturday = view.findViewById(R.id.tv_statical_sp_saturday);

        mLlRankingBoard = view.findViewById(R.id.ll_ranking_board);
        mLlRankingBoard.setOnClickListener(v ->
                startActivity(new Intent(context, RankingBoardActivity.class)));

        // The adapter must exist before the refresh listeners run, since they detach and reattach
        // its delete callback.
        initRecView();

        mSLSports = view.findViewById(R.id.sl_sports);
        mSLSports.setRefreshHeader(new ClassicsHeader(context));
        mSLSports.setRefreshFooter(new ClassicsFooter(context));

        mSLSports.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Row deletion is off while the reload runs; the SportsRefreshCallback below
                // restores this fragment as the delete callback when the request reports back.
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int type) {
                        mHistoryAdapter.addHistoryDeleteCallback(SportsStaticalPageFragment.this);
                        // Type 1 is a failure, 2 a full page of ten rows, 3 a shorter page.
                        // finishRefresh takes a delay in milliseconds, a success flag and a
                        // no-more-data flag, and a refresh reports 2 and 3 alike as success.
                        if (type == 1) {
                            refreshlayout.finishRefresh(500, false, false);
                        }else if (type == 2) {
                            refreshlayout.finishRefresh(500, true, false);
                        }else if (type == 3) {
                            refreshlayout.finishRefresh(500, true, false);
                        }
                    }
                }, false);
            }
        });
        mSLSports.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int type) {
                        mHistoryAdapter.addHistoryDeleteCallback(SportsStaticalPageFragment.this);
                        if (type == 1) {
                            refreshlayout.finishLoadMore(500, false, false);
                        }else if (type == 2) {
                            refreshlayout.finishLoadMore(500, true, false);
                        }else if (type == 3) {
                            // For paged loads a short page also sets no-more-data, which stops
                            // further load-more until selectData or selectedData clears it again.
                            refreshlayout.finishLoadMore(500, true, true);
                        }
                    }
                }, true);
            }
        });

        // The token is read once here and sent with every request from this page.
        managerServer = ManagerServer.getInstance(context);
        token = managerServer.getToken();

        // initSpinner fills yearS and sets mTimestamp to its first entry, which the first query
        // below uses.
        initSpinner();

        mBtnStartTraining.setOnClickListener(v -> MainActivity.selectedItem());

        // The dialog must exist before any request, because the reply handlers dismiss it.
        initClockDialog();
        isRefresh = true;

        // First load: year mode, all sports (type 0), page 0, no refresh callback and no paging.
        onYearData(mTimestamp,10,sportsTypeIndex,0,null,false);
        isSend = true;
    }

    private void initSpinner() {
        // Entry 0 of the list built from the current time becomes the initial period.
        yearS = ToolUtil.getYears(System.currentTimeMillis());
        for (int i = 0; i < yearS.size(); i++) {
            years.add(yearS.get(i).getDate());
            if (i == 0) {
                mTimestamp = yearS.get(i).getUtc();
            }
        }
        yAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_statical, years);
        yAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpSportsDate.setAdapter(yAdapter);
        mSpSportsDate.setDropDownVerticalOffset(85);
        //时间选择
        mSpSportsDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // 防止第一次打开后响应点击事件
                if (sportsBool && ((sportsIndex != i)
                        || (sportsDateTypeIndex == 3))) {
                    if (sportsDateTypeIndex == 3) {
                        sportsDateTypeIndex = mSpSportsDateType.getSelectedItemPosition();
                    }
                    sportsIndex = i;
                    selectData();
                }
                sportsBool = true;
                //设置记录位置为无效值
                Field field;
                try {
                    field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpSportsDate, AdapterView.INVALID_POSITION);

                }catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_statical, sports);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpSportsType.setAdapter(typeAdapter);
        mSpSportsType.setDropDownVerticalOffset(85);
        mSpSportsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // The first callback after setAdapter is skipped. Because sportsTypeIndex holds 4
                // after position 2 is chosen, choosing position 2 again still differs from it and
                // reloads.
                if (sportsTypeBool) {
                    if (sportsTypeIndex != i) {
                        if (i == 2){
                            sportsTypeIndex = 4;
                        }else {
                            sportsTypeIndex = i;
                        }
                        selectData();
                    }
                }
                sportsTypeBool = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> dateTypeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_statical, dates);
        dateTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpSportsDateType.setAdapter(dateTypeAdapter);
        mSpSportsDateType.setDropDownVerticalOffset(85);
        mSpSportsDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (sportsDateTypeBool) {
                    if (sportsDateTypeIndex != i || sportsDateTypeIndex == 3) {
                        // Week mode shows the weekday strip with no day highlighted; year and
                        // month hide it.
                        if (i == 2) {
                            selectedDays(mTvStaticalSpSunday, mTvStaticalSpMonday,
                                    mTvStaticalSpTuesday, mTvStaticalSpWednesday,
                                    mTvStaticalSpThursday, mTvStaticalSpFriday,
                                    mTvStaticalSpSaturday, false);
                            mLlStaticalSpDays.setVisibility(View.VISIBLE);
                        }else if (i != 2) {
                            mLlStaticalSpDays.setVisibility(View.GONE);
                        }
                        // sportsIndex is set to 0 before setSelection(0), so when the period
                        // listener fires for position 0 it sees no change and sends no second
                        // query. selectedData then rebuilds the period list for the new kind
                        // around the current mTimestamp and queries its first entry.
                        sportsDateTypeIndex = i;
                        sportsIndex = 0;
                        mSpSportsDate.setSelection(0);
                        selectedData();
                    }
                }
                sportsDateTypeBool = true;
                //设置记录位置为无效值
                Field field;
                try {
                    field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpSportsDateType, AdapterView.INVALID_POSITION);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initRecView() {
        // The adapter shares workoutHistorys, so the notify calls elsewhere redraw the rows this
        // fragment edits, and this fragment is its delete callback.
        mHistoryAdapter = new HistoryAdapter(workoutHistorys, context, activity,1,
                this);
        mRecViewHistory.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mRecViewHistory.getItemAnimator().setChangeDuration(300);
        mRecViewHistory.getItemAnimator().setMoveDuration(300);
        mRecViewHistory.setAdapter(mHistoryAdapter);
    }

    /**
     * Fresh query for the current selection: clears no-more-data, restarts at page 0 and
     * dispatches on the period kind. Outside day mode the time is re-read from yearS at
     * sportsIndex; in day mode mTimestamp already holds the chosen day. The spinners, onRefresh
     * and a successful delete call it.
     */
    public void selectData() {
        mSLSports.setNoMoreData(false);
        page = 0;
        if (sportsDateTypeIndex != 3) {
            mTimestamp = yearS.get(sportsIndex).getUtc();
        }
        if (sportsDateTypeIndex == 0) {
            onYearData(mTimestamp,10,sportsTypeIndex,page,null,false);
        }else if (sportsDateTypeIndex == 1) {
            onMonthData(mTimestamp,10,sportsTypeIndex,page,null,false);
        }else if (sportsDateTypeIndex == 2) {
            onWeekData(mTimestamp,10,sportsTypeIndex,page,null,false);
        }else if (sportsDateTypeIndex == 3){
            // Day bounds in seconds: the start is the day's time and the end is 86399 seconds
            // later, the last second of that day; a = 1,700,000,000 gives an end of 1,700,086,399.
            long a = mTimestamp / 1000;
            getWorkoutHistory(a + 86399,10,sportsTypeIndex,
                    page,a,null,false);
        }
    }

    /**
     * Reload or next page for the pull gestures; unlike selectData it keeps page and the
     * no-more-data flag when paging.
     */
    private void selectData2(SportsRefreshCallback refreshCallback, boolean isLoadMore) {
        if (sportsDateTypeIndex != 3) {
            mTimestamp = yearS.get(sportsIndex).getUtc();
        }
        // Paging continues only when at least one full page of ten is shown. Trace: ten rows on
        // page 0, load-more sets page 1; a full reply moves page to 2 in getWorkoutHistory, so the
        // next load asks for page 2. With fewer than ten rows shown, a load-more becomes a fresh
        // page-0 reload that replaces the list.
        if (isLoadMore && page == 0 && workoutHistorys.size() > 9) {
            page = 1;
        }else if (isLoadMore && workoutHistorys.size() >= 10){

        }else {
            page = 0;
            isLoadMore = false;
        }
        if (sportsDateTypeIndex == 0) {
            onYearData(mTimestamp,10,sportsTypeIndex,
                    page,refreshCallback,isLoadMore);
        }else if (sportsDateTypeIndex == 1) {
            onMonthData(mTimestamp,10,sportsTypeIndex,
                    page,refreshCallback,isLoadMore);
        }else if (sportsDateTypeIndex == 2) {
            onWeekData(mTimestamp,10,sportsTypeIndex,
                    page,refreshCallback,isLoadMore);
        }else if (sportsDateTypeIndex == 3){
            long a = mTimestamp / 1000;
            getWorkoutHistory(a + 86399,10,sportsTypeIndex,
                    page,a,refreshCallback,isLoadMore);
        }
    }

    /**
     * Runs when the period kind changes or a day is picked: rebuilds the period spinner list for
     * the kind from the current mTimestamp, makes entry 0 the new mTimestamp and queries it. Day
     * mode skips the rebuild and queries the single day, with the same bounds as selectData.
     */
    private void selectedData(){
        mSLSports.setNoMoreData(false);
        page = 0;
        if (sportsDateTypeIndex == 0) {
            if (years.size() > 0) {
                years.clear();
            }
            yearS = ToolUtil.getYears(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                years.add(yearS.get(i).getDate());
                if (i == 0) {
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();
            onYearData(mTimestamp,10,sportsTypeIndex,0,null,false);
        }else if (sportsDateTypeIndex == 1) {
            if (years.size() > 0) {
                years.clear();
            }
            yearS = ToolUtil.getMonth(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                years.add(yearS.get(i).getDate());
                if (i == 0) {
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();

            onMonthData(mTimestamp,10,sportsTypeIndex,0,null,false);
        }else if (sportsDateTypeIndex == 2) {
            if (years.size() > 0) {
                years.clear();
            }
            yearS = ToolUtil.getWeek(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                years.add(yearS.get(i).getDate());
                if (i == 0) {
                    mTimestamp = yearS.get(i).getUtc();
                }
            }
            yAdapter.notifyDataSetChanged();

            onWeekData(mTimestamp,10,sportsTypeIndex,0,null,false);
        }else if (sportsDateTypeIndex == 3){
            long a = mTimestamp / 1000;
            Log.d("", "selectedData: "+mTimestamp);
            getWorkoutHistory(a + 86399,10,sportsTypeIndex,
                    0,a,null,false);
        }
    }

    /**
     * A workout saved or deleted elsewhere: reloads the shown selection once the page exists.
     */
    public void onRefresh(long timestamp) {
        if (isRefresh) {
            selectData();
        }
    }

    private void onYearData(long timestamp,int pageSize,int motionType,int pageIndex,SportsRefreshCallback refreshCallback,
                            boolean isLoadMore) {
        // getWorkoutHistory takes the end bound first and the start bound as its fifth argument,
        // so b goes first here.
        long a = ToolUtil.getCurrYearFirst(timestamp);
        long b = ToolUtil.getCurrYearLast(timestamp);
        getWorkoutHistory(b,pageSize,motionType,pageIndex,a,refreshCallback,isLoadMore);
    }

    private void onMonthData(long timestamp,int pageSize,int motionType,int pageIndex,SportsRefreshCallback refreshCallback,
                             boolean isLoadMore)  {
        // By argument position getMonthDay supplies the start and getMonthDay2 the end of the
        // month for the query.
        long a = ToolUtil.getMonthDay(timestamp);
        long b = ToolUtil.getMonthDay2(timestamp);
        getWorkoutHistory(b,pageSize,motionType,pageIndex,a,refreshCallback,isLoadMore);
    }

    private void onWeekData(long timestamp,int pageSize,int motionType,int pageIndex,SportsRefreshCallback refreshCallback,
                            boolean isLoadMore) {
        // Index 0 is Monday and 6 is Sunday, and the weekday click handlers depend on this order.
        // The range runs from Monday's time to the last second of Sunday, both in seconds. With
        // fewer than seven entries, the bound that was not set stays 0.
        statisticalWeeks = ToolUtil.getDateOfThisWeek(timestamp);
        int sSize = statisticalWeeks.size();
        long a = 0;
        long b = 0;
        for (int a1 = 0; a1 < sSize; a1 ++) {
            StatisticalWeek week = statisticalWeeks.get(a1);
            String days = week.getDays();
            if (a1 == 0) {
                mTvStaticalSpMonday.setText(days);
                b = week.getUtc() / 1000;
            }else if (a1 == 1) {
                mTvStaticalSpTuesday.setText(days);
            }else if (a1 == 2) {
                mTvStaticalSpWednesday.setText(days);
            }else if (a1 == 3) {
                mTvStaticalSpThursday.setText(days);
            }else if (a1 == 4) {
                mTvStaticalSpFriday.setText(days);
            }else if (a1 == 5) {
                mTvStaticalSpSaturday.setText(days);
            }else if (a1 == 6) {
                mTvStaticalSpSunday.setText(days);
                a = week.getUtc() / 1000 + 86399;
            }
        }
        getWorkoutHistory(a,pageSize,motionType,pageIndex,b,refreshCallback,isLoadMore);
    }

    /**
     * Sends one page request, then on the OkHttp callback thread parses the reply, reports type 1,
     * 2 or 3 to refreshCallback and posts totals and rows to the UI thread.
     */
    private void getWorkoutHistory(long timestamp,int pageSize,int motionType,int pageIndex,long startTime,
                                   SportsRefreshCallback refreshCallback, boolean isLoadMore) {
        // Fresh queries empty the list before sending, so it stays blank until the reply arrives;
        // load-more keeps the shown rows and appends.
        if (workoutHistorys.size() > 0 && !isLoadMore) {
            workoutHistorys.clear();
            mHistoryAdapter.notifyDataSetChanged();
        }
        // Load-more keeps the current number so its rows are accepted, while a fresh query claims
        // a new one; a reply from an earlier selection then fails the check below and is dropped.
        final int seq = isLoadMore ? requestSeq : ++requestSeq;
        HttpUtil.sendWorkoutHistory(token, timestamp,pageSize,motionType,pageIndex,startTime,new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("", "onFailure: ");
                // A failure on page 0 is reported as a refresh error and later pages as a load
                // error; refreshCallback gets type 1.
                if (!isSend) return;
                sportsDialog.onDismiss();
                if (pageIndex == 0) {
                    showToast(getString(R.string.content_renovate_error));
                }else {
                    showToast(getString(R.string.content_loading_error));
                }
                if (refreshCallback != null) {
                    refreshCallback.onRefresh(1);
                }
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                sportsDialog.onDismiss();
                ResponseBody body = response.body();
                try {
                    // body.string() reads the whole body and closes it; a reply that is not JSON
                    // or lacks a field lands in the catch below, which reports type 1.
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // 200 is success, 4030 logs the user off and opens the login screen, and any
                    // other code shows an error and reports type 1.
                    if (code == 200) {
                        //解析数据
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject grandTotal = data.getJSONObject("grandTotal");
                        //没数据据会报错
                        JSONArray pageData = data.getJSONArray("pageData");
                        // Ten rows, the page size, means more may exist: type 2 is reported, and
                        // page advances when a load-more is already past page 0. Fewer rows report
                        // type 3, which marks no more data for load-more.
                        if (pageData.length() > 9) {
                            if (isLoadMore) {
                                if (page > 0 ) {
                                    page++;
                                }
                            }
                            if (refreshCallback != null) {
                                Log.d("", "!= null: ");
                                refreshCallback.onRefresh(2);
                            }
                        }else {
                            if (refreshCallback != null) {
                                Log.d("", "!= null: ");
                                refreshCallback.onRefresh(3);
                            }
                        }
                        // The sequence is compared on the UI thread, where every new query also
                        // raises requestSeq.
                        activity.runOnUiThread(() -> {
                            // A reply for an earlier selection is dropped.
                            if (seq == requestSeq) {
                                workoutHistorys(grandTotal,pageData);
                            }
                        });
                    }else if(code == 4030) {
                        // The session is dropped, the login screen is started and
                        // ActivityCollector.removeActivitiesForLogin is called; refreshCallback is
                        // not called on this path.
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(getContext(), LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    }else {
                        showToast(getString(R.string.content_renovate_error2));
                        if (refreshCallback != null) {
                            Log.d("", "400: ");
                            refreshCallback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    showToast(getString(R.string.content_renovate_error2));
                    if (refreshCallback != null) {
                        Log.d("", "解析: ");
                        refreshCallback.onRefresh(1);
                    }
                }
            }
        });
    }

    /**
     * 返回页面数据
     * @param grandTotal 分数总数据
     * @param pageData 列表数据
     */
    private void workoutHistorys(JSONObject grandTotal,JSONArray pageData){
        activity.runOnUiThread(() -> {
            try {
                // totalDuration / 60 is integer division, so 125 shows as 2; calories use one
                // decimal under Locale.US, so the separator is a dot and 12.36 shows as 12.4.
                int totalNum = grandTotal.getInt("totalNum");
                long totalDuration = grandTotal.getLong("totalDuration");
                double totalCalories = grandTotal.getDouble("totalCalories");
                mTvSportsNumber.setText(totalNum +"");
                mTvSportsTime.setText(totalDuration / 60 +"");
                mTvSportsCalories.setText(String.format(Locale.US, "%.1f", totalCalories));
                // Rows are appended to what the list holds: nothing after a fresh query, the
                // earlier pages during a load-more.
                onPageData(pageData);
                mHistoryAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Converts each row into a History and appends it. Every listed key is required: a missing or
     * mistyped field throws JSONException, which stops the loop and keeps only the rows added
     * before it.
     */
    private void onPageData(JSONArray pageData){
        try {
            int length = pageData.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = pageData.getJSONObject(i);
                long id = jsonObject.getLong("id");
                String altitudeRange = jsonObject.getString("altitudeRange");
                int avgHeartRate = jsonObject.getInt("avgHeartRate");
                double avgPace = jsonObject.getDouble("avgPace");
                double calories = jsonObject.getDouble("calories");
                long continueNum = jsonObject.getLong("continueNum");
                double distance = jsonObject.getDouble("distance");
                long duration = jsonObject.getLong("duration");
                long experienceValue = jsonObject.getLong("experienceValue");
                double fastestPace = jsonObject.getDouble("fastestPace");
                int interruptNum = jsonObject.getInt("interruptNum");
                int maxHeartRate = jsonObject.getInt("maxHeartRate");
                int minHeartRate = jsonObject.getInt("minHeartRate");
                int motionType = jsonObject.getInt("motionType");
                int ropeNum = jsonObject.getInt("ropeNum");
                int ropeFrequency = jsonObject.getInt("ropeFrequency");
                int ropeType = jsonObject.getInt("ropeType");
                int runType = jsonObject.getInt("runType");
                int slowestPace = jsonObject.getInt("slowestPace");
                int startTime = jsonObject.getInt("startTime");
                int step = jsonObject.getInt("step");
                int stepFrequency = jsonObject.getInt("stepFrequency");
                int stride = jsonObject.getInt("stride");
                int temperature = jsonObject.getInt("temperature");
                int uphillMileage = jsonObject.getInt("uphillMileage");
                int weatherType = jsonObject.getInt("weatherType");
                History history = new History(id, altitudeRange, avgHeartRate, avgPace,
                        calories, continueNum, distance, duration, experienceValue,
                        fastestPace, interruptNum, maxHeartRate, minHeartRate,
                        motionType, ropeNum, ropeFrequency, ropeType, runType,
                        slowestPace, startTime, step, stepFrequency, stride,
                        temperature, uphillMileage, weatherType);
                workoutHistorys.add(history);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters day mode for the given millisecond time. The kind spinner still shows week, and day
     * mode ends when the user picks a period or a kind.
     */
    public void selectUtc(long utc) {
        mTimestamp = utc;
        sportsDateTypeIndex = 3;
        selectedData();
    }

    /**
     * The first label gets the selected look when isData is true and the plain look otherwise; the
     * other six always get the plain look, so passing false clears the whole strip.
     */
    private void selectedDays(TextView select,TextView un1,TextView un2,TextView un3,TextView un4,
                              TextView un5,TextView un6, boolean isData) {
        if (isData) {
            select.setTextColor(context.getColor(R.color.white));
            select.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        }else {
            select.setTextColor(context.getColor(R.color.init_txt));
            select.setBackgroundResource(0);
        }


        un1.setTextColor(context.getColor(R.color.init_txt));
        un1.setBackgroundResource(0);

        un2.setTextColor(context.getColor(R.color.init_txt));
        un2.setBackgroundResource(0);

        un3.setTextColor(context.getColor(R.color.init_txt));
        un3.setBackgroundResource(0);

        un4.setTextColor(context.getColor(R.color.init_txt));
        un4.setBackgroundResource(0);

        un5.setTextColor(context.getColor(R.color.init_txt));
        un5.setBackgroundResource(0);

        un6.setTextColor(context.getColor(R.color.init_txt));
        un6.setBackgroundResource(0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for runOnUiThread in the reply handlers and handed to the history adapter.
        this.activity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used for views, colours, the adapters and the dialog built in initView.
        this.context = context;
    }

    /**
     * Deletes the row at position on the server by its id. On success it reloads the current
     * selection on the UI thread and leaves the dialog up, because that reload's reply dismisses
     * it; every other outcome dismisses the dialog here.
     */
    @Override
    public void onHistoryDelete(int position) {
        //删除历史数据
        sportsDialog.onShow();
        History history = workoutHistorys.get(position);
        if (history != null) {
            HttpUtil.sendWorkoutDelete(token, history.getId(), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (!isSend) return;
                    sportsDialog.onDismiss();
                    showToast(getString(R.string.content_deletion_failed));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (!isSend) {
                        response.close();
                        return;
                    }
                    ResponseBody body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");
                        if (code == 200) {
                            activity.runOnUiThread(() -> {
                                selectData();
                                ToolUtil.onRefresh(0);
                            });
                            showToast(getString(R.string.content_delete_successfully));
                        }else if (code == 4030){
                            sportsDialog.onDismiss();
                            showToast(getString(R.string.user_non_existent));
                            ManagerServer.logOff();
                            startActivity(new Intent(getContext(), LogInActivity.class));
                            ActivityCollector.removeActivitiesForLogin();
                        }else {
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

    /**
     * Loading dialog that neither back nor an outside tap can cancel; deletes show it and the
     * reply handlers dismiss it.
     */
    private void initClockDialog(){
        sportsDialog = new LogInLoadingDialog.Builder(context)
                .setMessage(getString(R.string.content_deleting))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the network callbacks that onDestroy turned off.
        isSend = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSend = false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
