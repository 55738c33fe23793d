/*
 * A press-and-hold ring button: pressing starts a loop posted to the view's message queue that
 * grows an arc by a fixed step every 20 ms while the finger stays down, and shrinks it after
 * release. A full 360 degrees reports onCountDownEnd, while letting go earlier reports
 * onCountDownCancel. onTouchEvent writes isRelease and isVisibility, the loop reads isRelease and
 * writes currentProgress, and onDraw paints a grey full ring and then the progress arc from those
 * fields. onMeasure takes the size straight from the layout params.
 */
package com.zaldafen.x_fitness_app.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.utils.callback.OnCountDownStateChangeListener;

/**
 *
 * 长按圆环
 *
 */
public class PausePressView2 extends AppCompatImageView {

    private Paint paint = null;//画笔

    /**
     * Sweep in degrees, kept within 0 to 360 by the loop; also tested on release to decide whether
     * to report a cancel.
     */
    private float currentProgress = 0;//当前进度
    /**
     * Seconds needed to fill the ring while held.
     */
    private int countDownDuration = 2;//总时长

    private boolean isRelease = false;//是否已经松开手指

    private int defaultWidth = 0;
    private int defaultHeight = 0;

    private OnCountDownStateChangeListener mOnCountDownStateChangeListener;
    /**
     * Holds a color resource id, not a color value; onDraw resolves it through getColor.
     */
    private int color = R.color.c_FF3636;
    private boolean isVisibility = true;

    public PausePressView2(Context context) {
        this(context, null);
    }

    public PausePressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PausePressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        setPadding(20, 20, 20, 20);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.c_AFAFB1));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is centred on the arc, so with width 10 and the arc rect inset by 10, the
        // outer edge sits 5 px inside the view.
        paint.setStrokeWidth(10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            defaultWidth = params.width;
            defaultHeight = params.height;
        }
        // Size comes from the layout params; match_parent and wrap_content take the measure spec's
        // size. Without params it stays 0 or the last value.
        setMeasuredDimension(defaultWidth < 0 ? MeasureSpec.getSize(widthMeasureSpec) : defaultWidth,
                defaultHeight < 0 ? MeasureSpec.getSize(heightMeasureSpec) : defaultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isVisibility) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            // Built once from the first measured size; a later size change does not move the ring.
            if (rect == null) {
                rect = new RectF(10, 10, width - 10, height - 10);
            }
            //画进度的小圆环底部
            paint.setColor(getContext().getResources().getColor(R.color.c_AFAFB1));
            //第二个参数表示起点，第三个参数表示绕中心点顺时针的旋转角度，第四个参数表示是否是扇形还是圆弧
            canvas.drawArc(rect, -90, 360, false, paint);
            //进度条
            paint.setColor(getContext().getResources().getColor(color));
            // Starts at the top (-90) and sweeps clockwise by currentProgress degrees, e.g. 180
            // draws the right half.
            canvas.drawArc(rect, -90, currentProgress, false, paint);
        }
    }

    private RectF rect;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //按下开始倒数
                isRelease = false;
                isVisibility = true;
                startCountDown();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRelease = true;
                isVisibility = false;
                // Releasing after the ring is full reports nothing, since onCountDownEnd has
                // already fired.
                if (currentProgress < 360) {
                    if (mOnCountDownStateChangeListener != null) {
                        mOnCountDownStateChangeListener.onCountDownCancel();
                    }
                }
                break;
        }
        // Consuming every event keeps ACTION_UP and ACTION_CANCEL coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * 开始倒数
     */
    private void startCountDown() {
        // A finished ring restarts from empty on the next press.
        if (currentProgress >= 360) {
            currentProgress = 0;
        }
        // Between 0 and 360 the loop from the last press is still shrinking the ring; it grows
        // again now that isRelease is false, so no second loop is started.
        if (currentProgress > 0) {
            return;
        }

        // Only ever reached right after ACTION_DOWN has cleared isRelease, so during becomes
        // countDownDuration * 1000.
        int during = 1000;
        if (!isRelease) {
            during = countDownDuration * 1000;
        }
        // With the default of 2 seconds: 2000 / 20 = 100 ticks, so each tick moves 3.6 degrees.
        float perDegree = 360f / (during / 20);//每20毫秒旋转多少度
        post(new Runnable() {
            @Override
            public void run() {
                //如果手指一直按着
                if (!isRelease) {
                    currentProgress = currentProgress + perDegree;
                } else {
                    //如果中途手指松开了
                    currentProgress = currentProgress - perDegree;
                }

                // After release the ring shrinks back to exactly 0, which also ends the loop
                // below.
                if (currentProgress < 0) {
                    currentProgress = 0;
                }

                if (currentProgress >= 360) {
                    currentProgress = 360;
                    if (mOnCountDownStateChangeListener != null) {
                        mOnCountDownStateChangeListener.onCountDownEnd();
                        isVisibility=false;
                    }
                }
                invalidate();//更新UI界面，重新走一遍工作流程

                // The loop re-posts itself only strictly between the bounds, so it stops once the
                // ring is empty or full.
                if (currentProgress > 0 && currentProgress < 360) {
                    postDelayed(this, 20);
                }
            }
        });
    }


    public void setOnCountDownStateChangeListener(OnCountDownStateChangeListener onCountDownStateChangeListener) {
        mOnCountDownStateChangeListener = onCountDownStateChangeListener;
    }

    /**
     * 清空动画效果
     */
    public void clear() {
        // Only resets the drawn sweep; a loop that is still running keeps updating it from 0.
        currentProgress = 0;
        //更新UI界面
        invalidate();
    }

    /**
     * No redraw is requested; the new color appears at the next onDraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Takes a boolean, so it overloads View.setVisibility(int) rather than replacing it; it only
     * toggles what onDraw paints.
     */
    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }

}
