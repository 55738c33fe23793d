/*
 * Fragment that draws a scrolling line chart with the AChartEngine library inside a RelativeLayout
 * and appends batches of samples to it. Setup goes through onCreateView or an initCardioChart
 * overload, which all end in initCardiograph; that builds the series, dataset, renderer and chart
 * view, so it must run before any update method. The update methods share the series, renderer,
 * pointIndex and MAX_POINTY state. They add points at increasing or decreasing X, raise the Y
 * maximum when a sample is too large, move the visible X range and repaint.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CardioChart1 extends Fragment {
    private static String TAG = CardioChart1.class.getSimpleName();
    private Context context;
    // 定义图形容器对象
    private GraphicalView chart;
    // 点的数目
    private int MAX_POINT = 50;
    /**
     * Top of the Y axis; the update methods raise it when a batch starts with a larger sample.
     */
    private int MAX_POINTY = 300;
    /**
     * Declared here but not read anywhere in this class.
     */
    int flagBreBt = 0;

    private String title = "监测数据对比";
    // 这个类用来存放曲线上的关键点属性
    private XYSeries series;
    // 这个用来存放系列点集合
    private XYMultipleSeriesDataset mDataset;
    // 这个用来渲染图像
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    /**
     * Written by updateChart and rightUpdateChart as the X position of the newly inserted point.
     */
    private int addX = -1;
    RelativeLayout breathWave;
    // 初始化曲线坐标
    int[] xv = new int[MAX_POINT];
    int[] yv = new int[MAX_POINT];
    // 一二两条线的顶点标记位置
    int pointIndex = 0;
    int pointIndex2 = 0;

    private ArrayList<Integer> drawPack = new ArrayList<>();
    /**
     * Read only in setChartSettings, so changes take effect at the next initCardiograph.
     */
    private boolean enabledX = true, enabledY = true, ZooEnabledX = true, ZooEnabledY = true;
    /**
     * 双线
     */
    private XYSeries series2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cardiochart, container, false);
        // The inflater's context is kept because initCardiograph needs it for colours and to
        // create the chart view.
        context = inflater.getContext();
        breathWave = view.findViewById(R.id.cardiograph);
        initCardiograph();
        return view;
    }
    /**
     * Only stores the flags; call it before initialisation so setChartSettings passes them to the
     * renderer.
     */
    public void setPanEnabled(boolean eX, boolean eY){
        this.enabledX = eX;
        this.enabledY = eY;
    }
    public void setZoomEnabled(boolean eX, boolean eY){
        this.ZooEnabledX = eX;
        this.ZooEnabledY = eY;
    }

    /**
     * maxY and maxPoint replace the axis bounds before initCardiograph reads them.
     */
    public void initCardioChart(Context context, RelativeLayout cardiograph,int maxY, int maxPoint) {
        this.context = context;
        this.MAX_POINTY = maxY;
        MAX_POINT = maxPoint;
        LayoutInflater.from(context).inflate(R.layout.cardiochart, cardiograph, false);
        // The given layout, not the inflated one, becomes the chart's container.
        breathWave = cardiograph;
        initCardiograph();
    }
    public void initCardioChart(Context context, RelativeLayout cardiograph,int maxY) {
        this.context = context;
        this.MAX_POINTY = maxY;
        LayoutInflater.from(context).inflate(R.layout.cardiochart, cardiograph, false);
        breathWave = cardiograph;
        initCardiograph();
    }
    public void initCardioChart(Context context, RelativeLayout cardiograph) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cardiochart, cardiograph, false);
        breathWave = cardiograph;
        initCardiograph();
    }

    public void initCardiograph() {
        //1.XYSeries:一个XYSeries代表a的数据散点集合，也可以理解为一条线
        series = new XYSeries(title);
        //2.数据集容器，即XYMultipleSeriesDataset可能包含多条线，此处只添加了一条数据
        mDataset = new XYMultipleSeriesDataset();
        mDataset.addSeries(series);
        // Clearing series2 lets updateChartsMoreLine add a fresh second line after a
        // re-initialisation.
        series2 = null;
        // A new renderer is needed because buildRenderer appends series renderers, and the old
        // ones would no longer match the new dataset.
        renderer = new XYMultipleSeriesRenderer();
        int backgroundColor = context.getResources().getColor(R.color.ac_Color3);
        // 生成图表样式，设置各种属性
        //3.XYSeriesRenderer:Renderer (renders)，渲染器，此处是渲染XYSeries里的点
        buildRenderer(backgroundColor, PointStyle.CIRCLE, true);
        //3.MultipleSeriesRenderer : 多系列渲染器，此处是渲染多条XYSeries线的点及样式
        Log.d(TAG, "initCardiograph: "+MAX_POINT+"\tMAX_POINTY:"+MAX_POINTY);
        setChartSettings(renderer, "X", "Y", 0, MAX_POINT, 0, MAX_POINTY,
                backgroundColor, backgroundColor);
        //4.ChartFactory chart图表工厂类，实例化一条or多条线Line(CombinedXYChart：结合，联合)，饼图Pie，气泡图Bubble，散点图Scatte，时间图TimeChart...
        chart = ChartFactory.getLineChartView(context, mDataset, renderer);
        chart.setBackgroundColor(context.getResources().getColor(R.color.ac_Color2));

        // Clearing the container stops a repeated initialisation from stacking several charts.
        breathWave.removeAllViews();
        breathWave.addView(chart);
    }

    /**
     * Appends one renderer to the multiple renderer; AChartEngine pairs series renderers with
     * dataset series by index, so calls must follow the order in which series are added.
     */
    protected void buildRenderer(int color, PointStyle style, boolean fill) {
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setPointStyle(style);
        r.setFillPoints(fill);
        r.setLineWidth(3);

        renderer.addSeriesRenderer(r);
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
        renderer.setChartTitle("");
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(25);

        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(context.getResources().getColor(R.color.ac_Color2));
        renderer.setLabelsColor(labelsColor);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        // Zero X labels hides the numeric X axis labels; the Y axis asks for about seven.
        renderer.setXLabels(0);
        renderer.setYLabels(7);
        renderer.setGridColor(context.getResources().getColor(R.color.ac_Color));  // 格子颜色
        renderer.setXLabelsColor(Color.WHITE);
        renderer.setYLabelsColor(0,Color.WHITE);
        renderer.setYLabelsVerticalPadding(-10);
        renderer.setXTitle("");
        renderer.setYTitle("");
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setAxisTitleTextSize(20);
        renderer.setPointSize(1);
        renderer.setShowLegend(false);
        renderer.setFitLegend(true);
        // AChartEngine reads the margins as top, left, bottom, right; the 60-pixel left margin
        // leaves room for the right-aligned Y labels.
        renderer.setMargins(new int[]{20, 60, 0, 30});
        renderer.setPanEnabled(enabledX,enabledY); // 可以拖动
        renderer.setZoomEnabled(ZooEnabledX,ZooEnabledY);

        renderer.setMarginsColor(context.getResources().getColor(R.color.ac_Color));
    }

    /**
     * Adds points toward negative X. With MAX_POINT 50 and 30 points added, pointIndex is -30, so
     * the view stays at -50 to 0; once it reaches -50 the range follows the item count.
     */
    protected void leftUpdateCharts(ArrayList<Integer> drawPack) {
        for (int ax : drawPack) {
            series.add(pointIndex, ax);
            pointIndex--;
        }
        /**
         * 添加完后作图形的切换
         */

        if (Math.abs(pointIndex) < MAX_POINT) {
            //总长度未达到最大值
            renderer.setXAxisMin(0 - MAX_POINT);
            renderer.setXAxisMax(0);
        } else {
            //变为负数
            renderer.setXAxisMin(-series.getItemCount());
            renderer.setXAxisMax(-series.getItemCount() + MAX_POINT);
        }

        chart.repaint();
    }

    /**
     * Update Charts in the view
     *
     * @param drawPack Integer ArrayList
     */
    public void updateCharts(ArrayList<Integer> drawPack) {
        // Only the first sample is checked. With MAX_POINTY 300 and a first value of 420, add is
        // 120 and the axis top becomes 470. An empty list throws here.
        if (drawPack.get(0) > MAX_POINTY){
            int add = drawPack.get(0)-MAX_POINTY;
            MAX_POINTY = MAX_POINTY+add+50;
            renderer.setYAxisMax(MAX_POINTY);
        }

        // Each sample gets the next integer X, so X matches the order of arrival across calls.
        for (int ax : drawPack) {
            series.add(pointIndex, ax);
            pointIndex++;
        }
        /**
         * 添加完后作图形的切换
         */
        if (pointIndex < MAX_POINT) {
            //总长度未达到最大值
            renderer.setXAxisMin(0 );
            renderer.setXAxisMax(MAX_POINT);
        } else {
            renderer.setXAxisMin(series.getItemCount()-MAX_POINT);
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(series.getItemCount());
        }
        chart.repaint();

    }
    public void updateChartsFloat(ArrayList<Float> drawPack) {
        if (drawPack.get(0) > MAX_POINTY){
            // Formatting with "%.0f" rounds to a whole number, so 420.6 becomes 421. With
            // MAX_POINTY 300, add is 121 and the new top is 431, using a 10-unit margin instead of
            // 50.
            int add = Integer.valueOf(String.format(Locale.US,"%.0f",drawPack.get(0)))-MAX_POINTY;
            MAX_POINTY = MAX_POINTY+add+10;
            renderer.setYAxisMax(MAX_POINTY);
        }

        for (float ax : drawPack) {
            series.add(pointIndex, ax);
            pointIndex++;
        }
        /**
         * 添加完后作图形的切换
         */
        if (pointIndex < MAX_POINT) {
            //总长度未达到最大值
            renderer.setXAxisMin(0 );
            renderer.setXAxisMax(MAX_POINT);
        } else {
            renderer.setXAxisMin(series.getItemCount()-MAX_POINT);
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(series.getItemCount());
        }
        chart.repaint();

    }
    public void updateChartsDouble(ArrayList<Double> drawPack) {
        if (drawPack.get(0) > MAX_POINTY){
            // Same rounding as the float version: 299.5 against a maximum of 299 gives "300", add
            // 1, new top 310.
            int add = Integer.valueOf(String.format(Locale.US,"%.0f",drawPack.get(0)))-MAX_POINTY;
            MAX_POINTY = MAX_POINTY+add+10;
            renderer.setYAxisMax(MAX_POINTY);
        }

        for (double ax : drawPack) {
            series.add(pointIndex, ax);
            pointIndex++;
        }
        /**
         * 添加完后作图形的切换
         */
        if (pointIndex < MAX_POINT) {
            //总长度未达到最大值
            renderer.setXAxisMin(0 );
            renderer.setXAxisMax(MAX_POINT);
        } else {
            renderer.setXAxisMin(series.getItemCount()-MAX_POINT);
            renderer.setXAxisMin(0);
            renderer.setXAxisMax(series.getItemCount());
        }
        chart.repaint();

    }
    protected void updateChartsMoreLine(ArrayList<Integer> drawPack) {
        // The second line and its renderer are created on the first call, so its renderer follows
        // the first one and gets index 1.
        if (series2 == null) {
            series2 = new XYSeries(title);
            mDataset.addSeries(series2);
            buildRenderer(context.getResources().getColor(R.color.ac_Color3), PointStyle.CIRCLE, true);
        }
        for (int ax : drawPack) {
            // pointIndex2 advances on its own, so the second line's X positions do not depend on
            // the first line's.
            series2.add(pointIndex2, ax);
            pointIndex2++;
        }
        chart.repaint();
    }

    // 更新图表，实现动态效果

    /**
     * 在X=0处插入新点，其余点的X坐标加1
     * @param newX
     */
    private void updateChart(int newX) {
        addX = 0;
        // The series is detached while it is cleared and refilled, then added back at the end of
        // the dataset.
        mDataset.removeSeries(series);
        // At most MAX_POINT old points are kept. With 50 old points, the rebuilt series has 51:
        // the new one at X 0, then the old ones at X 1 to 50.
        int length = series.getItemCount();
        if (length > MAX_POINT) {
            length = MAX_POINT;
        }
        for (int i = 0; i < length; i++) {
            // The int casts truncate fractional coordinates.
            xv[i] = (int) series.getX(i) + 1;
            yv[i] = (int) series.getY(i);
        }

        series.clear();
        // The new value goes in as the Y of the point at X 0, ahead of the shifted points.
        series.add(addX, newX);

        for (int k = 0; k < length; k++) {
            series.add(xv[k], yv[k]);
        }
        mDataset.addSeries(series);

        //更新图表

        chart.repaint();
    }


    /**
     * 在X=MAX_POINT处插入新点，其余点的X坐标减1
     * @param newY
     */
    private void rightUpdateChart(int newY) {
        // Mirror of updateChart: the new point goes at X MAX_POINT and the kept points move one
        // step left.
        addX = MAX_POINT;
        mDataset.removeSeries(series);
        int length = series.getItemCount();
        if (length > MAX_POINT) {
            length = MAX_POINT;
        }
        for (int i = 0; i < length; i++) {
            xv[i] = (int) series.getX(i) - 1;
            yv[i] = (int) series.getY(i);
        }

        series.clear();
        series.add(addX, newY);
        for (int k = 0; k < length; k++) {
            series.add(xv[k], yv[k]);
        }
        mDataset.addSeries(series);

        chart.repaint();
    }
}
