// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (not served): chart settings and line drawing.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws the dataset's series as lines, series i with series renderer i. Axis limits not set are
 * taken from the data. Grid X means lines parallel to the X axis (at the Y labels), grid Y lines
 * parallel to the Y axis.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private boolean applyBackgroundColor;
    private int backgroundColor;
    private int marginsColor;
    private String chartTitle = "";
    private float chartTitleTextSize = 15;
    private float labelsTextSize = 10;
    private float axisTitleTextSize = 12;
    private String xTitle = "";
    private String yTitle = "";
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int axesColor = 0xFFAAAAAA;
    private int labelsColor = 0xFFAAAAAA;
    private int xLabelsColor = 0xFFAAAAAA;
    private int yLabelsColor = 0xFFAAAAAA;
    private boolean showGridX, showGridY;
    private int gridColor = 0x4BC8C8C8;
    private int xLabels = 5, yLabels = 5;
    private float yLabelsVerticalPadding = 2;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float pointSize = 3;
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public void removeAllRenderers() {
        seriesRenderers.clear();
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    /** Colour of the chart and axis titles. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setShowGrid(boolean showGrid) {
        showGridX = showGrid;
        showGridY = showGrid;
    }

    public void setShowGridX(boolean showGrid) {
        showGridX = showGrid;
    }

    public void setShowGridY(boolean showGrid) {
        showGridY = showGrid;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** Number of X labels; 0 draws none. */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /** Only one Y scale (index 0) is drawn. */
    public void setYLabelsColor(int scale, int color) {
        // Any scale index other than 0 is ignored, whereas AChartEngine keeps a separate label
        // colour for each scale.
        if (scale == 0) {
            yLabelsColor = color;
        }
    }

    /** Y labels are drawn this far above their grid line (negative moves them down). */
    public void setYLabelsVerticalPadding(float padding) {
        yLabelsVerticalPadding = padding;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    /** No legend is drawn here, so the legend settings change nothing. */
    public void setShowLegend(boolean show) {
    }

    public void setFitLegend(boolean fit) {
    }

    /** top, left, bottom, right in px. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /** The chart does not pan or zoom, so these change nothing. */
    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    /** Draws the chart into a width x height area; called by GraphicalView. */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        // In AChartEngine this renderer only stores settings and chart classes such as LineChart
        // do the drawing; in this stub the renderer draws the whole chart itself.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = margins[1], top = margins[0], right = width - margins[3], bottom = height - margins[2];
        if (applyBackgroundColor) {
            canvas.drawColor(backgroundColor);
        }
        if (marginsColor != 0) {
            paint.setColor(marginsColor);
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, bottom, width, height, paint);
            canvas.drawRect(0, top, left, bottom, paint);
            canvas.drawRect(right, top, width, bottom, paint);
        }
        if (right <= left || bottom <= top) {
            return;
        }
        double[] range = {xMin, xMax, yMin, yMax};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                range[0] = Double.isNaN(xMin) ? min(range[0], series.getX(i)) : xMin;
                range[1] = Double.isNaN(xMax) ? max(range[1], series.getX(i)) : xMax;
                range[2] = Double.isNaN(yMin) ? min(range[2], series.getY(i)) : yMin;
                range[3] = Double.isNaN(yMax) ? max(range[3], series.getY(i)) : yMax;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(range[i])) {
                range[i] = i % 2 == 0 ? 0 : 1;
            }
        }
        double xSpan = range[1] - range[0] == 0 ? 1 : range[1] - range[0];
        double ySpan = range[3] - range[2] == 0 ? 1 : range[3] - range[2];

        paint.setTextSize(labelsTextSize);
        for (int i = 0; i < yLabels; i++) {
            double value = range[2] + ySpan * i / Math.max(1, yLabels - 1);
            float y = (float) (bottom - (value - range[2]) / ySpan * (bottom - top));
            if (showGridX) {
                paint.setColor(gridColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(yLabelsColor);
            paint.setTextAlign(yLabelsAlign);
            canvas.drawText(label(value), yLabelsAlign == Paint.Align.RIGHT ? left - 4 : left + 4,
                    y - yLabelsVerticalPadding, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xLabels; i++) {
            double value = range[0] + xSpan * i / Math.max(1, xLabels - 1);
            float x = (float) (left + (value - range[0]) / xSpan * (right - left));
            if (showGridY) {
                paint.setColor(gridColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(xLabelsColor);
            canvas.drawText(label(value), x, bottom + labelsTextSize * 4 / 3, paint);
        }
        paint.setColor(axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setColor(labelsColor);
        if (!chartTitle.isEmpty()) {
            paint.setTextSize(chartTitleTextSize);
            canvas.drawText(chartTitle, width / 2f, top + chartTitleTextSize, paint);
        }
        paint.setTextSize(axisTitleTextSize);
        if (!xTitle.isEmpty()) {
            canvas.drawText(xTitle, (left + right) / 2, height - 2, paint);
        }
        if (!yTitle.isEmpty()) {
            canvas.save();
            canvas.rotate(-90, axisTitleTextSize, (top + bottom) / 2);
            canvas.drawText(yTitle, axisTitleTextSize, (top + bottom) / 2, paint);
            canvas.restore();
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount() && !seriesRenderers.isEmpty(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            // Renderers are reused in turn when there are fewer renderers than series, whereas
            // AChartEngine's ChartFactory throws IllegalArgumentException when the two counts
            // differ.
            XYSeriesRenderer renderer = seriesRenderers.get(s % seriesRenderers.size());
            Path path = new Path();
            paint.setColor(renderer.color);
            paint.setStrokeWidth(renderer.lineWidth);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - range[0]) / xSpan * (right - left));
                float y = (float) (bottom - (series.getY(i) - range[2]) / ySpan * (bottom - top));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                if (renderer.pointStyle == PointStyle.CIRCLE) {
                    paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, pointSize, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.restore();
    }

    private static double min(double current, double value) {
        return Double.isNaN(current) ? value : Math.min(current, value);
    }

    private static double max(double current, double value) {
        return Double.isNaN(current) ? value : Math.max(current, value);
    }

    private static String label(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
