/*
 * Gauge view that draws a grey 270-degree track starting at 135 degrees. Over it, the same arc is
 * drawn with a sweep gradient, cut to value/4 of the track; both setters invalidate the view.
 */
package com.zaldafen.x_fitness_app.utils.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 270-degree gauge for the body-fat grade: value 1 (thin) to 4 (obese) fills a quarter of the
 * arc per step, painted with the gradient colours over a grey track.
 */
public class CircleProgress extends View {
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private static final float MAX_VALUE = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int[] gradientColors = {Color.GREEN, Color.GREEN};
    private float value = 0;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
    }

    public void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        invalidate();
    }

    public void setValue(float value) {
        // Clamped to 0..4; value 3 sweeps 270 * 3 / 4 = 202.5 degrees.
        this.value = Math.max(0, Math.min(value, MAX_VALUE));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by a full stroke width so the stroke and its round caps stay inside the view.
        float inset = paint.getStrokeWidth();
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The shader must be cleared before drawing the track, or the last gradient would replace
        // the grey.
        paint.setShader(null);
        paint.setColor(Color.parseColor("#E3E3E3"));
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, paint);
        // The gradient's colours are spread around the whole circle from the right side, not just
        // over the arc.
        paint.setShader(new SweepGradient(arc.centerX(), arc.centerY(), gradientColors, null));
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * value / MAX_VALUE, false, paint);
    }
}
