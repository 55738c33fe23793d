/*
 * Shows a user's body fat scale records for a chosen period, with the latest weight, average
 * weight and weight change, in a pull-to-refresh list. Two spinners pick the period type (year,
 * month or week) and the period itself. In week mode, a strip of seven day buttons switches to a
 * single-day mode, held as type index 3. Every load passes from selectData, selectData2 or
 * selectedData through onYearData, onMonthData or onWeekData, which turn a timestamp into a range
 * for getWorkoutHistory. That method's HTTP reply is parsed off the main thread and handed to
 * onWeightChange, which fills the bodyDatas list drawn by HistoryAdapter, while isSend and
 * requestSeq decide whether a reply is still applied.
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
import com.zaldafen.x_fitness_app.entity.BodyData;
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
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body weight and recent history statistics pages
 */
public class BodyFatStaticalPageFragment extends BaseFragment implements HistoryDeleteCallback {

    /**
     * Both are stored by the onAttach overloads and used for resources, colours, the dialog and
     * posting work to the UI thread, so they must be set before initView runs.
     */
    private Context context;
    private Activity activity;
    private Button mBtnStartTraining;
    private TextView mTvLatestWeight;
    private TextView mTvWeightChange;
    private TextView mTvAvgWeight;

    private RecyclerView mRecViewHistory;
    private HistoryAdapter mHistoryAdapter;

    /**
     * Records for the shown selection, the same list object handed to mHistoryAdapter. A fresh
     * query clears it, and onPageData appends each page, so after two full pages it holds 20
     * entries.
     */
    private List<BodyData> bodyDatas = new ArrayList<>();

    /**
     *  The selected timestamp
     */
    public long mTimestamp = 0L;
    /**
     * Period and period type selection
     */
    private Spinner mSpBodyDate;
    private Spinner mSpBodyDateType;

    /**
     * Labels for the period spinner, shown through yAdapter and kept parallel to yearS: entry i of
     * years is the date text of yearS entry i, and the spinner position indexes both.
     */
    private List<String> years = new ArrayList<>();
    private List<DateUTC> yearS = new ArrayList<>();

    /**
     * Stays false until the period spinner's first onItemSelected call, which Android makes when
     * the adapter is first laid out. That call only sets this flag, so it starts no query.
     */
    private boolean mBodyYears = false;
    /**
     * Position of the chosen period in yearS. It is reset to 0 whenever the period type changes.
     */
    private int mBodyIndex = 0;

    /**
     * Date type options
     */
    private List<String> dates = new ArrayList<>();
    /**
     * The same first-call guard as mBodyYears, for the period type spinner.
     */
    private boolean mBodyDataType = false;
    /**
     * Read from ManagerServer in initView and sent with every fetch and every delete.
     */
    private String token = "";
    /**
     * 0 means year, 1 month and 2 week, matching the order of dates. 3 is the single-day mode set
     * by selectUtc, which has no spinner entry.
     */
    private int mBodyDataTypeIndex = 0;
    private ArrayAdapter<String> yAdapter = null;
    /**
     * Set only near the end of initView, so onRefresh does nothing until the views, spinners and
     * period list exist.
     */
    private boolean isRefresh = false;

    /**
     * Seven days of the shown week, from ToolUtil.getDateOfThisWeek. Index 0 is Monday and index 6
     * is Sunday, as onWeekData and the day click listeners read them.
     */
    private List<StatisticalWeek> statisticalWeeks = new ArrayList<>();
    private View mLlStaticalSpDays;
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
    private View mLlStaticalSpSunday;

    private LogInLoadingDialog sportsDialog;//Loading dialog
    private boolean isSend = true;//Whether request results are still handled
    /**
     * Raised by every fresh query, so a reply for an earlier selection is not shown.
     */
    private int requestSeq = 0;

    private SmartRefreshLayout mSlBody;
    /**
     * Page number for the next load-more request; selectData2 explains how it moves.
     */
    private int page = 0;

    private ManagerServer managerServer;

    /**
     * Init view
     * @param view View
     */
    @Override
    protected void initView(View view) {
        // Finds the views and wires their listeners, then makes the first load; the later steps
        // depend on these lookups having run.
        mRecViewHistory = view.findViewById(R.id.recycler_body_history);
        mBtnStartTraining = view.findViewById(R.id.btn_start_training);
        mTvLatestWeight = view.findViewById(R.id.tv_latest_weight);
        mTvWeightChange = view.findViewById(R.id.tv_weight_change);
        mTvAvgWeight = view.findViewById(R.id.tv_avg_weight);

        mSpBodyDate = view.findViewById(R.id.sp_body_date);
        mSpBodyDateType = view.findViewById(R.id.sp_body_date_type);

        mLlStaticalSpDays = view.findViewById(R.id.ll_statical_body_days);
        mLlStaticalSpSunday = view.findViewById(R.id.ll_statical_body_sunday);
        // Each day button highlights its own label, resets the other six and loads that single
        // day. It does nothing until a week has been loaded into statisticalWeeks. The Sunday
        // button reads index 6 because the week list starts on Monday.
        mLlStaticalSpSunday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpSunday, mTvStaticalSpMonday, mTvStaticalSpTuesday, mTvStaticalSpWednesday, mTvStaticalSpThursday, mTvStaticalSpFriday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(6);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpSunday = view.findViewById(R.id.tv_statical_body_sunday);
        mLlStaticalSpMonday = view.findViewById(R.id.ll_statical_body_monday);
        mLlStaticalSpMonday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpMonday, mTvStaticalSpSunday, mTvStaticalSpTuesday, mTvStaticalSpWednesday, mTvStaticalSpThursday, mTvStaticalSpFriday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(0);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpMonday = view.findViewById(R.id.tv_statical_body_monday);
        mLlStaticalSpTuesday = view.findViewById(R.id.ll_statical_body_tuesday);
        mLlStaticalSpTuesday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpTuesday, mTvStaticalSpMonday, mTvStaticalSpSunday, mTvStaticalSpWednesday, mTvStaticalSpThursday, mTvStaticalSpFriday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(1);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpTuesday = view.findViewById(R.id.tv_statical_body_tuesday);
        mLlStaticalSpWednesday = view.findViewById(R.id.ll_statical_body_wednesday);
        mLlStaticalSpWednesday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpWednesday, mTvStaticalSpTuesday, mTvStaticalSpMonday, mTvStaticalSpSunday, mTvStaticalSpThursday, mTvStaticalSpFriday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(2);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpWednesday = view.findViewById(R.id.tv_statical_body_wednesday);
        mLlStaticalSpThursday = view.findViewById(R.id.ll_statical_body_thursday);
        mLlStaticalSpThursday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpThursday, mTvStaticalSpWednesday, mTvStaticalSpTuesday, mTvStaticalSpMonday, mTvStaticalSpSunday, mTvStaticalSpFriday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(3);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpThursday = view.findViewById(R.id.tv_statical_body_thursday);
        mLlStaticalSpFriday = view.findViewById(R.id.ll_statical_body_friday);
        mLlStaticalSpFriday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpFriday, mTvStaticalSpThursday, mTvStaticalSpWednesday, mTvStaticalSpTuesday, mTvStaticalSpMonday, mTvStaticalSpSunday, mTvStaticalSpSaturday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(4);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpFriday = view.findViewById(R.id.tv_statical_body_friday);
        mLlStaticalSpSaturday = view.findViewById(R.id.ll_statical_body_saturday);
        mLlStaticalSpSaturday.setOnClickListener(v -> {
            if (statisticalWeeks.size() > 0) {
                selectedDays(mTvStaticalSpSaturday, mTvStaticalSpFriday, mTvStaticalSpThursday, mTvStaticalSpWednesday, mTvStaticalSpTuesday, mTvStaticalSpMonday, mTvStaticalSpSunday, true);
                StatisticalWeek statisticalWeek = statisticalWeeks.get(5);
                selectUtc(statisticalWeek.getUtc());
            }
        });
        mTvStaticalSpSaturday = view.findViewById(R.id.tv_statical_body_saturday);

        // This order fixes the spinner positions that mBodyDataTypeIndex uses: 0 year, 1 month, 2
        // week.
        dates.add(getString(R.string.content_years));
        dates.add(getString(R.string.content_month));
        dates.add(getString(R.string.content_week));
        initRecView();

        mSlBody = view.findViewById(R.id.sl_body);
        ClassicsHeader classicsHeader = new ClassicsHeader(context);
        mSlBody.setRefreshHeader(classicsHeader);
        mSlBody.setRefreshFooter(new ClassicsFooter(context));
        mSlBody.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The adapter's delete callback is set to null while the refresh runs. It is set
                // back to this fragment when the request reports its outcome.
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int flag) {
                        mHistoryAdapter.addHistoryDeleteCallback(BodyFatStaticalPageFragment.this);
                        // Flags come from getWorkoutHistory: 1 is a failure, 2 is a reply with ten
                        // or more records, and 3 is a reply with fewer than ten. Both success
                        // flags end the pull-down the same way, after 500 ms.
                        if (flag == 1) {//Pull down to fail
                            refreshlayout.finishRefresh(500, false, false);
                        } else if (flag == 2) {//Pull down for success
                            refreshlayout.finishRefresh(500, true,false);
                        } else if (flag == 3) {//Pull down for success, less than a full page
                            refreshlayout.finishRefresh(500, true,false);
                        }
                    }
                }, false);
            }
        });
        mSlBody.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mHistoryAdapter.addHistoryDeleteCallback(null);
                selectData2(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int flag) {
                        mHistoryAdapter.addHistoryDeleteCallback(BodyFatStaticalPageFragment.this);
                        if (flag == 1) {//加载failure
                            refreshlayout.finishLoadMore(500, false, false);
                        } else if (flag == 2) {//加载success
                            refreshlayout.finishLoadMore(500, true, false);
                        } else if (flag == 3) {//Because the data is too little, the more loading will be cancelled
                            // The third argument true marks the list as having no more data, so
                            // the footer stops loading more. It resumes only after selectData or
                            // selectedData calls setNoMoreData(false).
                            refreshlayout.finishLoadMore(500, true, true);
                        }
                    }
                }, true);
            }
        });
        // Order matters here. The token must be read before the first request, initSpinner must
        // set mTimestamp to the first period before onYearData uses it, and initClockDialog must
        // create sportsDialog before any reply calls its onDismiss.
        managerServer = ManagerServer.getInstance(context);
        token = managerServer.getToken();
        isRefresh = true;
        mBtnStartTraining.setOnClickListener(v -> MainActivity.selectedItem());
        initSpinner();
        initClockDialog();
        onYearData(mTimestamp, 10, 0, null, false);
        isSend = true;
    }

    /**
     * Initializes the list data
     */
    private void initRecView() {
        // The adapter receives the bodyDatas list itself and this fragment as its delete callback.
        // Appending to bodyDatas and calling notifyDataSetChanged is how rows appear.
        mHistoryAdapter = new HistoryAdapter(context, activity, 2, bodyDatas, this);
        mRecViewHistory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecViewHistory.getItemAnimator().setChangeDuration(300);
        mRecViewHistory.getItemAnimator().setMoveDuration(300);
        mRecViewHistory.setAdapter(mHistoryAdapter);
    }

    /**
     * Initialize the Spinne button
     */
    private void initSpinner() {
        //The start year
        long timeMillis = new Date().getTime();
        // The year list is built from the current time, and its first entry's timestamp becomes
        // mTimestamp, so the page opens on period 0.
        yearS = ToolUtil.getYears(timeMillis);
        for (int i = 0; i < yearS.size(); i++) {
            DateUTC dateUTC = yearS.get(i);
            String date = dateUTC.getDate();
            years.add(date);
            if (i == 0) mTimestamp = dateUTC.getUtc();
        }
        yAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_statical, years);
        yAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBodyDate.setAdapter(yAdapter);
        mSpBodyDate.setDropDownVerticalOffset(85);
        mSpBodyDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reloads when a different period is picked, or when any period is picked during
                // single-day mode. In day mode the type index is first restored from the type
                // spinner; if that shows week (2), selectData then loads the chosen week.
                if (mBodyYears) {
                    if (mBodyIndex != position || mBodyDataTypeIndex == 3) {
                        if (mBodyDataTypeIndex == 3) mBodyDataTypeIndex = mSpBodyDateType.getSelectedItemPosition();
                        mBodyIndex = position;
                        selectData();
                    }
                }
                mBodyYears = true;
                // Sets AdapterView's private mOldSelectedPosition to INVALID_POSITION by
                // reflection, so that choosing the item that is already selected still reaches
                // this listener. If the reflection fails, the exception is only printed.
                try {
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpBodyDate, AdapterView.INVALID_POSITION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> dAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_statical, dates);
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBodyDateType.setAdapter(dAdapter);
        mSpBodyDateType.setDropDownVerticalOffset(85);
        mSpBodyDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mBodyDataType) {
                    if (mBodyDataTypeIndex != position || mBodyDataTypeIndex == 3) {
                        // Position 2 is week. With click false, all seven day labels return to the
                        // default style before the strip is shown; other types hide the strip.
                        if (position == 2) {
                            selectedDays(mTvStaticalSpSunday, mTvStaticalSpMonday, mTvStaticalSpTuesday, mTvStaticalSpWednesday, mTvStaticalSpThursday, mTvStaticalSpFriday, mTvStaticalSpSaturday, false);
                            mLlStaticalSpDays.setVisibility(View.VISIBLE);
                        } else if (position != 2) {
                            mLlStaticalSpDays.setVisibility(View.GONE);
                        }
                        mBodyDataTypeIndex = position;
                        // mBodyIndex is zeroed before setSelection(0). If the period spinner's
                        // listener runs for that selection, it then sees no change and starts no
                        // second query, since the type index is already 0 to 2.
                        mBodyIndex = 0;
                        mSpBodyDate.setSelection(0);
                        selectedData();
                    }
                }
                mBodyDataType = true;
                try {
                    Field field = AdapterView.class.getDeclaredField("mOldSelectedPosition");
                    field.setAccessible(true);
                    field.setInt(mSpBodyDateType, AdapterView.INVALID_POSITION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Select historical data to be displayed
     */
    public void selectData() {
        // Clears any no-more-data state left by an earlier load-more, since this load starts again
        // from page 0.
        mSlBody.setNoMoreData(false);
        // In single-day mode mTimestamp holds the picked day, as in selectData2.
        if (mBodyDataTypeIndex != 3) {
            DateUTC dateUTC = yearS.get(mBodyIndex);
            mTimestamp = dateUTC.getUtc();
        }
        page = 0;
        if (mBodyDataTypeIndex == 0) {
            onYearData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 1) {
            onMonthData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 2) {
            onWeekData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 3) {
            // mTimestamp is in milliseconds, but the request takes seconds. 86399 reaches the last
            // second of the day: a day starting at 1,700,006,400 s ends at 1,700,092,799 s.
            long timestamp = mTimestamp / 1000;
            long endTime = timestamp + 86399;
            getWorkoutHistory(endTime, 10, 0, timestamp, null, false);
        }
    }

    /**
     * Reloads the current selection, or loads its next page
     * @param sportsRefreshCallback Pull-down refresh Partial method
     * @param isLoadingMore Whether to load more
     */
    private void selectData2(SportsRefreshCallback sportsRefreshCallback, boolean isLoadingMore) {
        // Outside day mode, the period's timestamp is taken from yearS again, so a refresh always
        // covers the period chosen in the spinner.
        if (mBodyDataTypeIndex != 3) {
            DateUTC dateUTC = yearS.get(mBodyIndex);
            mTimestamp = dateUTC.getUtc();
        }
        // A load-more after only page 0 moves to page 1. A load-more with at least ten rows keeps
        // the current page, which the reply advances. Anything else becomes a plain reload of page
        // 0, including a refresh and a load-more on an empty list. Trace: 10 rows at page 0,
        // load-more asks for page 1, a full reply sets page to 2, and the next load-more with 20
        // rows asks for page 2.
        if (isLoadingMore && page == 0 && bodyDatas.size() > 0) {
            page = 1;
        } else if (isLoadingMore && bodyDatas.size() >= 10) {

        } else {
            isLoadingMore = false;
            page = 0;
        }
        if (mBodyDataTypeIndex == 0) {
            onYearData(mTimestamp, 10, page, sportsRefreshCallback, isLoadingMore);
        } else if (mBodyDataTypeIndex == 1) {
            onMonthData(mTimestamp, 10, page, sportsRefreshCallback, isLoadingMore);
        } else if (mBodyDataTypeIndex == 2) {
            onWeekData(mTimestamp, 10, page, sportsRefreshCallback, isLoadingMore);
        } else if (mBodyDataTypeIndex == 3) {
            // Same single-day range as in selectData, in seconds.
            long timestamp = mTimestamp / 1000;
            long endTime = timestamp + 86399;
            getWorkoutHistory(endTime, 10, page, timestamp, sportsRefreshCallback, isLoadingMore);
        }
    }

    /**
     * Rebuilds the period list for the selected date type and loads its first page
     */
    private void selectedData() {
        mSlBody.setNoMoreData(false);
        page = 0;
        if (mBodyDataTypeIndex == 0) {
            // For the new type, years and yearS are rebuilt from the current mTimestamp and the
            // first entry's timestamp is taken. years is cleared in place because yAdapter holds
            // that same list, so notifyDataSetChanged shows the new labels.
            if (years.size() > 0) years.clear();
            yearS = ToolUtil.getYears(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                DateUTC dateUTC = yearS.get(i);
                String date = dateUTC.getDate();
                years.add(date);
                if (i == 0) mTimestamp = dateUTC.getUtc();
            }
            yAdapter.notifyDataSetChanged();
            //The initial data of the year
            onYearData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 1) {
            if (years.size() > 0) years.clear();
            yearS = ToolUtil.getMonth(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                DateUTC dateUTC = yearS.get(i);
                String date = dateUTC.getDate();
                years.add(date);
                if (i == 0) mTimestamp = dateUTC.getUtc();
            }
            yAdapter.notifyDataSetChanged();
            onMonthData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 2) {
            if (years.size() > 0) years.clear();
            yearS = ToolUtil.getWeek(mTimestamp);
            for (int i = 0; i < yearS.size(); i++) {
                DateUTC dateUTC = yearS.get(i);
                String date = dateUTC.getDate();
                years.add(date);
                if (i == 0) mTimestamp = dateUTC.getUtc();
            }
            yAdapter.notifyDataSetChanged();
            onWeekData(mTimestamp, 10, 0, null, false);
        } else if (mBodyDataTypeIndex == 3) {
            // Day mode leaves the period lists unchanged and only loads the day held in
            // mTimestamp.
            long timestamp = mTimestamp / 1000;
            long endTime = timestamp + 86399;
            getWorkoutHistory(endTime, 10, 0, timestamp, null, false);
        }
    }

    /**
     * Select data from the year in which the timestamp is located
     * @param timestamp    timestamp
     * @param limit        Limit on individual page data
     * @param currentPage  The page number
     * @param sportsRefreshCallback
     * @param isLoadingMore
     */
    private void onYearData(long timestamp, int limit, int currentPage, SportsRefreshCallback sportsRefreshCallback, boolean isLoadingMore) {
        // Uses the first and last bounds of the year containing timestamp. The end is passed
        // first, matching getWorkoutHistory's parameter order.
        long currYearFirst = ToolUtil.getCurrYearFirst(timestamp);
        long currYearLast = ToolUtil.getCurrYearLast(timestamp);
        getWorkoutHistory(currYearLast, limit, currentPage, currYearFirst, sportsRefreshCallback, isLoadingMore);
    }

    /**
     * Selecting data from the month of the timestamp
     * @param timestamp    timestamp
     * @param limit        Limit on individual page data
     * @param currentPage  The page number
     * @param sportsRefreshCallback
     * @param isLoadingMore
     */
    private void onMonthData(long timestamp, int limit, int currentPage, SportsRefreshCallback sportsRefreshCallback, boolean isLoadingMore) {
        // monthDay serves as the start of the range and monthDay2 as its end.
        long monthDay = ToolUtil.getMonthDay(timestamp);
        long monthDay2 = ToolUtil.getMonthDay2(timestamp);
        getWorkoutHistory(monthDay2, limit, currentPage, monthDay, sportsRefreshCallback, isLoadingMore);
    }

    /**
     * Select the week data for the timestamp
     * @param timestamp    timestamp
     * @param limit        Limit on individual page data
     * @param currentPage  The page number
     * @param sportsRefreshCallback
     * @param isLoadingMore
     */
    private void onWeekData(long timestamp, int limit, int currentPage, SportsRefreshCallback sportsRefreshCallback, boolean isLoadingMore) {
        // Replaces the statisticalWeeks list that the day buttons read. The loop writes each day's
        // label into its TextView in Monday-to-Sunday order.
        statisticalWeeks = ToolUtil.getDateOfThisWeek(timestamp);
        int size = statisticalWeeks.size();
        long startTime = 0L;
        long endTime = 0L;
        for (int i = 0; i < size; i++) {
            StatisticalWeek statisticalWeek = statisticalWeeks.get(i);
            String days = statisticalWeek.getDays();
            if (i == 0) {
                mTvStaticalSpMonday.setText(days);
                // The range runs from Monday's timestamp to the last second of Sunday, converted
                // from milliseconds to seconds. If the list has fewer than seven entries, endTime
                // stays 0.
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
        getWorkoutHistory(endTime, limit, currentPage, startTime, sportsRefreshCallback, isLoadingMore);
    }

    /**
     * Fetches the body fat scale records
     * @param endTime   Endtime
     * @param limit     Limit on individual page data
     * @param currentPage The page number
     * @param startTime startTime
     * @param sportsRefreshCallback
     * @param isLoadingMore
     */
    private void getWorkoutHistory(long endTime, int limit, int currentPage, long startTime, SportsRefreshCallback sportsRefreshCallback, boolean isLoadingMore) {
        // A fresh query empties the list at once, so old rows are not shown while waiting. A
        // load-more keeps them, and the reply appends.
        if (bodyDatas.size() > 0 && !isLoadingMore) {
            bodyDatas.clear();
            mHistoryAdapter.notifyDataSetChanged();
        }
        // A fresh query takes a new number. A load-more shares the current one, so its reply still
        // counts unless a fresh query has started since.
        final int seq = isLoadingMore ? requestSeq : ++requestSeq;
        HttpUtil.sendBodyFatScaleGet(token, endTime, limit, currentPage, startTime, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp calls these methods on a worker thread. After onDestroy, isSend is false
                // and the outcome is dropped.
                if (!isSend) return;
                sportsDialog.onDismiss();
                // Page 0 means a first load or a refresh, so its failure message differs from that
                // of a failed load-more.
                if (currentPage == 0) {
                    showToast(getString(R.string.content_renovate_error));
                } else {
                    showToast(getString(R.string.content_loading_error));
                }
                if (sportsRefreshCallback != null) sportsRefreshCallback.onRefresh(1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!isSend) {
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                sportsDialog.onDismiss();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    // The value is unused, but getString throws JSONException when "message" is
                    // absent, which sends the reply to the error branch.
                    jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject weightChange = data.getJSONObject("weightChange");
                        JSONArray pageData = data.getJSONArray("pageData");
                        // More than nine rows means a full page of ten, so more may exist. page is
                        // advanced only for a load-more past page 0: a load-more for page 1 that
                        // returns 10 rows sets page to 2.
                        if (pageData.length() > 9) {
                            if (isLoadingMore && page > 0) page++;
                            if (sportsRefreshCallback != null) sportsRefreshCallback.onRefresh(2);
                        } else {
                            if (sportsRefreshCallback != null) sportsRefreshCallback.onRefresh(3);
                        }
                        // The view update is posted to the UI thread and skipped if a newer fresh
                        // query has started. This keeps a late reply for an earlier period from
                        // adding rows to the list.
                        activity.runOnUiThread(() -> {
                            // A reply for an earlier selection is dropped.
                            if (seq == requestSeq) {
                                onWeightChange(weightChange, pageData);
                            }
                        });
                    } else if (code == 4030) {
                        showToast(getString(R.string.user_non_existent));
                        ManagerServer.logOff();
                        startActivity(new Intent(getContext(), LogInActivity.class));
                        ActivityCollector.removeActivitiesForLogin();
                    } else {
                        showToast(getString(R.string.content_renovate_error2));
                        if (sportsRefreshCallback != null) sportsRefreshCallback.onRefresh(1);
                    }
                } catch (IOException | JSONException e) {
                    // A body that cannot be read or parsed, or that lacks a required field, is
                    // treated like an error code: the error message is shown and flag 1 is
                    // reported.
                    e.printStackTrace();
                    showToast(getString(R.string.content_renovate_error2));
                    if (sportsRefreshCallback != null) sportsRefreshCallback.onRefresh(1);
                }
            }
        });
    }

    /**
     * Set weight data
     * @param weightChange  weightChange
     * @param pageData      pageData
     */
    private void onWeightChange(JSONObject weightChange, JSONArray pageData) {
        // The three summary values are shown with one decimal and Locale.US, so the separator is
        // always a dot; a latestWeight of 72.46 shows as 72.5. Rows are appended before the
        // adapter is notified.
        activity.runOnUiThread(() -> {
            try {
                double weightChange2 = weightChange.getDouble("weightChange");
                double avgWeight = weightChange.getDouble("avgWeight");
                double latestWeight = weightChange.getDouble("latestWeight");
                mTvWeightChange.setText(String.format(Locale.US, "%.1f", weightChange2));
                mTvAvgWeight.setText(String.format(Locale.US, "%.1f", avgWeight));
                mTvLatestWeight.setText(String.format(Locale.US, "%.1f", latestWeight));
                onPageData(pageData);
                mHistoryAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Map data
     * @param pageData              Body fat scale records
     */
    private void onPageData(JSONArray pageData) {
        try {
            int length = pageData.length();
            // Each record must have every field read below. A missing field throws JSONException,
            // which ends the loop: records already added stay in bodyDatas and the rest of the
            // page is dropped.
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = pageData.getJSONObject(i);

                long id = jsonObject.getLong("id");
                double water = jsonObject.getDouble("water");
                double weight = jsonObject.getDouble("weight");
                double protein = jsonObject.getDouble("protein");
                double bmi = jsonObject.getDouble("bmi");
                double muscle = jsonObject.getDouble("muscle");
                double visceralFat = jsonObject.getDouble("visceralFat");
                double bodyFat = jsonObject.getDouble("bodyFat");
                double physicalAge = jsonObject.getDouble("physicalAge");
                double subcutaneousFat = jsonObject.getDouble("subcutaneousFat");
                double humidity = jsonObject.getDouble("humidity");
                double boneDensity = jsonObject.getDouble("boneDensity");
                double adc = jsonObject.getDouble("adc");
                int weatherType = jsonObject.getInt("weatherType");
                int temperature = jsonObject.getInt("temperature");
                int status = jsonObject.getInt("status");
                long createTime = jsonObject.getLong("createTime");

                BodyData bodyData = new BodyData(
                        id,
                        water,
                        weight,
                        protein,
                        bmi,
                        muscle,
                        visceralFat,
                        bodyFat,
                        physicalAge,
                        subcutaneousFat,
                        humidity,
                        boneDensity,
                        adc,
                        weatherType,
                        temperature,
                        status,
                        createTime
                );
                bodyDatas.add(bodyData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A weigh-in saved elsewhere: reloads the shown selection once the page exists.
     */
    public void onRefresh(long timestamp) {
        // The timestamp argument is not read. selectData reloads whatever is selected, including
        // the single day in day mode.
        if (isRefresh) {
            selectData();
        }
    }

    /**
     * Shows the data of a single day
     * @param utc Timestamp of the day
     */
    public void selectUtc(long utc) {
        // Switches to day mode. selectedData then takes its branch 3, which keeps the period lists
        // and loads the day that starts at utc, in milliseconds.
        mTimestamp = utc;
        mBodyDataTypeIndex = 3;
        selectedData();
    }

    /**
     * Use Days
     * @param now               Now
     * @param before            Before
     * @param previous          Previous
     * @param previousBefore    PreviousBefore
     * @param next              Next
     * @param afterNext         AfterNext
     * @param end               End
     * @param click             Whether now is highlighted
     */
    private void selectedDays(TextView now,
                              TextView before, TextView previous,
                              TextView previousBefore, TextView next,
                              TextView afterNext, TextView end,
                              boolean click) {
        // Only the first label can be highlighted, and only when click is true. With click false,
        // all seven labels end in the default colour with no background.
        if (click) {
            now.setTextColor(context.getColor(R.color.white));
            now.setBackgroundResource(R.drawable.my_disconnect_btn_back);
        } else {
            now.setTextColor(context.getColor(R.color.init_txt));
            now.setBackgroundResource(0);
        }
        before.setTextColor(context.getColor(R.color.init_txt));
        before.setBackgroundResource(0);

        previous.setTextColor(context.getColor(R.color.init_txt));
        previous.setBackgroundResource(0);

        previousBefore.setTextColor(context.getColor(R.color.init_txt));
        previousBefore.setBackgroundResource(0);

        next.setTextColor(context.getColor(R.color.init_txt));
        next.setBackgroundResource(0);

        afterNext.setTextColor(context.getColor(R.color.init_txt));
        afterNext.setBackgroundResource(0);

        end.setTextColor(context.getColor(R.color.init_txt));
        end.setBackgroundResource(0);

    }

    /**
     * Activity
     * @param activity Activity
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads keep their argument, so activity and context are set before
        // initView uses them.
        this.activity = activity;
    }

    /**
     * Context
     * @param context Context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Deletes a history record
     * @param position Location
     */
    @Override
    public void onHistoryDelete(int position) {
        // The dialog is shown before the request. position indexes bodyDatas, the same list the
        // adapter draws, so it must refer to a current row.
        sportsDialog.onShow();
        BodyData bodyData = bodyDatas.get(position);
        if (bodyData != null) {
            HttpUtil.sendBodyFatScaleDelete(token, bodyData.getId(), new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // A failed delete dismisses the dialog and shows a message; the list is left
                    // unchanged.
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
                        jsonObject.getString("message");
                        if (code == 200) {
                            // On success the dialog stays open until the reload started by
                            // selectData gets its reply, which dismisses it in getWorkoutHistory.
                            // The reload runs on the UI thread because it touches mSlBody and the
                            // adapter.
                            activity.runOnUiThread(() -> {
                                selectData();
                                ToolUtil.onRefresh(0);
                            });
                            showToast(getString(R.string.content_delete_successfully));
                        } else if (code == 4030) {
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

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        // The layout that holds every view looked up in initView.
        return R.layout.fragment_body_fat_statical_page;
    }

    /**
     * Initialize the loading dialog shown while deleting
     */
    private void initClockDialog() {
        // The dialog cannot be cancelled by the user. It is shown only for deletes, but every
        // fetch reply also dismisses it.
        sportsDialog = new LogInLoadingDialog.Builder(context)
                .setMessage(getString(R.string.content_deleting))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables handling of network replies, which onDestroy turns off.
        isSend = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending fetch or delete reply returns early from now on, so no view or dialog is
        // touched after the fragment is gone.
        isSend = false;
    }
}
