/*
 * Shows one saved run or walk: initUI picks a MainSport, either by the id in the "sports_data"
 * extra or the newest record, and setData loads its Sports row to fill the text views, the
 * heart-rate and pace charts, and the five heart-rate zone bars built by bindData. When there is
 * no record, or its type is neither 1 nor 6, both charts are set up empty and bindData gets five
 * zero times. setData also fills type, time and distance, which the share button reads. mMainSport
 * is only assigned when no extra is given, so only then do the close button and back key refresh
 * the fragments held in MainActivity.fragments before finishing.
 */
package com.zaldafen.x_fitness_app.ui.home.sports;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.data.entity.MainSport;
import com.zaldafen.x_fitness_app.data.entity.Sports;
import com.zaldafen.x_fitness_app.entity.ShareEntity;
import com.zaldafen.x_fitness_app.fragment.HomeFragment;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.fragment.StatisticalFragment;
import com.zaldafen.x_fitness_app.ui.BaseActivity;
import com.zaldafen.x_fitness_app.ui.MainActivity;
import com.zaldafen.x_fitness_app.util.ToolUtil;
import com.zaldafen.x_fitness_app.utils.MyDialog3;
import com.calvefen.chartlibrary.CardioChart;
import com.calvefen.chartlibrary.CardioChart1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.Locale;

import org.litepal.LitePal;

public class SportsDisplayActivity extends BaseActivity {

    private TextView mTvSportsStaticalType;

    private ImageView mIbShare;

    private LinearLayout mLayoutContainer;
    /**
     * 心率区间
     */
    private CardioChart cardioChart;

    private RelativeLayout mHeartRateZoneChartView;

    /**
     * Assigned only in the no-extra branch of initUI; a non-null value makes close and back
     * refresh the main screen fragments.
     */
    private MainSport mMainSport;

    /**
     * Sport type of the shown record: setData maps 1 to run and 6 to walk. Stays 1 until setData
     * runs, and is passed to the share dialog.
     */
    private int type = 1;

    /**
     * Raw distance from the Sports row; the screen shows it divided by 100000, while the share
     * entity gets it unscaled.
     */
    private double distance = 0;

    /**
     * Duration text built in setData and passed to the share dialog; keeps this default when no
     * record is loaded.
     */
    private String time = "00:00:00";

    private ImageView mImgSportsIoc,mImgClose;
    /**
     * 配速
     */
    private RelativeLayout mPaceChartView;

    private CardioChart1 cardioChart1;

    private TextView mTvLayoutSportsStaticalAverageHeartRate;

    private TextView mTvLayoutSportsStaticalPace;

    private TextView mTvLayoutSportsStaticalDuration;

    private TextView mTvLayoutSportsStaticalDistance;

    private TextView mTvLayoutSportsStaticalCalorie;

    private TextView mTvLayoutSportsStaticalSteps;

    private TextView mTvSportsStaticalDate;

    /**
     * Pixel width that a zone holding the whole total would fill; bindData recomputes it for every
     * row.
     */
    private int Width1 = 0;

    @Override
    protected int layoutId() {
        return R.layout.activity_sports_display;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initUI() {
        fullScreen(SportsDisplayActivity.this);
        // The layout is shared with RunDisplayActivity, whose bar and pane show by default.
        findViewById(R.id.ll_run_bar).setVisibility(View.GONE);
        findViewById(R.id.sv_run).setVisibility(View.GONE);
        findViewById(R.id.sv_sports).setVisibility(View.VISIBLE);
        mTvSportsStaticalType = findViewById(R.id.tv_sports_statical_type);
        mTvSportsStaticalDate = findViewById(R.id.tv_sports_statical_date);
        mTvLayoutSportsStaticalAverageHeartRate = findViewById(R.id.tv_layout_sports_statical_average_heart_rate);
        mTvLayoutSportsStaticalPace = findViewById(R.id.tv_layout_sports_statical_pace);
        mTvLayoutSportsStaticalDuration = findViewById(R.id.tv_layout_sports_statical_duration);
        mTvLayoutSportsStaticalDistance = findViewById(R.id.tv_layout_sports_statical_distance);
        mTvLayoutSportsStaticalCalorie = findViewById(R.id.tv_layout_sports_statical_calorie);
        mTvLayoutSportsStaticalSteps = findViewById(R.id.tv_layout_sports_statical_steps);
        mLayoutContainer = findViewById(R.id.layout_container);
        mImgClose = findViewById(R.id.img_close);
        // Refreshes home with the record id, statistics with the current time, and mine via
        // sendHome(null). The casts expect fragments[0..2] in exactly that order; any other order
        // throws ClassCastException.
        mImgClose.setOnClickListener(v -> {
            if (mMainSport != null) {
                HomeFragment homeFragment = (HomeFragment) MainActivity.fragments[0];
                if (homeFragment != null) {
                    homeFragment.onRefresh((int) mMainSport.getId());
                }
                StatisticalFragment statisticalFragment = (StatisticalFragment) MainActivity.fragments[1];
                if (statisticalFragment != null) {
                    statisticalFragment.onRefresh(System.currentTimeMillis(), 1);
                }
                MineFragment mineFragment = (MineFragment) MainActivity.fragments[2];
                if (mineFragment != null) {
                    mineFragment.sendHome(null);
                }
            }
            finish();
        });
        mIbShare = findViewById(R.id.ib_share);
        // Shares whatever type, time and distance currently hold, which are the defaults if
        // setData never ran.
        mIbShare.setOnClickListener(v ->
                showDialog1(new ShareEntity(type, time, distance)));

        mImgSportsIoc = findViewById(R.id.img_sports_ioc);
        mHeartRateZoneChartView = findViewById(R.id.heart_rate_zone_chart_view);
        cardioChart = new CardioChart();
        cardioChart.setZoomEnabled(false, false);
        cardioChart.setPanEnabled(false, false);
        mPaceChartView = findViewById(R.id.pace_chart_chart_view);
        cardioChart1 = new CardioChart1();
        cardioChart1.setZoomEnabled(false, false);
        cardioChart1.setPanEnabled(false, false);
        // Any exception while looking up or showing the record is only printed, so the screen can
        // stay partly filled.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getStringExtra("sports_data") != null) {
                // The extra holds the MainSport id as a string; findLast returns the last matching
                // row, or null if none matches.
                MainSport mainSport = LitePal.where("id = ?", intent.getStringExtra("sports_data")).findLast(MainSport.class);
                // Only running (1) and walking (6) records are displayed in detail; anything else
                // gets the empty placeholder below.
                if (mainSport != null && (mainSport.getSportType() == 1 || mainSport.getSportType() == 6)) {
                    setData(mainSport);
                } else {
                    // Placeholder: default chart ranges, a pace axis of 10, and five zero zone
                    // times with total 0. bindData only divides when a time is above 0, so the
                    // zero total is never divided by.
                    cardioChart.initCardioChart(this, mHeartRateZoneChartView);
                    cardioChart1.initCardioChart(this, mPaceChartView, 10);
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        arrayList.add(0);
                    }
                    bindData(arrayList, 0);
                }
            } else {
                // With no extra, the newest record is shown and kept in mMainSport.
                mMainSport = LitePal.findLast(MainSport.class);
                if (mMainSport != null) {
                    setData(mMainSport);
                } else {
                    cardioChart.initCardioChart(this, mHeartRateZoneChartView);
                    cardioChart1.initCardioChart(this, mPaceChartView, 10);
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        arrayList.add(0);
                    }
                    bindData(arrayList, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void setData(MainSport mainSport) {
        try {
            // The detail row is linked through its mid column to the MainSport id. If there is
            // none, sports is null and the NullPointerException from the next line reaches the
            // catch in initUI, not the one below.
            Sports sports = LitePal.where("mid = ?", String.valueOf(mainSport.getId())).findLast(Sports.class);
            // Duration is the concatenation of two ToolUtil renderings of the same stored time
            // value.
            time = ToolUtil.transformationTime(sports.getTime()) + ToolUtil.transformationTime_MS(sports.getTime());
            mTvLayoutSportsStaticalDuration.setText(time);
            mTvLayoutSportsStaticalSteps.setText(sports.getSteps() + "");
            type = mainSport.getSportType();
            if (type == 1) {
                mImgSportsIoc.setImageResource(R.drawable.run_ioc);
                mTvSportsStaticalType.setText(R.string.content_run);
            } else if (type == 6) {
                mImgSportsIoc.setImageResource(R.drawable.walk_ioc);
                mTvSportsStaticalType.setText(R.string.content_walk);
            }
            mTvSportsStaticalDate.setText(ToolUtil.getYmd(mainSport.getTimestamp(), SportsDisplayActivity.this));

            ArrayList<Integer> heartRate = sports.getHeartRate();
            // The heart-rate chart is sized to the sample count when samples exist, and otherwise
            // uses its default size.
            if (heartRate.size() > 0) {
                cardioChart.initCardioChart(this, mHeartRateZoneChartView, heartRate.size());
            } else {
                cardioChart.initCardioChart(this, mHeartRateZoneChartView);
            }
            cardioChart.updateCharts(heartRate);  //调用图表更新方法，将数据传入该方法内即可
            ArrayList<Double> pace = sports.getPace();

            if (pace.size() > 0) {
                double max = Collections.max(pace);
                // Axis top is the rounded maximum pace plus 10, e.g. max 7.6 formats to "8",
                // giving 18. A NaN or infinite max formats to a non-integer string, so
                // Integer.valueOf throws the NumberFormatException caught below.
                int maxPace = Integer.valueOf(String.format(Locale.US, "%.0f", max)) + 10;
                cardioChart1.initCardioChart(this, mPaceChartView, maxPace, pace.size());
                cardioChart1.updateChartsDouble(pace);
            } else {
                cardioChart1.initCardioChart(this, mPaceChartView, 10);
                // With no pace samples, one zero point is plotted so the chart still draws.
                ArrayList<Float> arrayList = new ArrayList<>();
                arrayList.add(0f);
                cardioChart1.updateChartsFloat(arrayList);
            }
            // The average of an empty stream is 0, so an empty pace list shows 0'00" as well.
            DoubleSummaryStatistics doubleSummary = pace.stream().mapToDouble(Double::doubleValue).summaryStatistics();
            if (doubleSummary.getAverage() == 0) {
                mTvLayoutSportsStaticalPace.setText("0'00\"");
            } else {
                // The average is rounded to two decimals before ToolUtil converts it, e.g. 6.456
                // becomes "6.46".
                mTvLayoutSportsStaticalPace.setText(ToolUtil.transformationTimeDistance1(String.format(Locale.US, "%.2f", doubleSummary.getAverage())) + "\"");
            }

            distance = sports.getDistance();
            mTvLayoutSportsStaticalAverageHeartRate.setText(sports.getAvgHeartRate() + "");

            // Stored distance is scaled down by 100000 for display, e.g. 523000 becomes 5.23,
            // formatted with decimalFormat2 from BaseActivity.
            mTvLayoutSportsStaticalDistance.setText(decimalFormat2.format(distance / 100000));
            // Calories are rounded to a whole number.
            mTvLayoutSportsStaticalCalorie.setText(String.format(Locale.US, "%.0f", sports.getCalorie()));

            // Passes the per-zone times and the total heart-rate count, which bindData uses as the
            // denominator for bar widths.
            bindData(sports.getCounts(), sports.getHrListCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏
     */
    private void fullScreen(Activity activity) {
        // On API 21 and above the layout extends under a transparent status bar that the app
        // draws; on 19 and 20 the translucent-status flag is used instead; below 19 nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Builds one row per heart-rate zone, from zone 5 at the top down to zone 1. Zone i reads
     * list.get(i - 1), so list needs at least five entries. Bar width is time / zlong * Width1,
     * e.g. 120 of 600 with Width1 500 gives 100 px.
     */
    public void bindData(ArrayList<Integer> list, long zlong) {
        // Clears earlier rows so that repeated calls replace the bars instead of stacking them.
        mLayoutContainer.removeAllViews();
        for (int i = 5; i > 0; i--) {
            View view = null;
            try {
                view = LayoutInflater.from(this).inflate(R.layout.h_bar_item, mLayoutContainer, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
            View bar = view.findViewById(R.id.bar);
            Button btn = view.findViewById(R.id.btn);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            RelativeLayout layout = view.findViewById(R.id.bar_container);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the container's
            // natural width. Width1 is four times that plus 105, the same value for every row.
            layout.measure(0, 0);
            Width1 = layout.getMeasuredWidth() * 4 + 105;
            // Starts at 0, so a zone with no time draws no bar.
            lp.width = 0;
            btn.setText(i + "");
            // The five branches differ only in colour; each sets the bar width from its zone time
            // and shows that time as text.
            if (i == 5) {
                bar.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                btn.setBackgroundColor(getResources().getColor(R.color.colorPointer));
                int width = 0;
                int time = list.get(i - 1);
                // Only positive times are divided, so a zero total is reached only when some zone
                // has time.
                if (time > 0)
                    width = (int) (time / (double) zlong * Width1);
                lp.width = width;
                String timeText = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                ((TextView) view.findViewById(R.id.percent)).setText(timeText);
            } else if (i == 4) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color));
                int width = 0;
                int time = list.get(i - 1);
                if (time > 0)
                    width = (int) (time / (double) zlong * Width1);
                lp.width = width;
                String timeText = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                ((TextView) view.findViewById(R.id.percent)).setText(timeText);
            } else if (i == 3) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color1));
                int width = 0;
                int time = list.get(i - 1);
                if (time > 0)
                    width = (int) (time / (double) zlong * Width1);
                lp.width = width;
                String timeText = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                ((TextView) view.findViewById(R.id.percent)).setText(timeText);
            } else if (i == 2) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color2));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color2));
                int width = 0;
                int time = list.get(i - 1);
                if (time > 0)
                    width = (int) (time / (double) zlong * Width1);
                lp.width = width;
                String timeText = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                ((TextView) view.findViewById(R.id.percent)).setText(timeText);
            } else if (i == 1) {
                bar.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                btn.setBackgroundColor(getResources().getColor(R.color.yun_color3));
                int width = 0;
                int time = list.get(i - 1);
                if (time > 0)
                    width = (int) (time / (double) zlong * Width1);
                lp.width = width;
                String timeText = ToolUtil.transformationTime(time) + ToolUtil.transformationTime_MS(time);
                ((TextView) view.findViewById(R.id.percent)).setText(timeText);
            }

            final View finalItem = view;

            // Runs once per row before its first draw: the listener removes itself first so later
            // frames don't repeat it, then applies the computed width. Returning false skips that
            // frame so the next one draws with the new width.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    finalItem.getViewTreeObserver().removeOnPreDrawListener(this);
                    int mAllWidth = finalItem.findViewById(R.id.bar_container).getWidth();
                    int mTextWidth = finalItem.findViewById(R.id.percent).getWidth();
                    bar.setLayoutParams(lp);
                    finalItem.postDelayed((new Runnable() {
                        public void run() {
                            // The bar's laid-out width is read after the posted delay, so it
                            // reflects lp.width from the pre-draw step.
                            final int initWidth = bar.getWidth();
                            // The zero-duration animator fades alpha from 0 to 1, and its update
                            // listener scales the width by the same fraction, so the bar ends at
                            // its full initWidth at once.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(bar, "alpha", 0f, 1f)
                                    .setDuration(0);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    float cVal = (float) anim.getAnimatedValue();
                                    lp.width = (int) (initWidth * cVal);
                                    bar.setLayoutParams(lp);
                                }
                            });
                            anim.start();
                        }
                    }), 0);
                    return false;
                }
            });
            // Rows are added in loop order, so zone 5 sits first in the container.
            mLayoutContainer.addView(view);
        }
    }

    private void showDialog1(ShareEntity shareEntity) {
        // Opens the share dialog, which can't be dismissed by back or an outside tap. Its window
        // is then set to the full display width and 97% of the height, anchored to the bottom,
        // e.g. a 2000 px tall display gives 1940 px.
        MyDialog3 dialog = new MyDialog3(SportsDisplayActivity.this, SportsDisplayActivity.this, R.style.mdialog, shareEntity);
        dialog.show();
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        Display d = SportsDisplayActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.97);   //高度
        p.width = d.getWidth();    //宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same fragment refresh and finish as the close button. Every key, including
        // back, returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMainSport != null) {
                HomeFragment homeFragment = (HomeFragment) MainActivity.fragments[0];
                if (homeFragment != null) {
                    homeFragment.onRefresh((int) mMainSport.getId());
                }
                StatisticalFragment statisticalFragment = (StatisticalFragment) MainActivity.fragments[1];
                if (statisticalFragment != null) {
                    statisticalFragment.onRefresh(System.currentTimeMillis(), 1);
                }
                MineFragment mineFragment = (MineFragment) MainActivity.fragments[2];
                if (mineFragment != null) {
                    mineFragment.sendHome(null);
                }
            }
            finish();
        }
        return false;
    }
}
