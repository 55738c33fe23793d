// Stand-in for WaveView (com.larissa.waveview, not served): rings that spread from the centre and fade while running.
package com.larissa.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    /** Time a ring takes to grow from the start radius to the end radius. */
    private static final long PERIOD_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int startRadiusDp = 10;
    private int endRadiusDp = -1;
    private int ringCount = 3;
    private int color = Color.argb(255, 132, 232, 190);
    private long startTime = -1;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rings start at startRadius and fade out at endRadius (both dp); ringCount rings are spread
     * evenly between them. Without this call they run from 10 dp to the edge of the view, 3 rings.
     */
    public void setDiffusion(int startRadius, int endRadius, int ringCount) {
        this.startRadiusDp = startRadius;
        this.endRadiusDp = endRadius;
        this.ringCount = Math.max(1, ringCount);
        invalidate();
    }

    public void setWaveColor(int alpha, int red, int green, int blue) {
        color = Color.argb(alpha, red, green, blue);
        invalidate();
    }

    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startTime < 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float start = startRadiusDp * density;
        float end = endRadiusDp < 0 ? Math.min(cx, cy) : endRadiusDp * density;
        float phase = (SystemClock.uptimeMillis() - startTime) % PERIOD_MS / (float) PERIOD_MS;
        for (int i = 0; i < ringCount; i++) {
            float progress = (phase + i / (float) ringCount) % 1f;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1f - progress)));
            canvas.drawCircle(cx, cy, start + (end - start) * progress, paint);
        }
        postInvalidateOnAnimation();
    }
}
