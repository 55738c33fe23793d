/*
 * Chart helper that is not itself a View. A subclass names the line, and the caller sets mView and
 * the public fields, then calls initView. initView builds the paints and installs a ChartDrawable
 * as mView's background. update copies the values and invalidates mView so the drawable redraws.
 * The colours take effect only in initView, while the range fields are read again at each draw.
 */
package com.zaldafen.x_fitness_app.utils.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws one line chart into the background of mView. Set the public fields, call initView, then
 * update with the values: MAX_VALUES points span the width, and minValue..maxValue spans the
 * height.
 */
public abstract class BaseLinerView {
    public View mView;
    // 线颜色
    public String lineColor = "#000000";
    // 圆点颜色
    public String lineColor2 = "#000000";
    // 零点位置: the value at which a base line is drawn
    public double zeroLine = 0;
    public double minValue = 0;
    public int maxValue = 100;
    /**
     * Number of points that span the width; values beyond it are not drawn. With 2, the first
     * point sits at the left margin and the second at the right.
     */
    public int MAX_VALUES = 2;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Double> values = new ArrayList<>();

    public abstract String getLineName();

    public void initView() {
        float density = mView.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor(lineColor));
        // Both colour strings go through Color.parseColor, which throws on a malformed string.
        dotPaint.setColor(Color.parseColor(lineColor2));
        dotPaint.setStrokeWidth(density);
        dotPaint.setTextSize(12 * density);
        mView.setBackground(new ChartDrawable());
    }

    public void update(ArrayList<Double> data) {
        values.clear();
        // Copies the list, so the caller's later changes don't show until the next update.
        values.addAll(data);
        mView.invalidate();
    }

    private class ChartDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The text size doubles as the margin on every side, leaving room for the line name at
            // the top left.
            float pad = dotPaint.getTextSize();
            float width = bounds.width() - 2 * pad;
            float height = bounds.height() - 2 * pad;
            // An equal min and max would divide by zero, so a range of 1 is used instead.
            double range = maxValue - minValue == 0 ? 1 : maxValue - minValue;
            float zeroY = (float) (pad + height - (zeroLine - minValue) / range * height);
            canvas.drawLine(pad, zeroY, pad + width, zeroY, dotPaint);
            canvas.drawText(getLineName(), pad, pad, dotPaint);
            Path path = new Path();
            int count = Math.min(values.size(), MAX_VALUES);
            float step = MAX_VALUES > 1 ? width / (MAX_VALUES - 1) : 0;
            for (int i = 0; i < count; i++) {
                float x = pad + i * step;
                // For example, with min 0, max 100, height 200 and pad 24, value 75 lands at 24 +
                // 200 - 150 = 74, a quarter of the way down the plot.
                float y = (float) (pad + height - (values.get(i) - minValue) / range * height);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                canvas.drawCircle(x, y, linePaint.getStrokeWidth() * 1.5f, dotPaint);
            }
            canvas.drawPath(path, linePaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
