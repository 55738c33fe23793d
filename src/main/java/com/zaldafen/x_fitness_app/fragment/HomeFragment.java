/*
 * Runs the home screen: a pager of summary cards with an icon tab strip kept in step with it, a
 * list of the latest workouts, and pull-to-refresh. Server requests go through HttpUtil with the
 * stored token. Their OkHttp callbacks parse JSON off the main thread and hand the result to an
 * on* method, which posts card changes to the UI thread through homeAdapter. getMotionHome fills
 * every card and the history list from one response, while the getTotalWorkout, getBloodOxygenHome
 * and getBodyFatScaleHome methods each refresh one card and initHistory1 builds weekly totals from
 * the local LitePal database. mData, latestMotions, mPosition and isSend are shared by these
 * paths, and mActivity must be set in onAttach before any result is posted.
 */
package com.zaldafen.x_fitness_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.adapter.HistoryAdapter;
import com.zaldafen.x_fitness_app.adapter.HomeAdapter;
import com.zaldafen.x_fitness_app.data.entity.MainSport;
import com.zaldafen.x_fitness_app.data.entity.RopeSkip;
import com.zaldafen.x_fitness_app.data.entity.Sports;
import com.zaldafen.x_fitness_app.data.entity.Swimming;
import com.zaldafen.x_fitness_app.entity.History;
import com.zaldafen.x_fitness_app.fragment.statiscal.callback.SportsRefreshCallback;
import com.zaldafen.x_fitness_app.ui.sign_up.LogInActivity;
import com.zaldafen.x_fitness_app.util.HttpUtil;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.ActivityCollector;
import com.zaldafen.x_fitness_app.utils.callback.MyTabLayoutCallback;
import com.zaldafen.x_fitness_app.utils.layout.MyTabLayout;
import com.zaldafen.x_fitness_app.utils.viewPager.CardItem;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Fragment behind the home tab; BaseFragment calls layoutId, then initData and initView, and the
 * views found in initView are used by every later callback.
 */
public class HomeFragment extends BaseFragment {
    private static final int PERMISSION_LOCATION = 100;
    private Activity mActivity;
    private ViewPager mViewPager;
    private TextView mTvHomeTitle;
    /**
     * Cards shown by the pager, in tab order: run, ride, rope skip, body fat, blood oxygen; pager
     * and tab positions index straight into this list.
     */
    private List<CardItem> mData = new ArrayList<>();
    private RecyclerView mRecViewHistory;
    private HomeAdapter homeAdapter;
    private HistoryAdapter mHistory1Adapter;
    private ImageView mIbHomeMore;
    private DisplayMetrics metric;
    /**
     * Rows for the history list, passed to mHistory1Adapter; every change to it is followed by
     * notifyDataSetChanged on the UI thread.
     */
    private List<History> latestMotions = new ArrayList<>();
    private SmartRefreshLayout mSlHome;
    private ImageButton mIbtSetUp;
    private ManagerServer mManagerServer;
    /**
     * Per-page flags used by onTotalWorkout(SportsRefreshCallback): true means the page has not
     * been fetched yet; run starts false, so the run page is only fetched on an explicit refresh.
     */
    private boolean isRunBool = false;//run
    private boolean isRideBool = true;//骑行
    private boolean isRopeBool = true;//跳绳
    private boolean isBloodBool = true;//血氧
    private boolean isBodyBool = true;//体脂
    private MyTabLayout mTabIndicator2;
    private List<Integer> ions;
    /**
     * Read once in initView and sent with every request, so a token changed later is not picked up
     * until the view is rebuilt.
     */
    private String token;
    /**
     * Index of the card currently shown, updated by both the pager and the tab listeners;
     * onTotalWorkout(SportsRefreshCallback) uses it to pick which card to fetch.
     */
    private int mPosition = 0;
    /**
     * Cleared in onDestroy so that getMotionHome responses arriving after the fragment is gone are
     * closed and dropped instead of touching views.
     */
    private boolean isSend  = true;

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Builds tabs and cards before anything reads mData, links pager and tabs both ways, sets up
     * the history list and refresh header, then starts the first home load.
     */
    @Override
    protected void initView(View v) {
        mTvHomeTitle = v.findViewById(R.id.tv_home_title);
        mIbHomeMore = v.findViewById(R.id.ib_home_more);
        // The more button is found only to be hidden; nothing else in this class uses it.
        mIbHomeMore.setVisibility(View.GONE);
        mTabIndicator2 = v.findViewById(R.id.tab_indicator2);
        mViewPager = v.findViewById(R.id.home_viewPager);
        // initTab must run before initView so the tab strip has its icons when the pager gets its
        // adapter; both must run before mData.get(0) below.
        initTab();
        initView();

        mManagerServer = ManagerServer.getInstance(getContext());
        // The token is read after the views are built but before getMotionHome is called at the
        // end of this method, which needs it.
        token = mManagerServer.getToken();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The check stops a loop: selecting the tab fires onTabSelected, which sees the
                // pager already on this page and does nothing.
                if (position != mTabIndicator2.getSelectedTabPosition()) {
                    mTabIndicator2.getTabAt(position).select();
                    CardItem cardItem = mData.get(position);
                    mTvHomeTitle.setText(cardItem.getTitle());
                    mPosition = position;
                }
            }
        });


        //滚动切换
        mTabIndicator2.setMyTabLayoutCallback(new MyTabLayoutCallback() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Mirror of the pager check; setCurrentItem with smoothScroll false jumps straight
                // to the page, and onPageSelected then finds the tab already selected.
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(tab.getPosition(), false);
                    CardItem cardItem = mData.get(position);
                    mTvHomeTitle.setText(cardItem.getTitle());
                    mPosition = position;
                }
            }
        });

        // Shows the first card's title at start, since neither listener fires until the user
        // changes page; mData has five items here from initView.
        CardItem cardItem = mData.get(0);
        mTvHomeTitle.setText(cardItem.getTitle());

        mRecViewHistory = v.findViewById(R.id.recycler_view_history);
        // The trailing 1 is passed to HistoryAdapter as given; its meaning is not shown here.
        mHistory1Adapter = new HistoryAdapter(latestMotions, getContext(), mActivity, 1);
        mRecViewHistory.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));//把RCV装成列表的样式
        //禁止刷新闪烁
        mRecViewHistory.getItemAnimator().setChangeDuration(300);
        // A move duration of 0 means clearing and refilling the list does not animate rows
        // sliding.
        mRecViewHistory.getItemAnimator().setMoveDuration(0);
        mRecViewHistory.setAdapter(mHistory1Adapter);

        mSlHome = v.findViewById(R.id.sl_home);
        mSlHome.setRefreshHeader(new ClassicsHeader(getContext()));
        // Only pull-down refresh is used; load-more at the bottom is turned off.
        mSlHome.setEnableLoadMore(false);

        //刷新
        mSlHome.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMotionHome(new SportsRefreshCallback() {
                    @Override
                    public void onRefresh(int code) {
                        // The callback codes used across this class are 1 for failure and 2 for
                        // success; finishRefresh(delay, success, noMoreData) closes the header
                        // after 500 ms, marking it failed for 1 and successful for 2; other codes
                        // leave the header spinning.
                        if (code == 1) {
                            refreshlayout.finishRefresh(500, false, false);
                        } else if (code == 2) {
                            refreshlayout.finishRefresh(500, true, false);
                        }
                    }
                });
            }
        });

        //初始化首页数据
        getMotionHome(null);
        // isSend is set again in case this view is rebuilt on a fragment instance that kept its
        // earlier value.
        isSend = true;
    }

    /**
     * Five icons in the same order as the cards in mData, so tab i and page i show the same
     * activity.
     */
    private void initTab() {
        ions = new ArrayList<>();
        ions.add(R.drawable.img_run_ioc);
        ions.add(R.drawable.img_ride_ico);
        ions.add(R.drawable.img_rope_ioc);
        ions.add(R.drawable.img_body_fat);
        ions.add(R.drawable.img_blood_ioc);
        mTabIndicator2.setIons(ions);
    }


    /**
     * Each card starts with only a title resource and a number; totals are filled later by the
     * server or database updates. The adapter is built over mData after all five are added.
     */
    private void initView() {
        mData.add(new CardItem(R.string.content_run, 3));
        mData.add(new CardItem(R.string.content_ride, 4));
        mData.add(new CardItem(R.string.rope_skip, 1));
        mData.add(new CardItem(R.string.body_fat_scale, 2));
        mData.add(new CardItem(R.string.content_blood_oxygen_measurement, 5));
        homeAdapter = new HomeAdapter(mData, getContext());
        mViewPager.setAdapter(homeAdapter);
    }


    /**
     * Fetches the latest workouts by their own request. The list is emptied at once, so if the
     * request fails the list stays empty. With a callback, the outcome is reported as 1 or 2.
     */
    public void getHistory(SportsRefreshCallback sportsRefreshCallback) {
        if (latestMotions.size() > 0) {
            latestMotions.clear();
            mHistory1Adapter.notifyDataSetChanged();
        }
        try {
            // The try only covers building and queueing the request; errors in the response arrive
            // in the callbacks below on an OkHttp thread, not here.
            HttpUtil.sendWorkoutGetLatestMotion(token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (sportsRefreshCallback != null) {
                        showToast(getString(R.string.content_renovate_error));
                        sportsRefreshCallback.onRefresh(1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        int code = jsonObject.getInt("code");
                        // The value is discarded, but getString throws when "message" is missing,
                        // so such a response takes the error path even with code 200.
                        jsonObject.getString("message");
                        if (code == 200) {
                            // Success is reported before the rows are parsed, so the refresh
                            // header can close while onLatestMotion is still queued on the UI
                            // thread.
                            if (sportsRefreshCallback != null) {
                                sportsRefreshCallback.onRefresh(2);
                            }
                            JSONArray data = jsonObject.getJSONArray("data");
                            onLatestMotion(data);
                        } else {
                            if (sportsRefreshCallback != null) {
                                showToast(getString(R.string.content_renovate_error2));
                                sportsRefreshCallback.onRefresh(1);
                            }
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (sportsRefreshCallback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            sportsRefreshCallback.onRefresh(1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses each JSON object into a History row and appends it to latestMotions on the UI thread.
     * It only appends, so callers clear the list first. A missing or wrong-typed key throws
     * JSONException and stops the loop, keeping rows already added but skipping the notify.
     */
    private void onLatestMotion(JSONArray data) {
        // Uses getActivity() rather than mActivity; either way the work runs on the main thread
        // because the caller may be an OkHttp thread.
        getActivity().runOnUiThread(() -> {
            try {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = data.getJSONObject(i);
                    String altitudeRange = object.getString("altitudeRange");
                    int avgHeartRate = object.getInt("avgHeartRate");
                    double avgPace = object.getDouble("avgPace");
                    double calories = object.getDouble("calories");
                    int continueNum = object.getInt("continueNum");
                    double distance = object.getDouble("distance");
                    long duration = object.getLong("duration");
                    long experienceValue = object.getLong("experienceValue");
                    double fastestPace = object.getDouble("fastestPace");
                    int interruptNum = object.getInt("interruptNum");
                    int maxHeartRate = object.getInt("maxHeartRate");
                    int minHeartRate = object.getInt("minHeartRate");
                    int motionType = object.getInt("motionType");
                    int ropeNum = object.getInt("ropeNum");
                    // JSON names differ from local names here and below: ropeFrequency, ropeType
                    // and temperature feed skipFrequency, skipType and weatherTemperature.
                    int skipFrequency = object.getInt("ropeFrequency");
                    int skipType = object.getInt("ropeType");
                    int runType = object.getInt("runType");
                    int slowestPace = object.getInt("slowestPace");
                    int startTime = object.getInt("startTime");
                    int step = object.getInt("step");
                    int stepFrequency = object.getInt("stepFrequency");
                    int stride = object.getInt("stride");
                    int weatherTemperature = object.getInt("temperature");
                    int uphillMileage = object.getInt("uphillMileage");
                    int weatherType = object.getInt("weatherType");

                    // Arguments follow the History constructor's order exactly; reordering them
                    // would put values into the wrong fields because many share the type int or
                    // double.
                    History motion = new History(altitudeRange, avgHeartRate, avgPace, calories, continueNum,
                            distance, duration, experienceValue, fastestPace, interruptNum, maxHeartRate, minHeartRate,
                            motionType, ropeNum, skipFrequency, skipType, runType, slowestPace,
                            startTime, step, stepFrequency, stride, weatherTemperature, uphillMileage, weatherType
                    );
                    latestMotions.add(motion);
                }
                // With an empty array nothing is added and no refresh is sent, leaving the
                // already-cleared list as it is.
                if (length > 0) {
                    mHistory1Adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds this week's totals per activity from the local database and writes them into the
     * cards; all of it, including the queries, runs on the UI thread. Any exception is caught and
     * printed, leaving the cards as they were.
     */
    public void initHistory1() {
        mActivity.runOnUiThread(() -> {
            try {
                List<Integer> heartRate = new ArrayList<>();
                //匹配该用户的数据
                List<MainSport> mainSports = null;
                // Selects this user's records newer than the millisecond time of this week's
                // Monday; uid and the time are bound as strings to the two placeholders.
                mainSports = LitePal.where("uid = ? and timestamp > ?",
                                mManagerServer.getUId() + "", ToolUtil.getThisWeekMonday().getTime() + "")
                        .find(MainSport.class);

                //运动
                double isRunNumber = 0;//里程/km
                long isRunCNumber = 0;//消耗能量/卡路里
                long isRunTNumber = 0;//运动时间/ms
                long isRunSNumber = 0;//步数
                //骑行
                double isCYLNumber = 0;//里程/km
                long isCYCNumber = 0;//消耗能量/卡路里
                long isCYTNumber = 0;//运动时间/ms
                //跳绳
                long isTSSNumber = 0;//个数
                long isTSCNumber = 0;//消耗能量/卡路里
                long isTSTNumber = 0;//运动时间/ms
                //游泳
                double isYDNumber = 0;//泳动/m
                long isYDCNumber = 0;//消耗能量/卡路里
                long isYDTNumber = 0;//游泳时间/ms
                long isYDSNumber = 0;//划水次数
                long isABNumber = 0;//最高心跳
                int isMaxHeartRate = 0;

                // For each record with id greater than 0, the last summary row whose mid equals
                // that id is looked up in the table for its sportType and added to the totals. For
                // example, two runs this week of 3.2 and 1.8 give isRunNumber 5.0.
                for (int j = 0; j < mainSports.size(); j++) {
                    long id = mainSports.get(j).getId();
                    int sportType = mainSports.get(j).getSportType();
                    if (id > 0) {
                        // Only types 1, 2, 3, 7 and 8 are handled; records of any other type add
                        // nothing.
                        if (sportType == 1) {//1运动，2骑行，3跳绳，8游泳
                            Sports sports = LitePal
                                    // 根据该mid，来检索跑步的概要信息
                                    .where("mid = ?", String.valueOf(id))
                                    .findLast(Sports.class);
                            if (sports != null) {
                                isRunNumber += sports.getDistance();
                                isRunCNumber += sports.getCalorie();//消耗能量
                                isRunTNumber += sports.getTime();//运动时间
                                isRunSNumber += sports.getSteps();
                            }
                        } else if (sportType == 2) {
                            Sports sports = LitePal
                                    // 根据该mid，来检索骑行的概要信息
                                    .where("mid = ?", String.valueOf(id))
                                    .findLast(Sports.class);
                            if (sports != null) {
                                isCYLNumber += sports.getDistance();//里程
                                isCYCNumber += sports.getCalorie();//消耗能量
                                isCYTNumber += sports.getTime();//运动时间
                            }
                        } else if (sportType == 3) {
                            RopeSkip ropeSkips = LitePal
                                    // 根据该mid，来检索跳绳的概要信息
                                    .where("mid = ?", String.valueOf(id))
                                    .findLast(RopeSkip.class);
                            if (ropeSkips != null) {
                                isTSSNumber += ropeSkips.getNumberOfLaps();//个数（圈数）
                                isTSCNumber += ropeSkips.getCalorie();//消耗能量
                                isTSTNumber += ropeSkips.getTime();//运动时间
                            }

                        } else if (sportType == 7) {
                            // For type 7 only the highest maximum heart rate across records is
                            // kept; the calorie and time getters are called but their values are
                            // not stored.
                            Sports sports = LitePal
                                    .where("mid = ?", String.valueOf(id))
                                    .findLast(Sports.class);
                            if (sports != null) {
                                int maxHeartRate = sports.getMaxHeartRate();
                                if (maxHeartRate > isMaxHeartRate) {
                                    isMaxHeartRate = maxHeartRate;
                                }
                                sports.getCalorie();
                                sports.getTime();
                            }
                        } else if (sportType == 8) {
                            Swimming swimming = LitePal
                                    // 根据该mid，来检索游泳的概要信息
                                    .where("mid = ?", String.valueOf(id))
                                    .findLast(Swimming.class);
                            if (swimming != null) {
                                //泳动
                                isYDNumber += swimming.getLengthOfStroke();
                                //消耗能量/卡路里
                                isYDCNumber += swimming.getCalorie();
                                //游泳时间/ms
                                isYDTNumber += swimming.getTime();
                                //划水次数
                                isYDSNumber += swimming.getNumberOfStrokes();
                            }
                        }
                    }
                }

                // With fewer than two readings the blood oxygen value is 0; otherwise it is the
                // second-to-last reading. The list is created empty just above and never filled,
                // so here the first branch runs and isABNumber is 0.
                if (heartRate == null || heartRate.isEmpty() || heartRate.size() <= 1) {
                    isABNumber = 0;
                } else {
                    isABNumber = heartRate.get(heartRate.size() - 2);
                }

                //运动
                CardItem run = new CardItem(R.string.content_run, 3, isRunNumber, isRunCNumber, isRunTNumber, isRunSNumber);
                // Each card also carries whether the heart-rate device managed by
                // mCL880WearManager is connected at the time this runs.
                run.setHrConnect(mManagerServer.mCL880WearManager.isConnected());
                homeAdapter.upCardItem(0, run);
                //骑行
                CardItem ride = new CardItem(R.string.content_ride, 4, isCYLNumber, isCYCNumber, isCYTNumber);
                ride.setHrConnect(mManagerServer.mCL880WearManager.isConnected());
                homeAdapter.upCardItem(1, ride);
                //跳绳
                CardItem skip = new CardItem(R.string.rope_skip, 1, isTSCNumber, isTSTNumber, isTSSNumber);
                // The rope card takes the heart-rate flag and also the rope device flag from
                // mJR201Manager. Its number arguments come in a different order than the run and
                // ride cards: calories, time, then count.
                skip.setHrConnect(mManagerServer.mCL880WearManager.isConnected());
                skip.setRConnect(mManagerServer.mJR201Manager.isConnected());
                homeAdapter.upCardItem(2, skip);
                //体脂
                CardItem bodyFat = new CardItem(R.string.body_fat_scale, 2, 0.0, 0.0, 0.0);
                // The body fat card is reset to zeros, since no local body fat data is read here.
                homeAdapter.upCardItem(3, bodyFat);

                //血氧
                CardItem bloodOxygen = new CardItem(R.string.content_blood_oxygen_measurement, 5, 0, 0, (int) isABNumber);
                // The blood oxygen card gets isABNumber cast to int as its last value, with 0 in
                // the other two slots.
                homeAdapter.upCardItem(4, bloodOxygen);
                //游泳
                CardItem walk = new CardItem(R.string.content_swimming, 8, isYDNumber, isYDCNumber, isYDTNumber, isYDSNumber);
                // The swimming card is written to index 5, one past the five cards created in
                // initView.
                walk.setHrConnect(mManagerServer.mCL880WearManager.isConnected());
                homeAdapter.upCardItem(5, walk);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Public entry that ignores code and reloads the whole home screen without a callback, so no
     * toast is shown and no refresh header is closed.
     */
    public void onRefresh(int code) {
        getMotionHome(null);
    }

    /**
     * Refreshes only the card at mPosition. Each page is fetched the first time it is visited;
     * after that it is fetched again only when a refresh callback is supplied. For example,
     * mPosition 2 with isRopeBool true fetches server type 3 and sets the flag false, so a later
     * call without a callback does nothing.
     */
    private void onTotalWorkout(SportsRefreshCallback sportsRefreshCallback) {
        //刷新当前页面
        if (mPosition == 0) {
            //运动
            if (isRunBool || sportsRefreshCallback != null) {
                // The flag is cleared before the request, so a failed first load is not retried
                // automatically.
                isRunBool = false;
                getTotalWorkout(1, sportsRefreshCallback);
            }
        } else if (mPosition == 1) {
            //骑行
            if (isRideBool || sportsRefreshCallback != null) {
                isRideBool = false;
                getTotalWorkout(4, sportsRefreshCallback);
            }
        } else if (mPosition == 2) {
            //跳绳
            if (isRopeBool || sportsRefreshCallback != null) {
                isRopeBool = false;
                getTotalWorkout(3, sportsRefreshCallback);
            }
        } else if (mPosition == 4) {
            //血氧
            if (isBloodBool || sportsRefreshCallback != null) {
                isBloodBool = false;
                getBloodOxygenHome(sportsRefreshCallback);
            }
        } else if (mPosition == 3) {
            //体脂
            if (isBodyBool || sportsRefreshCallback != null) {
                isBodyBool = false;
                getBodyFatScaleHome(sportsRefreshCallback);
            }
        }
    }

    //刷新单个项
    private void onTotalWorkout2(int type) {
        // Maps card types to fetchers without a callback: 1 run to server type 1, 2 ride to type
        // 4, 3 rope to type 3, 4 body fat, 5 blood oxygen. Other values do nothing.
        if (type == 1) {
             getTotalWorkout(1, null);
             return;
        }else if (type == 2) {
             getTotalWorkout(4, null);
            return;
        }else if (type == 3) {
             getTotalWorkout(3, null);
            return;
        }else if (type == 4) {
             getBodyFatScaleHome(null);
           return;
        }else if (type == 5) {
             getBloodOxygenHome(null);
           return;
        }
    }

    //成绩统计
    private void getTotalWorkout(int type, SportsRefreshCallback callback) {
        // Requests totals for one server type (1 run, 3 rope, 4 ride in this class). On a 200 code
        // the data object is passed to onTotalWorkout(JSONObject, int), then the callback gets 2;
        // failures give 1 with a toast only when a callback exists.
        HttpUtil.sendWorkoutGetTotal(token, type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    showToast(getString(R.string.content_renovate_error));
                    callback.onRefresh(1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    // As in getHistory, a missing "message" turns the response into the error
                    // path.
                    jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The card update is only queued to the UI thread here, so the callback's
                        // success can arrive before the card redraws.
                        onTotalWorkout(data, type);
                        if (callback != null) {
                            callback.onRefresh(2);
                        }
                    } else {
                        if (callback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            callback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        showToast(getString(R.string.content_renovate_error2));
                        callback.onRefresh(1);
                    }
                }
            }
        });
    }

    /**
     * Turns a totals object into the card for its type. Server type 1 goes to index 0, 3 to index
     * 2, and 4 to index 1; other types are ignored. totalCalories and totalDuration are read
     * first, so missing either skips every type.
     */
    private void onTotalWorkout(JSONObject data, int type) {
        mActivity.runOnUiThread(() -> {
            try {
                double totalCalories = data.getDouble("totalCalories");
                long totalDuration = data.getLong("totalDuration");
                if (type == 1) {
                    double totalMileage = data.getDouble("totalMileage");
                    long totalStep = data.getLong("totalStep");
                    CardItem run = new CardItem(R.string.content_run, 3, totalMileage, totalCalories, totalDuration, totalStep);
                    homeAdapter.upCardItem(0, run);
                } else if (type == 3) {
                    long totalRope = data.getLong("totalRope");
                    // The rope card uses a constructor that takes the rope count first, unlike the
                    // calories, time, count order used in initHistory1.
                    CardItem skip = new CardItem(totalRope, R.string.rope_skip, 1, totalCalories, totalDuration);
                    homeAdapter.upCardItem(2, skip);
                } else if (type == 4) {
                    double totalMileage = data.getDouble("totalMileage");
                    CardItem ride = new CardItem(R.string.content_ride, 4, totalMileage, totalCalories, totalDuration);
                    homeAdapter.upCardItem(1, ride);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    //血氧
    private void getBloodOxygenHome(SportsRefreshCallback callback) {
        // Same request-and-callback pattern as getTotalWorkout, for the blood oxygen summary; the
        // data object goes to onBloodOxygenHome.
        HttpUtil.sendBloodOxygenHome(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    showToast(getString(R.string.content_renovate_error));
                    callback.onRefresh(1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        onBloodOxygenHome(data);
                        if (callback != null) {
                            callback.onRefresh(2);
                        }
                    } else {
                        if (callback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            callback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        showToast(getString(R.string.content_renovate_error2));
                        callback.onRefresh(1);
                    }
                }
            }
        });
    }

    //血氧
    private void onBloodOxygenHome(JSONObject data) {
        // Reads the three integer readings on the UI thread and replaces card 4. The order passed
        // to the card is max, min, last.
        mActivity.runOnUiThread(() -> {
            try {
                int lastValue = data.getInt("lastValue");
                int minValue = data.getInt("minValue");
                int maxValue = data.getInt("maxValue");
                CardItem bloodOxygen = new CardItem(R.string.content_blood_oxygen_measurement, 5, maxValue, minValue, lastValue);
                homeAdapter.upCardItem(4, bloodOxygen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    //体脂数据
    private void getBodyFatScaleHome(SportsRefreshCallback callback) {
        // Same request-and-callback pattern for the body fat summary; the data object goes to
        // onBodyFatScale.
        HttpUtil.sendBodyFatScaleHome(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    showToast(getString(R.string.content_renovate_error));
                    callback.onRefresh(1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body.string());
                    int code = jsonObject.getInt("code");
                    jsonObject.getString("message");
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        onBodyFatScale(data);
                        if (callback != null) {
                            callback.onRefresh(2);
                        }
                    } else {
                        if (callback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            callback.onRefresh(1);
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        showToast(getString(R.string.content_renovate_error2));
                        callback.onRefresh(1);
                    }
                }
            }
        });
    }

    //体脂数据
    private void onBodyFatScale(JSONObject data) {
        mActivity.runOnUiThread(() -> {
            try {
                double lastValue = data.getDouble("lastValue");
                double minValue = data.getDouble("minValue");
                double maxValue = data.getDouble("maxValue");
                // Body fat values are doubles and go to the card in the order last, max, min,
                // unlike the blood oxygen card's max, min, last.
                CardItem bodyFat = new CardItem(R.string.body_fat_scale, 2, lastValue, maxValue, minValue);
                homeAdapter.upCardItem(3, bodyFat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }


    //一个接口获取首页数据
    private void getMotionHome(SportsRefreshCallback callback) {
        // Loads every card and the history list with one request. Without a callback (first load
        // or onRefresh(int)) failures are silent. With one, the refresh header is closed with 1 or
        // 2, except for code 4030.
        try {
            HttpUtil.sendMotionHome(token, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures after onDestroy are ignored even when a callback was given.
                    if (callback != null && isSend) {
                        showToast(getString(R.string.content_renovate_error));
                        callback.onRefresh(1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response is closed before returning so its connection is released
                    // although the body is never read.
                    if (!isSend){
                        response.close();
                        return;
                    }
                    ResponseBody body = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        int code = jsonObject.getInt("code");
                        jsonObject.getString("message");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            onMotionHome(data);
                            if (callback != null) {
                                callback.onRefresh(2);
                            }
                        } else if (code == 4030) {
                            // The user-missing path (code 4030) logs off, opens LogInActivity and
                            // clears activities only during a pull refresh. On the first load it
                            // does nothing, and in neither case does the callback get a code.
                            if (callback != null) {
                                showToast(getString(R.string.user_non_existent));
                                ManagerServer.logOff();
                                startActivity(new Intent(mActivity, LogInActivity.class));
                                ActivityCollector.removeActivitiesForLogin();
                            }
                        }else {
                            if (callback != null) {
                                showToast(getString(R.string.content_renovate_error2));
                                callback.onRefresh(1);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            showToast(getString(R.string.content_renovate_error2));
                            callback.onRefresh(1);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the combined home response on the UI thread. It empties the history list, updates
     * cards 4, 3, 0, 2 and 1 in that order with upCardItem2, redraws all cards once, then queues
     * the five latest workouts. If a section such as "ride" is missing, the cards before it stay
     * updated but the redraw and history are skipped.
     */
    private void onMotionHome(JSONObject data) {
        try {
            mActivity.runOnUiThread(() -> {
                // Clearing here, before onLatestMotion appends, stops repeated refreshes from
                // stacking duplicate rows.
                if (latestMotions.size() > 0) {
                    latestMotions.clear();
                    mHistory1Adapter.notifyDataSetChanged();
                }
                try {
                    JSONObject data3 = data.getJSONObject("bloodOxygen");
                    int lastValue1 = data3.getInt("lastValue");
                    int minValue1 = data3.getInt("minValue");
                    int maxValue1 = data3.getInt("maxValue");
                    CardItem bloodOxygen = new CardItem(R.string.content_blood_oxygen_measurement, 5, maxValue1, minValue1, lastValue1);
                    // upCardItem2 is used for every card here, and one notifyDataSetChanged
                    // follows after all five, in place of the per-card upCardItem used by the
                    // single fetchers.
                    homeAdapter.upCardItem2(4, bloodOxygen);
                    //-----------------------------------------------------------------------------
                    JSONObject data4 = data.getJSONObject("bodyFatScale");
                    double lastValue2 = data4.getDouble("lastValue");
                    double minValue2 = data4.getDouble("minValue");
                    double maxValue2 = data4.getDouble("maxValue");
                    CardItem bodyFat = new CardItem(R.string.body_fat_scale, 2, lastValue2, maxValue2, minValue2);
                    homeAdapter.upCardItem2(3, bodyFat);
                    //-----------------------------------------------------------------------------
                    JSONObject data2 = data.getJSONObject("run");
                    double run_totalCalories = data2.getDouble("totalCalories");
                    long run_totalDuration = data2.getLong("totalDuration");
                    double run_totalMileage = data2.getDouble("totalMileage");
                    long run_totalStep = data2.getLong("totalStep");
                    CardItem run = new CardItem(R.string.content_run, 3, run_totalMileage, run_totalCalories, run_totalDuration, run_totalStep);
                    homeAdapter.upCardItem2(0, run);

                    //-----------------------------------------------------------------------------
                    JSONObject data5 = data.getJSONObject("skip");
                    double skip_totalCalories = data5.getDouble("totalCalories");
                    long skip_totalDuration = data5.getLong("totalDuration");
                    long skip_totalRope = data5.getLong("totalRope");
                    // Same rope constructor as in onTotalWorkout(JSONObject, int), with the rope
                    // count first.
                    CardItem skip = new CardItem(skip_totalRope, R.string.rope_skip, 1, skip_totalCalories, skip_totalDuration);
                    homeAdapter.upCardItem2(2, skip);
                    //-----------------------------------------------------------------------------

                    JSONObject data6 = data.getJSONObject("ride");
                    double ride_totalCalories = data6.getDouble("totalCalories");
                    long ride_totalDuration = data6.getLong("totalDuration");
                    double ride_totalMileage = data6.getDouble("totalMileage");
                    CardItem ride = new CardItem(R.string.content_ride, 4, ride_totalMileage, ride_totalCalories, ride_totalDuration);
                    homeAdapter.upCardItem2(1, ride);

                    homeAdapter.notifyDataSetChanged();
                    // onLatestMotion posts its own runnable, so the rows are added after this one
                    // finishes, still on the UI thread.
                    onLatestMotion(data.getJSONArray("motionLastFive"));
                } catch (JSONException e) {
                    // A JSON error here is only printed; the history list stays cleared and the
                    // caller has already been told the request succeeded.
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps the activity so OkHttp callbacks can post work with runOnUiThread and build intents
     * after this point.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops later getMotionHome responses from updating views once the fragment is destroyed;
        // the other fetchers do not check this flag.
        isSend = false;
    }
}
