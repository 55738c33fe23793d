/*
 * Draws a scrolling line chart with AChartEngine, either as a Fragment that inflates its own
 * layout or inside a RelativeLayout handed to initCardioChart. Every init path stores the host
 * layout and context and then calls initCardiograph. That method builds a fresh one-series
 * dataset, resets the shared renderer, applies axis and style settings, and replaces the host's
 * children with a new GraphicalView. Later calls append points to that series, or to a lazily
 * added second one, and repaint, moving the X window so that recent samples stay visible. Pan and
 * zoom flags must be set before initialisation, because they are read only while the renderer is
 * being configured.
 */
package com.calvefen.chartlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CardioChart extends Fragment {

    private static String TAG = CardioChart.class.getSimpleName();

    private Context context;
    private GraphicalView chart;
    private XYMultipleSeriesDataset mDataset;
    private XYSeries series,series2;
    /**
     * Width of the visible X window in points. xv and yv are sized from the value held when the
     * object is built (100), so changing MAX_POINT later does not resize them.
     */
    private int MAX_POINT = 100;
    RelativeLayout breathWave;
    private String title="监测数据对比";
    /**
     * One renderer is kept across re-initialisations, and initCardiograph clears its series
     * renderers instead of replacing it.
     */
    private XYMultipleSeriesRenderer renderer  = new XYMultipleSeriesRenderer();
    /**
     * X position where updateChart and rightUpdateChart insert the newest point.
     */
    private int addX = -1;
    /**
     * Scratch copies of the shifted points used by updateChart and rightUpdateChart, holding at
     * most MAX_POINT entries.
     */
    int[] xv = new int[MAX_POINT];
    int[] yv = new int[MAX_POINT];

    /**
     * Per-axis pan and zoom flags, all true by default, copied into the renderer by
     * setChartSettings.
     */
    private boolean enabledX = true,enabledY = true,ZooEnabledX = true,ZooEnabledY = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.cardiochart, container, false);
        breathWave = rootView.findViewById(R.id.cardiograph);
        // context must be set before initCardiograph, since colours are read through it.
        context = inflater.getContext();
        // 初始化图表
        initCardiograph();
        return rootView;
    }

    /**
     * Only stored here; the flags take effect the next time setChartSettings runs during
     * initialisation.
     */
    public void setPanEnabled(boolean enabledX , boolean enabledY){
        this.enabledX = enabledX;
        this.enabledY = enabledY;
    }

    public void setZoomEnabled(boolean enabledX , boolean enabledY){
        this.ZooEnabledX = enabledX;
        this.ZooEnabledY = enabledY;
    }

    /**
     * Hosts the chart in any RelativeLayout outside the fragment lifecycle; the layout's existing
     * children are removed when the chart view is added.
     */
    public void initCardioChart(Context context,RelativeLayout breathWave ) {
        //跟root关联，第三个参数值为false,不解析完成之后马上添加到父类view中。
        LayoutInflater listContainer = LayoutInflater.from(context);
        //解析这个layout。
        View rootView = listContainer.inflate(R.layout.cardiochart, breathWave,false);

        this.breathWave = breathWave;
        this.context = context;
        // 初始化图表
        initCardiograph();
    }


    /**
     * Also replaces MAX_POINT, which sets the initial X range 0..MAX_POINT and the window width
     * used by the update methods.
     */
    public void initCardioChart(Context context,RelativeLayout breathWave ,int MAX_POINT) {
        //跟root关联，第三个参数值为false,不解析完成之后马上添加到父类view中。
        LayoutInflater listContainer = LayoutInflater.from(context);
        //解析这个layout。
        View rootView = listContainer.inflate(R.layout.cardiochart, breathWave,false);

        this.breathWave = breathWave;
        this.context = context;
        this.MAX_POINT = MAX_POINT;
        // 初始化图表
        initCardiograph();
    }


    /**
     * 初始化图表
     */
    public void initCardiograph() {
        // A new series and dataset are created on each call, so re-initialising discards every
        // plotted point.
        series = new XYSeries(title);
        mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(series);
        int color1 = context.getResources().getColor(R.color.ac_Color1);
        //样式 线状等
        PointStyle style =  PointStyle.CIRCLE;
        // Clearing first keeps one series renderer for the one series; otherwise each re-init
        // would stack another renderer onto the shared one.
        renderer.removeAllRenderers();
        buildRenderer(color1, style, true);  //原点是否显示

        // The starting window is X 0..MAX_POINT (0..100 by default) and Y 0..300.
        setChartSettings(renderer, "X", "Y", 0, MAX_POINT, 0, 300, color1,color1);
        if(context == null){
            Log.d(TAG, "initCardiograph: ");
        }
        if(mDataset == null){
            Log.d(TAG, "initCardiograph1: ");
        }
        if(renderer == null){
            Log.d(TAG, "initCardiograph2: ");
        }
        // The view keeps references to mDataset and renderer, so later point and axis changes show
        // up on repaint without rebuilding the view.
        chart = ChartFactory.getLineChartView(context, mDataset, renderer);

        chart.setBackgroundColor(context.getResources().getColor(R.color.ac_Color2));
        //清除线性布局中的试图
        breathWave.removeAllViews();
        //添加到布局中
        breathWave.addView(chart);
    }
    /**
     * Builds an XY multiple series renderer.
     * 画笔
     * @param color the series rendering color
     * @param style the series point style
     * @param fill  whether the points are filled
     */
    protected void buildRenderer(int color, PointStyle style, boolean fill) {

        // Each call adds one series renderer. AChartEngine pairs renderers with dataset series by
        // index, so calls must follow the order of addSeries.
        XYSeriesRenderer r = new XYSeriesRenderer();

        r.setColor(color);
        r.setPointStyle(style);
        r.setFillPoints(fill);//原点是否显示
        r.setLineWidth(3);
        renderer.addSeriesRenderer(r);
    }
    /**
     * Sets a few of the series renderer settings.
     *
     * @param renderer    the renderer to set the properties to
     * @param xTitle      the title for the X axis
     * @param yTitle      the title for the Y axis
     * @param xMin        the minimum value on the X axis
     * @param xMax        the maximum value on the X axis
     * @param yMin        the minimum value on the Y axis
     * @param yMax        the maximum value on the Y axis
     * @param axesColor   the axes color
     * @param labelsColor the labels color
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax,
                                    int axesColor, int labelsColor) {
        renderer.setApplyBackgroundColor(false);
        renderer.setBackgroundColor(context.getResources().getColor(R.color.ac_Color2));
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(25);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(context.getResources().getColor(R.color.ac_Color));
        renderer.setLabelsColor(labelsColor);
        renderer.setShowGridX(true);
        renderer.setShowGridY(false);
        renderer.setGridColor(context.getResources().getColor(R.color.ac_Color));
        renderer.setXLabels(10);
        renderer.setYLabels(7);

        renderer.setXLabelsColor(Color.WHITE);
        renderer.setYLabelsColor(0, Color.WHITE);
        renderer.setYLabelsVerticalPadding(-1000);

        renderer.setXTitle("");
        renderer.setYTitle("");
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setAxisTitleTextSize(20);
        renderer.setPointSize((float) 1);
        renderer.setShowLegend(false);    //是否显示窗口顶部的画笔提示
        renderer.setFitLegend(false);  //显示画笔宽度是否逗号图标宽度一致！！！

        // Order is top, left, bottom, right, giving 10 on the left and 30 on the right.
        renderer.setMargins(new int[]{0, 10, 0, 30});
        renderer.setPanEnabled(enabledX, enabledY);
        renderer.setZoomEnabled(ZooEnabledX,ZooEnabledY);
        renderer.setMarginsColor(context.getResources().getColor(R.color.ac_white));
    }

    /**
     * Plots values right to left, starting at xIndex and stepping it down by one per value; it
     * shares xIndex with updateCharts.
     */
    protected void leftUpdateCharts(ArrayList<Integer> xyvalues) {
        // X 向左递减，依次添加数据点
        for (int value : xyvalues
        ) {
            // 一次增加数据
            series.add(xIndex, value);
            xIndex--;
        }
        // With MAX_POINT 100 and 30 values from the start, xIndex is -30, so the window stays
        // -100..0. After 150 values it is -150..-50.
        if (Math.abs(xIndex) < MAX_POINT) {
            renderer.setXAxisMin(-MAX_POINT);
            renderer.setXAxisMax(0);
        }else {
            renderer.setXAxisMin(-series.getItemCount());
            renderer.setXAxisMax(-series.getItemCount()+MAX_POINT);
        }
        // 视图更新，没有这一步，曲线不会呈现动态
        // 如果在非UI主线程中，需要调用postInvalidate()，具体参考api
        chart.repaint();
    }

    /**
     * Next X for series. updateCharts counts it up and leftUpdateCharts counts it down.
     */
    private int xIndex = 0;
    /**
     * Next X for series2, advanced independently of xIndex.
     */
    private int xIndex2 = 0;
    int flagBreBt = 0;
    /**
     * 更新图表
     */

    public void updateCharts(ArrayList<Integer> xyvalues) {
        // Each value lands at the current xIndex, which then increments, so X runs 0, 1, 2 across
        // successive calls.
        for (int value : xyvalues
        ) {
            // 一次增加数据
            series.add(xIndex, value);
            xIndex++;
        }
        // While fewer than MAX_POINT points have been added, the window stays fixed at
        // 0..MAX_POINT; with 40 points the curve fills the left 40 of 100 units.
        if (xIndex < MAX_POINT) {
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(MAX_POINT);
        }else {
            renderer.setXAxisMin(series.getItemCount()-MAX_POINT);
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(series.getItemCount());
        }
        // 视图更新，没有这一步，曲线不会呈现动态
        // 如果在非UI主线程中，需要调用postInvalidate()，具体参考api
        chart.repaint();
    }

    /**
     * The first call adds the second series with its own renderer, as CardioChart1 does. Advances
     * its own xIndex2 and leaves the axis range unchanged.
     */
    protected void updateChartsMoreLine(ArrayList<Integer> xyvalues) {
        if (series2 == null) {
            series2 = new XYSeries(title);
            mDataset.addSeries(series2);
            // Because it is added after the first renderer, this one pairs with series2 as the
            // dataset's second series and draws in ac_Color3.
            buildRenderer(context.getResources().getColor(R.color.ac_Color3), PointStyle.CIRCLE, true);
        }
        for (int value : xyvalues
        ) {
            // 一次增加数据
            series2.add(xIndex2, value);
            xIndex2++;
        }

        // Points of series2 outside the current window stay off screen until updateCharts or
        // leftUpdateCharts moves it.
        chart.repaint();
    }


    /**
            * 以下函数非业务需要，是在将折线值添加时图形的动作
            * @param value
            */
        private void updateChart(int value) {
            // Puts the new value at X 0 and shifts older points one step right. With points at X
            // 0,1,2 and value 7, the result is (0,7) followed by the old points at X 1,2,3.
            addX = 0;
            mDataset.removeSeries(series);
            //获取当前序列的数据条数
            int length = series.getItemCount();
            //数据条数超过MAX_POINT时只保留MAX_POINT条
            if (length > MAX_POINT) {
                // Only the first MAX_POINT stored points are kept. Because the newest point is
                // stored first, the series holds at most MAX_POINT+1 points, for example 101.
                length = MAX_POINT;
            }
            //控制曲线向右位移
            for (int i = 0; i < length; i++) {
                // The int casts truncate any fractional X or Y value.
                xv[i] = (int) series.getX(i) + 1;
                yv[i] = (int) series.getY(i);
            }
            //删除当前序列的所有数据
            series.clear();
            // Adding the new point first makes index 0 the latest point on the next call, which
            // the cap above relies on.
            series.add(addX, value);
            //新增序列数据
            for (int k = 0; k < length; k++) {
                series.add(xv[k], yv[k]);
            }
            //在数据集中添加新的点集
            mDataset.addSeries(series);
            //视图更新，没有这一步，曲线不会呈现动态
            //如果在非UI主线程中，需要调用postInvalidate()
            chart.repaint();
        }


    /**
     * Mirror of updateChart: the newest point goes in at X MAX_POINT and older points move one
     * step left. With MAX_POINT 100, a point added now reaches X 0 after 100 more calls and is
     * dropped on the call after that.
     */
    private void rightUpdateChart(int value) {
        addX = MAX_POINT;
        mDataset.removeSeries(series);
        //获取当前序列的数据条数
        int length = series.getItemCount();
        //数据条数超过MAX_POINT时只保留MAX_POINT条
        if (length > MAX_POINT) {
            length = MAX_POINT;
        }
        //控制曲线向左位移
        for (int i = 0; i < length; i++) {
            xv[i] = (int) series.getX(i) - 1;
            yv[i] = (int) series.getY(i);
        }
        //删除当前序列的所有数据
        series.clear();
        series.add(addX, value);
        //新增序列数据
        for (int k = 0; k < length; k++) {
            series.add(xv[k], yv[k]);
        }
        //在数据集中添加新的点集
        mDataset.addSeries(series);
        //视图更新，没有这一步，曲线不会呈现动态
        //如果在非UI主线程中，需要调用postInvalidate()
        chart.repaint();
    }

}
