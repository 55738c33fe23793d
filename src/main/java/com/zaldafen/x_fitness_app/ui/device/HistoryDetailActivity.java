/*
 * Shows the details of one history record from a CL880 wearable, chosen by the stamp and mode
 * extras. initUI works out a maximum heart rate from the stored user profile, registers this
 * activity for the two wearable callbacks, asks the manager for heart-rate, sports or test history
 * depending on the mode, and shows a loading overlay. Heart-rate lists arrive in
 * onHistoryOfHRDataReceived, which passes them to setData; setData turns each rate into a chart
 * value and a zone count, then refreshes the chart and the five zone bars built by bindData.
 * Sports summaries arrive in onSportsHistoryCallbackReceived, which fills the motion panel, and
 * the isBoo flag lets the loading overlay be dismissed only once.
 */
package com.zaldafen.x_fitness_app.ui.device;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chileaf.fitness.model.HistoryOfHeartRate;
import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;
import com.zaldafen.x_fitness_app.data.cl880.callback.HistoryOfHRDataCallback;
import com.zaldafen.x_fitness_app.data.cl880.callback.SportsHistoryCallback;
import com.zaldafen.x_fitness_app.data.cl880.model.SportsMode;
import com.zaldafen.x_fitness_app.data.entity.UserInfo;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.calvefen.chartlibrary.CardioChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class HistoryDetailActivity extends BaseActivity implements HistoryOfHRDataCallback, SportsHistoryCallback {
    // 唯一标识
    public static final String EXTRA_STAMP = "extra_stamp";
    // 区分模式
    public static final String EXTRA_Mode = "extra_mode";
    private LinearLayout mLayoutContainer;
    private RelativeLayout mHeartRateZoneChartView;
    /**
     * Fallback input to the maximum heart-rate formula, used when no UserInfo row is found;
     * otherwise it is replaced by ToolUtil.ToAvg.
     */
    private int avg = 24;
    private ManagerServer managerServer;
    /**
     * Maximum heart rate that setData divides by to get a percentage; it is set once in initUI and
     * never left at zero there.
     */
    private int mMaxHR = 0;
    private UserInfo mUserInfo = null;
    private CL880WearManager mCL880WearManager;
    /**
     * Sample counts for zones 1 to 5, at indexes 0 to 4, filled by setCounts and drawn by
     * bindData.
     */
    private int[] mCounts = new int[5];
    /**
     * Total of all mCounts entries; it is the denominator for bar widths, so bindData is only
     * called with real data once it is above zero.
     */
    private long mHrListCount = 0;
    /**
     * Chart values, one per received sample including zero rates. Nothing clears this list, so
     * each delivery appends to earlier ones and the chart is redrawn with the whole series.
     */
    private ArrayList<Integer> mData = new ArrayList<>();
    /**
     * Only the positive heart rates, used for the max and average labels so that zero samples do
     * not pull the average down.
     */
    private ArrayList<Integer> mData1 = new ArrayList<>();
    /**
     * True until the loading overlay has been hidden; it is read and cleared only inside
     * runOnUiThread blocks, so both callbacks see one consistent value.
     */
    private boolean isBoo = true;
    private TextView mTvLayoutSportsStaticalAverageHeartRate;
    private TextView mTvLayoutSportStaticalMaximumHeartRate;
    private View mLayoutDetail;
    private View mLayoutLoading1;
    private ProgressBar mPbProgress1;
    private CardioChart cardioChart;
    private View mLayoutHeartRate, mLayoutMotion;
    private TextView mTvAvgHeartRate, mTvPace, mTvDuration, mTvStep, mTvDistance, mTvCalorie, mTvSportsType;
    private View mRlSteps, mRlSteps1;
    /**
     * 0 = heart-rate history, 1 = sports record with its heart rate, 2 = test history; read from
     * EXTRA_Mode and consulted again by the callbacks.
     */
    private int mode = 0;
    /**
     * Full-length width for a zone bar, recomputed for every row in bindData.
     */
    private int Width1 = 0;
    private ImageView mImgClose;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_history_detail;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        managerServer = ManagerServer.getInstance(HistoryDetailActivity.this);
        mCL880WearManager = managerServer.mCL880WearManager;
        mLayoutContainer = findViewById(R.id.layout_container);
        mHeartRateZoneChartView = findViewById(R.id.heart_rate_zone_chart_view);
        // Draws five empty bars first; with count 0 every width falls to 0, so no division happens
        // before data arrives.
        bindData(new int[5], 0);
        cardioChart = new CardioChart();
        cardioChart.setZoomEnabled(false, false);
        cardioChart.setPanEnabled(false, false);

        //平均心率 最大心率
        mTvLayoutSportsStaticalAverageHeartRate = findViewById(R.id.tv_layout_statical_average_heart_rate);
        mTvLayoutSportStaticalMaximumHeartRate = findViewById(R.id.tv_layout_statical_maximum_heart_rate);
        mLayoutDetail = findViewById(R.id.layout_detail);
        mLayoutLoading1 = findViewById(R.id.layout_loading1);
        mPbProgress1 = findViewById(R.id.pb_progress1);
        cardioChart.initCardioChart(HistoryDetailActivity.this, mHeartRateZoneChartView);
        mLayoutHeartRate = findViewById(R.id.layout_heart_rate);
        mLayoutMotion = findViewById(R.id.layout_motion);
        mTvAvgHeartRate = findViewById(R.id.tv_avg_heart_rate);
        mTvPace = findViewById(R.id.tv_sports_pace);
        mTvDuration = findViewById(R.id.tv_sports_duration);
        mTvStep = findViewById(R.id.tv_sports_step);
        mTvDistance = findViewById(R.id.tv_sports_distance);
        mTvCalorie = findViewById(R.id.tv_sports_calorie);
        mTvSportsType = findViewById(R.id.tv_sports_type);
        mRlSteps = findViewById(R.id.rl_steps);
        mRlSteps1 = findViewById(R.id.rl_steps1);
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(view -> finish());

        try {
            // The id is built from ManagerServer's uid; findLast takes the newest matching row,
            // and null leaves avg at its default.
            mUserInfo = LitePal.where("id = ?", managerServer.getUId() + "").findLast(UserInfo.class);
            if (mUserInfo != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                Calendar birth = Calendar.getInstance();
                long age = mUserInfo.getAge();
                // The value returned by getAge is used as epoch milliseconds for the birth
                // Calendar.
                birth.setTime(new Date(age));
                avg = ToolUtil.ToAvg(calendar, birth);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Example with the default avg of 24: 205.8 - 16.44 = 189.36, formatted as "189" and
        // parsed to 189. Locale.US keeps a dot as the decimal mark, so parseInt never sees a
        // locale-specific separator.
        double d = 205.8 - (avg * 0.685);
        String s = String.format(Locale.US, "%.0f", d);
        mMaxHR = Integer.parseInt(s);
        // Both listeners are registered before any request is sent below, so replies to those
        // requests have a receiver.
        mCL880WearManager.addHistoryOfHRDataCallback(this);
        mCL880WearManager.addSportsHistoryCallback(this);
        long stamp = 0;
        try {
            if (getIntent() != null) {
                stamp = getIntent().getLongExtra(EXTRA_STAMP, 0);
                mode = getIntent().getIntExtra(EXTRA_Mode, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any other mode value sends no request, so the loading overlay stays visible.
        if (mode == 0) {
            // 心率查询
            mCL880WearManager.getHistoryOfHRData(stamp);
        } else if (mode == 1) {
            // 运动模式 详情
            mLayoutHeartRate.setVisibility(View.GONE);
            // Mode 1 fetches the sports summary and the heart-rate series for the same stamp; only
            // the sports callback ends the loading state in this mode.
            mLayoutMotion.setVisibility(View.VISIBLE);
            mCL880WearManager.getSportsHistoryData(stamp);
            mCL880WearManager.getHistoryOfHRData(stamp);
        } else if (mode == 2) {
            // 体检详情
            mCL880WearManager.getHistoryOfHRTestData(stamp);
        }
        // Hides the detail layout until a callback reports data.
        startBannerLoadingAnim();
    }

    @Override
    public void onHistoryOfHRDataReceived(BluetoothDevice device, List<HistoryOfHeartRate> list) {
        // An empty or null list leaves the chart and bars unchanged; the overlay is still
        // dismissed below for modes other than 1.
        if (list != null && list.size() > 0) {
            setData(list);
        } else {
            ArrayList<Integer> data = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                data.add(0);
            }
        }
        runOnUiThread(() -> {
            if (isBoo) {
                // In mode 1 the overlay waits for onSportsHistoryCallbackReceived, since the
                // heart-rate list alone does not fill the motion panel.
                if (mode != 1) {
                    isBoo = false;
                    stopBannerLoadingAnim();
                }
            }
        });
    }

    @Override
    public void onSportsHistoryCallbackReceived(BluetoothDevice device, SportsMode mode, long steps) {
        // The parameter mode here is the SportsMode object and hides the int field of the same
        // name inside this method.
        runOnUiThread(() -> {
            switch (mode.mode) {
                // In case 0 the step row rl_steps is hidden and rl_steps1 shown instead, without
                // setting a step count; cases 4, 5 and 7 show the step row but also leave the step
                // text unset.
                case 0:
                    mTvSportsType.setText(getString(R.string.content_outdoor_running));
                    // 累计步数
                    mRlSteps.setVisibility(View.GONE);
                    mRlSteps1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTvSportsType.setText(getString(R.string.content_indoor_running));
                    // 累计步数
                    mTvStep.setText(steps + "");
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    break;
                case 2:
                    mTvSportsType.setText(getString(R.string.content_outdoor_walking));
                    mTvStep.setText(steps + "");
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    break;
                case 3:
                    mTvSportsType.setText(getString(R.string.content_indoor_walk));
                    mTvStep.setText(steps + "");
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    break;
                case 4:
                    mTvSportsType.setText(getString(R.string.content_ride));
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    break;
                case 5:
                    mTvSportsType.setText(getString(R.string.content_mountaineering));
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    break;
                case 7:
                    mTvSportsType.setText(getString(R.string.rope_skip));
                    mRlSteps.setVisibility(View.VISIBLE);
                    mRlSteps1.setVisibility(View.GONE);
                    // A mode value not listed, such as 6, leaves the sports type text as it was,
                    // while the figures below are still filled in.
                    break;
            }
            // 平均心率
            mTvAvgHeartRate.setText(mode.avgHr + "");
            // 配速
            String pace = ToolUtil.transformationTimeDistance2(mode.avgPaceMinute, mode.avgPaceSeconds);
            mTvPace.setText(pace);
            // 持续时间
            String duration = ToolUtil.transformationTime2(mode.hour, mode.minute, mode.seconds);
            mTvDuration.setText(duration);
            // 运动距离
            double k = mode.distance / 1000.0;
            mTvDistance.setText(String.format(Locale.US, "%.2f", k));
            // 卡路里
            mTvCalorie.setText(mode.calorie + "");
            // This callback ends the loading state in every mode, so in mode 1 the panel appears
            // once the sports summary is in.
            if (isBoo) {
                isBoo = false;
                stopBannerLoadingAnim();
            }
        });
    }

    /**
     * All list work runs on the UI thread, so mData, mData1 and mCounts are only touched there.
     */
    private void setData(List<HistoryOfHeartRate> list) {
        runOnUiThread(() -> {
            try {
                for (int i = 0; i < list.size(); i++) {
                    int heartRate = list.get(i).heartRate;
                    if (heartRate > 0) {
                        mData1.add(heartRate);
                    }
                    int p = 0;
                    if (heartRate != 0) {
                        // Integer percentage of mMaxHR, truncated: 150 bpm with a max of 189 gives
                        // 79.36, so p = 79.
                        p = (int) ((double) heartRate / mMaxHR * 100.0);
                    }

                    int dx = 0;
                    float mcount;
                    // Each 10-point band above 50% spans 50 chart units and counts toward one
                    // zone. For p = 79: band 70 to 80, (79 - 70) / 10 * 50 + 150 = 195, and zone 3
                    // is counted. Above 100%, dx grows beyond 300.
                    if (p > 90) {
                        mcount = p - 90L;
                        float mcount1 = mcount / 10f * 50f + 250f;
                        dx = (int) mcount1;
                        setCounts(5);
                    } else if (p > 80 && p <= 90) {
                        mcount = p - 80L;
                        float mcount1 = mcount / 10f * 50f + 200f;
                        dx = (int) mcount1;
                        setCounts(4);
                    } else if (p > 70 && p <= 80) {
                        mcount = p - 70L;
                        float mcount1 = mcount / 10f * 50f + 150f;
                        dx = (int) mcount1;
                        setCounts(3);
                    } else if (p > 60 && p <= 70) {
                        mcount = p - 60L;
                        float mcount1 = mcount / 10f * 50f + 100f;
                        dx = (int) mcount1;
                        setCounts(2);
                    } else if (p > 50 && p <= 60) {
                        mcount = p - 50L;
                        float mcount1 = mcount / 10f * 50f + 50f;
                        dx = (int) mcount1;
                        setCounts(1);
                    } else if (p > 0) {
                        mcount = 2f * p;
                        float mcount1 = mcount / 100f * 50f;
                        dx = (int) mcount1;
                    }
                    mData.add(dx);
                }
                // In mode 1 the average comes from the sports summary, so these two labels are
                // only filled in for the other modes.
                if (mode != 1) {
                    int avgHeart = 0;
                    int mxHeart = 0;
                    if (mData1.size() > 0) {
                        mxHeart = Collections.max(mData1);
                        // The mean of the positive rates, rounded to the nearest int, e.g. 120 and
                        // 131 give 125.5, shown as 126.
                        avgHeart = (int) Math.round(mData1.stream().mapToDouble(Number::doubleValue).summaryStatistics().getAverage());
                    }
                    // 最大心率
                    mTvLayoutSportStaticalMaximumHeartRate.setText(mxHeart + "");
                    // 平均心率
                    mTvLayoutSportsStaticalAverageHeartRate.setText(avgHeart + "");
                }
                cardioChart.updateCharts(mData);
                // When every sample was at or below 50%, no zone was counted and the bars keep
                // their earlier state.
                if (mHrListCount > 0) {
                    bindData(mCounts, mHrListCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * i must be a zone number from 1 to 5; any other value runs outside mCounts.
     */
    public void setCounts(int i) {
        mCounts[i - 1]++;
        mHrListCount++;
    }

    /**
     * Rebuilds all five zone rows from scratch, zone 5 at the top down to zone 1. Each bar width
     * is its share of count times Width1, e.g. 25 of 100 samples with Width1 = 450 gives 112.
     */
    public void bindData(int[] pie, long count) {
        mLayoutContainer.removeAllViews();
        for (int i = 5; i > 0; i--) {
            View item = null;
            try {
                item = LayoutInflater.from(this).inflate(R.layout.h_bar_item, mLayoutContainer, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View bar = item.findViewById(R.id.bar);
            Button btn = item.findViewById(R.id.btn);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            RelativeLayout layBar = item.findViewById(R.id.bar_container);
            // Measures the container unconstrained to get a width before layout has run; Width1 is
            // 50 plus four times that width.
            layBar.measure(0, 0);
            Width1 = 200 - 150 + layBar.getMeasuredWidth() * 4;
            // Starts at zero so a zone with no samples shows no bar even when count is positive.
            lp.width = 0;
            btn.setText(i + "");
            if (i == 5) {
                bar.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                btn.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                // 宽度   数量
                int m = pie[i - 1];
                int width = m > 0 ? (int) ((m / (double) count) * Width1) : 0;
                lp.width = width;
                // The text beside the bar comes from the zone's sample count passed through two
                // ToolUtil formatters.
                String sum = ToolUtil.transformationTime(pie[i - 1]) + ToolUtil.transformationTime_MS(pie[i - 1]);
                ((TextView) item.findViewById(R.id.percent)).setText(sum);

            } else if (i == 4) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color));
                int m = pie[i - 1];
                int width = m > 0 ? (int) ((m / (double) count) * Width1) : 0;
                lp.width = width;
                String sum = ToolUtil.transformationTime(pie[i - 1]) + ToolUtil.transformationTime_MS(pie[i - 1]);
                ((TextView) item.findViewById(R.id.percent)).setText(sum);

            } else if (i == 3) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                // 宽度   数量
                int m = pie[i - 1];
                int width = m > 0 ? (int) ((m / (double) count) * Width1) : 0;
                lp.width = width;
                String sum = ToolUtil.transformationTime(pie[i - 1]) + ToolUtil.transformationTime_MS(pie[i - 1]);
                ((TextView) item.findViewById(R.id.percent)).setText(sum);
            } else if (i == 2) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color2));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color2));

                int m = pie[i - 1];
                int width = m > 0 ? (int) ((m / (double) count) * Width1) : 0;
                lp.width = width;
                String sum = ToolUtil.transformationTime(pie[i - 1]) + ToolUtil.transformationTime_MS(pie[i - 1]);
                ((TextView) item.findViewById(R.id.percent)).setText(sum);
            } else if (i == 1) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                int m = pie[i - 1];
                int width = m > 0 ? (int) ((m / (double) count) * Width1) : 0;
                lp.width = width;
                String sum = ToolUtil.transformationTime(pie[i - 1]) + ToolUtil.transformationTime_MS(pie[i - 1]);
                ((TextView) item.findViewById(R.id.percent)).setText(sum);
            }
            View finalItem = item;
            // The pre-draw listener runs after the row has been laid out inside mLayoutContainer.
            finalItem.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first so the width update and animation run once per row, not
                    // on every frame.
                    finalItem.getViewTreeObserver().removeOnPreDrawListener(this);

                    //获取当前容器宽度
                    int containerWidth = finalItem.findViewById(R.id.bar_container).getWidth();
                    int percentWidth = finalItem.findViewById(R.id.percent).getWidth();
                    //只是更新bar的长度
                    bar.setLayoutParams(lp);
                    // Posting lets the new width take effect in layout before it is read back as
                    // initWidth.
                    finalItem.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final int initWidth = bar.getWidth();
                            ObjectAnimator anim = ObjectAnimator.ofFloat(bar, "alpha", 0f, 1f).setDuration(0);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float fraction = (float) anim.getAnimatedValue();
                                    // Scales the width by the alpha value from 0 to 1, so the bar
                                    // grows to the width just laid out while fading in.
                                    lp.width = (int) (initWidth * fraction);
                                    bar.setLayoutParams(lp);
                                }
                            });
                            anim.start();
                        }
                    }, 0);
                    // Returning false cancels this draw pass, so the row is drawn again with the
                    // new bar width.
                    return false;
                }
            });
            mLayoutContainer.addView(item);
        }
    }

    // 开启
    private void startBannerLoadingAnim() {
        mLayoutDetail.setVisibility(View.GONE);
        mLayoutLoading1.setVisibility(View.VISIBLE);
        mPbProgress1.setVisibility(View.VISIBLE);
    }

    // 关闭加载
    private void stopBannerLoadingAnim() {
        mPbProgress1.setVisibility(View.GONE);
        mLayoutLoading1.setVisibility(View.GONE);
        mLayoutDetail.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes null to the same registration methods used in initUI, after the base class
        // teardown.
        mCL880WearManager.addHistoryOfHRDataCallback(null);
        mCL880WearManager.addSportsHistoryCallback(null);
    }
}
