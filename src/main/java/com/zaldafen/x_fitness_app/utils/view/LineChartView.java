/*
 * A custom Android view that fills six horizontal bands with colours, labels each band on both
 * sides, and draws a smoothed cubic curve through a list of integer values. The constructors read
 * colours and flags from styled attributes and seed the left band labels and right time values.
 * onMeasure stores the size inside the padding. onDraw then sizes the x slots, the bottom strip
 * and the per-unit height, and paints bands, left labels, right time labels, the curve and the
 * inner labels, in that order. Setters swap in lists or flags and ask for a redraw; nothing past
 * the background is drawn until setValues has run.
 */
package com.zaldafen.x_fitness_app.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {

    private String TAG = getClass().getCanonicalName();
    private int xTextColor;
    private int xCaleColor;
    private int yTextColor;
    private int yTextColor2;
    private int valuesDotColor;
    private int endValuesDotColor;
    private int yTextOtherColor;
    private int bgColor;//背景色
    private int bgCaleColor;//刻度背景色
    private int lineColor;
    private int lineIndexColor;
    private int XlineColor;

    private float targetValues = 0;//目标值
    private float maxValues = 100;//最大值
    private float smoothness = 1.00f;//平滑尖峰
    private boolean isShowDot = true;//显示值得位置点
    private boolean isShowXLine = true;//是否显示x轴line
    private boolean isShowXVLine = true;//是否显示x轴坐标线
    private boolean isLeftEnabled = true;//左对齐

    /**
     * Subtracted once from the drawable height when onDraw derives oneHeight.
     */
    private int topPadding = dp2px(0);//与顶部的距离

    /**
     * Base of bottomLineHe; the attribute read in the constructor replaces the 20dp default.
     */
    private float XPaddingBottom = dp2px(20);

    /**
     * For example sumWidth 1000, textLeftWidth 0 and MAX_POINT 100 give (1000 - 0 - 60) / 100 =
     * 9.4 px per value.
     */
    private float oneWidth; //每个刻度占的宽度
    /**
     * For example sumHeight 600, bottomLineHe 100, topPadding 0 and maxValues 100 give 5 px per
     * unit.
     */
    private float oneHeight; //每个数所占的高度
    /**
     * Number of bands; the drawing loops read entries 0 to total-1 of YList, YListTime and any
     * non-empty colour or label list.
     */
    private int total = 6;
    /**
     * Slots across the width; raised to XList.size() once more values than this arrive, and never
     * lowered again.
     */
    private int MAX_POINT = 100;

    private float  sumWidth; //整个宽度
    private float sumHeight;//整个高度
    private float stopX = 0; //终点x
    private float bottomLineHe; //x刻度栏的高度
    private int drawableId; //数据点小图片

    /**
     * Rebuilt from valuesList by toGetXy on every draw.
     */
    private ArrayList<PointF> xyList; //xy点
    private Path baseLinePath; //基准线

    /**
     * Stays null until the first setValues call, which keeps onDraw from drawing past the
     * background.
     */
    private ArrayList<Integer> valuesList; //值
    private ArrayList<Integer> bgColorList = new ArrayList<>(); //背景色list
    private ArrayList<Integer> YTextColorList = new ArrayList<>(); //y轴颜色list
    /**
     * Holds each value's text, added together with the value; measure reads only its size.
     */
    private ArrayList<String> XList = new ArrayList<>();
    private ArrayList<String> YList = new ArrayList<>();
    private ArrayList<String> YList2 = new ArrayList<>();
    private ArrayList<String> YList3 = new ArrayList<>();
    private ArrayList<String> YList4 = new ArrayList<>();
    /**
     * Seeded with six zeros so drawYLine2 has an entry for every band before setYListTime runs.
     */
    private ArrayList<Long> YListTime = new ArrayList<>();

    private boolean isHasLabels = false;

    private int textValues = dp2px(14);
    private boolean isShowTarget = false;
    private String targetValuesText = "";
    private PointF selectPointF = null; //指定某个点
    private boolean isShowSelect = false;//是否显示选中点
    private String selectXValue = "";
    private boolean isValueTouchEnabled = true;//是否点击
    private boolean isYTextLeft = false;//y轴文字是否在左边

    private Context mContext;

    /**
     * Assigned in onDraw only while isYTextLeft is true; it shifts x positions in measure,
     * toGetXy, drawbg and drawYTextOther.
     */
    private int textLeftWidth = 0;//左边文字占用的宽度
    private int textPadding = dp2px(24);
    /**
     * Left inset of the band rectangles, and the x shift of points when isLeftEnabled is false.
     */
    private int leftWidth = dp2px(30);

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Each value is read by its position in R.styleable.LineChartView and falls back to a
        // resource colour or literal default when absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChartView);
        bgColor = typedArray.getColor(1, mContext.getResources().getColor(R.color.white));
        bgCaleColor = typedArray.getColor(0, mContext.getResources().getColor(R.color.white));
        xTextColor = typedArray.getColor(14, mContext.getResources().getColor(R.color.color_8A8989));
        xCaleColor = typedArray.getColor(13, mContext.getResources().getColor(R.color.black));
        yTextColor = typedArray.getColor(15, mContext.getResources().getColor(R.color.color_8A8989));
        yTextColor2 = typedArray.getColor(15, mContext.getResources().getColor(R.color.white));
        valuesDotColor = typedArray.getColor(10, mContext.getResources().getColor(R.color.black));
        endValuesDotColor = typedArray.getColor(2, mContext.getResources().getColor(R.color.black));
        yTextOtherColor = typedArray.getColor(16, mContext.getResources().getColor(R.color.white));
        lineIndexColor = typedArray.getColor(6, mContext.getResources().getColor(R.color.black));
        lineColor = typedArray.getColor(5, mContext.getResources().getColor(R.color.color_e3e3e3));//e3e3e3
        XlineColor = typedArray.getColor(11, mContext.getResources().getColor(R.color.black));
        drawableId = typedArray.getResourceId(3, -1);
        isShowDot = typedArray.getBoolean(7, true);//默认显示点
        isShowXLine = typedArray.getBoolean(8, true);//默认显示
        isShowXVLine = typedArray.getBoolean(9, true);//默认显示
        // The attribute default here is false, unlike the field initializer.
        isLeftEnabled = typedArray.getBoolean(4, false);
        // getDimension returns pixels, so the dp2px fallback matches its unit.
        XPaddingBottom = typedArray.getDimension(12, dp2px(20));
        initValues();
    }

    /**
     * Six labels and six times, one per band, so the label loops can index all of them before the
     * setters are called.
     */
    private void initValues(){
        YList.add("50");
        YList.add("104");
        YList.add("133");
        YList.add("152");
        YList.add("172");
        YList.add("190");
        YListTime.add(0L);
        YListTime.add(0L);
        YListTime.add(0L);
        YListTime.add(0L);
        YListTime.add(0L);
        YListTime.add(0L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All drawing coordinates come from these sizes; they stay 0 until the first measure pass.
        sumHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        sumWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    }

    /**
     * This constructor skips the attributes but seeds YList and YListTime through initValues.
     */
    public LineChartView(Context context) {
        super(context);
        this.mContext = context;
        initValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill happens before the data check, so an empty chart still shows bgColor.
        canvas.drawColor(bgColor);
        // 抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if(isYTextLeft){
            textLeftWidth = textPadding + textValues;//文字占用的宽左边的宽度
        }

        // XList starts non-null and setValues sets both lists together, so in practice this waits
        // for the first setValues call.
        if (valuesList == null || XList == null) {
            return;
        }
        measure();//先计算每个刻度的宽度

        // drawXLine has to run first because it sets bottomLineHe, which the next line and every
        // later step use.
        drawXLine(canvas);
        oneHeight = (sumHeight - bottomLineHe - topPadding) / maxValues;

        // Bands are painted before text and the curve so those end up on top.
        drawbg(canvas);
        drawYLine(canvas);
        drawYLine2(canvas);
        toDrawLine(canvas);//画曲线
        drawYTextOther(canvas);
    }

    //计算每个刻度的宽度
    private void measure() {
        // With 150 values and sumWidth 1000: MAX_POINT becomes 150 and oneWidth = (1000 - 65) /
        // 150, about 6.23 px.
        if (MAX_POINT < XList.size()) {
            MAX_POINT = XList.size();
            oneWidth = (sumWidth - textLeftWidth - 65) / MAX_POINT;
        } else {
            oneWidth = (sumWidth - textLeftWidth - 60) / MAX_POINT;
        }
    }

    //设置坐标x/y点
    private void toGetXy() {
        xyList = new ArrayList<>();
        int size = valuesList.size();
        for (int i = 0; i < size; i++) {
            float x = textLeftWidth + i * oneWidth;
            float y;

            // The thresholds are tested from high to low, so the first match wins, and values
            // below 50, including negatives, use the last branch. Each branch adds a multiple of
            // 36 units, so branches line up with the bands only when maxValues / total is 36. For
            // value 55: 36 + 36 * 55 / 59, about 69.56 units; with sumHeight 600, oneHeight 2.5
            // and bottomLineHe 100, y = 600 - 173.9 - 100 = 326.1.
            if (valuesList.get(i) >= 90) {
                y = sumHeight - oneHeight * (180 + 36 * ((float) valuesList.get(i) / 220)) - bottomLineHe;
            } else if (valuesList.get(i) >= 80) {
                y = sumHeight - oneHeight * (144 + 36 * ((float) valuesList.get(i) / 89)) - bottomLineHe;
            } else if (valuesList.get(i) >= 70) {
                y = sumHeight - oneHeight * (108 + 36 * ((float) valuesList.get(i) / 79)) - bottomLineHe;
            } else if (valuesList.get(i) >= 60) {
                y = sumHeight - oneHeight * (72 + 36 * ((float) valuesList.get(i) / 69)) - bottomLineHe;
            } else if (valuesList.get(i) >= 50) {
                y = sumHeight - oneHeight * (36 + 36 * ((float) valuesList.get(i) / 59)) - bottomLineHe;
            } else {
                y = sumHeight - oneHeight * (36 * ((float) (valuesList.get(i)) / 49)) - bottomLineHe;
            }
            // Scaling by 1.025 shifts later points further right (x 400 becomes 410); otherwise
            // every point moves by the fixed leftWidth.
            if (isLeftEnabled) {
                xyList.add(new PointF(x * 1.025f, y));
            } else {
                xyList.add(new PointF(x + leftWidth, y));
            }
        }
    }

    //画Y轴刻度文字
    private void drawYLine(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(yTextColor);
        paint.setAntiAlias(true);//去除画笔锯齿
        paint.setTextSize(textValues);
        String timeText = "";

        for (int i = 1; i <= total; i++) {
            // A non-empty colour list must hold at least total entries, and each band takes its
            // entry.
            if(YTextColorList != null && YTextColorList.size()>0)
                paint.setColor(YTextColorList.get(i - 1));

            // Top edge of band i, counted upward from the bottom strip.
            float startY = sumHeight - bottomLineHe - oneHeight * i * (maxValues / total);
            String itemText = YList.get(i - 1);
            // With YList2 empty, timeText stays "" and no second line is drawn.
            if(YList2 != null && YList2.size()>0)
                timeText = YList2.get(i - 1);
            //文字
            if (isYTextLeft) {//文字在线的左边
                // The label sits 14dp below the band's top edge, and the optional time text sits
                // one text size plus 2 px lower.
                canvas.drawText(itemText, 4, startY + dp2px(14), paint);

                if(!TextUtils.isEmpty(timeText)) {
                    canvas.drawText(timeText, 4, startY + dp2px(14) + paint.getTextSize() + 2, paint);
                }

            } else {
                canvas.drawText(itemText, 4, startY + dp2px(14) + 10, paint);
            }
        }
    }

    //画右侧时间文字
    private void drawYLine2(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(yTextColor2);
        paint.setAntiAlias(true);//去除画笔锯齿
        paint.setTextSize(textValues);

        for (int i = 1; i <= total; i++) {
            if(YTextColorList != null && YTextColorList.size()>0)
                paint.setColor(YTextColorList.get(i - 1));

            float startY = sumHeight - bottomLineHe - oneHeight * i * (maxValues / total);
            // YListTime must hold at least total entries; a null list set by setYListTime would
            // fail here.
            String itemText = ToolUtil.transformationTimeStr(YListTime.get(i - 1));

            //文字
            canvas.drawText(itemText, sumWidth-180, startY + dp2px(14) + 10, paint);
        }
    }

    //计算底部刻度栏的高度
    private void drawXLine(Canvas canvas) {
        ArrayList<String> listText = new ArrayList<String>();
        int size = XList.size();

        //设置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);//去除画笔锯齿
        paint.setTextSize(textValues);//设置画笔宽
        paint.setColor(xTextColor);//设置颜色
        Rect rectF = new Rect();//底部刻度栏

        //底部刻度栏的高度
        bottomLineHe = XPaddingBottom + rectF.height() / 2 + paint.getTextSize() + dp2px(8);
    }

    //画背景
    private void drawbg(Canvas canvas) {
        Paint bgPaint = new Paint();
        bgPaint.setColor(bgCaleColor);
        bgPaint.setStyle(Paint.Style.FILL);

        // The 0 * oneWidth term is zero, so bands start at textLeftWidth + leftWidth and reach
        // sumWidth.
        float startX = textLeftWidth + leftWidth + 0 * oneWidth;
        for (int i = 1; i <= total; i++) {
            float stopY = sumHeight - bottomLineHe + 0 - oneHeight * i * (maxValues / total);
            float stopTY = sumHeight - bottomLineHe + 0 - oneHeight * (i - 1) * (maxValues / total);
            
            // If a non-null list is shorter than i, the paint keeps the previous colour, so later
            // bands repeat the last listed one; an empty list leaves every band bgCaleColor.
            if(bgColorList != null) {
                if(bgColorList.size()>= i) {
                    bgPaint.setColor(bgColorList.get(i - 1));
                }
            }else{
                bgPaint.setColor(bgCaleColor);
            }

            // The band fills the space between its top edge stopY and the top of the band below,
            // stopTY.
            canvas.drawRect(startX, stopY, sumWidth, stopTY, bgPaint);
        }
    }

    //画其他Y轴文字
    private void drawYTextOther(Canvas canvas) {
        Paint paintRight = new Paint();
        paintRight.setColor(yTextOtherColor);
        paintRight.setTextSize(textValues);
        paintRight.setAlpha(10);

        Paint paintRightTransparency = new Paint();
        paintRightTransparency.setColor(yTextOtherColor);
        paintRightTransparency.setTextSize(textValues);
        paintRightTransparency.setAlpha(10);
        paintRightTransparency.setTextAlign(Paint.Align.RIGHT);
        int dp2Px = dp2px(4);
        // The first label is left-aligned at this offset; the second paint is right-aligned, so
        // its text ends at the 134dp offset.
        int deviation = textLeftWidth + dp2px(20);//偏移量
        int deviationTransparency = textLeftWidth + dp2px(134);//偏移量

        for (int i = 1; i <= total; i++) {
            // Adding 4dp to the top edge moves the midpoint h 2dp below the band centre.
            float stopY = sumHeight - bottomLineHe + dp2Px - oneHeight * i * (maxValues / total);
            float stopTY = sumHeight - bottomLineHe - oneHeight * (i - 1) * (maxValues / total);

            // Only YList3 is checked, so a non-empty YList3 needs a YList4 with at least total
            // entries.
            if (YList3!=null && YList3.size()>0) {
                float h = stopY + (stopTY - stopY)/2;
                String string = YList3.get(i - 1);
                paintRight.setColor(yTextOtherColor);
                canvas.drawText(string, deviation, h, paintRight);

                String string2 = YList4.get(i - 1);
                paintRightTransparency.setColor(yTextOtherColor);
                canvas.drawText(string2, deviationTransparency, h, paintRightTransparency);
            }
        }
    }

    //画Line
    private void toDrawLine(Canvas canvas) {
        //设置点
        toGetXy();
        if (xyList == null || xyList.size() == 0) return;

        List<PointF> pointList = new ArrayList();
        pointList.addAll(xyList);
        // Starting the offsets at zero makes the first segment's first control point equal the
        // first point.
        float mPreviousControlX = 0, mPreviousControlY = 0;

        //设置曲线
        baseLinePath = new Path();
        baseLinePath.moveTo(pointList.get(0).x, pointList.get(0).y);

        int size = pointList.size();
        for (int i = 1; i < size; ++i) {
            PointF cur = pointList.get(i);
            PointF previous = pointList.get(i - 1);

            // The offset from the last pass is (p[i] - p[i-2]) / 2 * smoothness, so this control
            // point leaves p[i-1] along the line through its neighbours.
            float controlX = previous.x + mPreviousControlX;
            float controlY = previous.y + mPreviousControlY;

            //来获取当前point的下一个point
            int nextIndex = i + 1;
            // The last point acts as its own next neighbour, so its tangent is (p[i] - p[i-1]) /
            // 2.
            if (nextIndex >= pointList.size()) {
                nextIndex = i;
            }
            PointF next = pointList.get(nextIndex);

            mPreviousControlX = (next.x - previous.x) / 2 * smoothness;
            mPreviousControlY = (next.y - previous.y) / 2 * smoothness;

            // Points (0,100), (10,50), (20,100) with smoothness 1 give
            // cubicTo((0,100),(0,50),(10,50)) and then cubicTo((20,50),(15,75),(20,100)).
            float nextControlX = cur.x - mPreviousControlX;
            float nextControlY = cur.y - mPreviousControlY;
            // With equal y values, the second control point shares cur.y, so the curve reaches cur
            // with a horizontal tangent.
            if (controlY == cur.y) {
                nextControlY = controlY;
            }

            baseLinePath.cubicTo(controlX, controlY,
                    nextControlX, nextControlY,
                    cur.x, cur.y);

        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        // setAlpha after setColor replaces the colour's own alpha with 200 of 255.
        paint.setAlpha(200);
        paint.setStrokeWidth(dp2px(2));

        canvas.drawPath(baseLinePath, paint);

        //点的画笔
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
        circlePaint.setColor(valuesDotColor);
        circlePaint.setStyle(Paint.Style.FILL);
        int xyListSize = pointList.size();

        for (int i = 0; i < xyListSize; i++) {
            String text = String.valueOf((float) valuesList.get(i));
            Rect rectF = new Rect();
            paint.getTextBounds(text, 0, text.length(), rectF);
        }
    }


    private int dp2px(float value) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 14dp at density 2.625 gives
        // 36.75 + 0.5 = 37.25, so 37. The field initializers can call this because they run after
        // the super constructor has set the context.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }

    //设置YList集合
    public void setYList(ArrayList<String> valuesList) {
        // The reference is kept as given, even null or empty; a redraw is requested only for a
        // non-empty list.
        this.YList = valuesList;

        if (valuesList == null || valuesList.size() <= 0) return;

        invalidate();
    }

    //设置YListTime集合
    public void setYListTime(ArrayList<Long> valuesList) {
        // No redraw is requested here, so new times appear on the next draw caused by something
        // else.
        this.YListTime = valuesList;

    }

    //设置YList2集合
    public void setYList2(ArrayList<String> valuesList) {
        this.YList2 = valuesList;

        if (valuesList == null || valuesList.size() <= 0) return;

        invalidate();
    }

    //设置YList3集合
    public void setYList3(ArrayList<String> valuesList) {
        this.YList3 = valuesList;

        if (valuesList == null || valuesList.size() <= 0) return;

        // postInvalidate can be called from any thread, unlike invalidate, which needs the UI
        // thread.
        postInvalidate();
    }

    //设置YList4集合
    public void setYList4(ArrayList<String> valuesList) {
        this.YList4 = valuesList;

        if (valuesList == null || valuesList.size() <= 0) return;

        postInvalidate();
    }


    //设置value数据
    public void setValues( ArrayList<Integer> arrayList) {
        // Values are appended, not replaced: two calls with [1, 2] leave four values, and XList is
        // created only on the first call.
        if(valuesList == null){
            valuesList = new ArrayList<Integer>();
            XList = new ArrayList<String>();
        }

        for (int Value: arrayList) {
            valuesList.add(Value);
            XList.add("" + Value);
        }

        if (valuesList == null || valuesList.size() <= 0) return;

        invalidate();
    }

    //设置背景色
    public void setBgListColor(ArrayList<Integer> arrayList) {
        // Passing null makes drawbg use bgCaleColor for every band.
        this.bgColorList = arrayList;
        if (bgColorList == null || bgColorList.size() <= 0) return;

        invalidate();
    }

    //设置背景色
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;

        postInvalidate();
    }

    //设置字体颜色集合
    public void setTextColorList(ArrayList<Integer> arrayList) {
        this.YTextColorList = arrayList;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        invalidate();
    }

    public void setHasLabels(boolean hasLabels) {
        isHasLabels = hasLabels;
        invalidate();
    }

    public void setMaxValues(float maxValues) {
        // Changing this rescales oneHeight and each band's height of maxValues / total units.
        this.maxValues = maxValues;
        invalidate();
    }

    public void setShowTarget(boolean isShowTarget) {
        this.isShowTarget = isShowTarget;
        postInvalidate();
    }

    //是否可以点击选中
    public void setValueTouchEnabled(boolean isValueTouchEnabled) {
        this.isValueTouchEnabled = isValueTouchEnabled;
        postInvalidate();
    }

    public void setTextValues(int textValues) {
        // Used in pixels, both as the text size and in textLeftWidth.
        this.textValues = textValues;
        postInvalidate();
    }

    public void setYTextLeft(boolean isLeft) {
        // Once on, onDraw sets textLeftWidth to textPadding + textValues, which moves the bands,
        // points and inner labels to the right.
        this.isYTextLeft = isLeft;
        postInvalidate();
    }

    //是否显示XLine
    public void setShowXLine(boolean isShowXline) {
        this.isShowXLine = isShowXline;
        postInvalidate();
    }

    //设置目标值
    public void setTargetValues(float textValues) {
        this.targetValues = textValues;
        postInvalidate();
    }

    //设置目标值textValues
    public void setTargetValuesText(String text) {
        this.targetValuesText = text;
        postInvalidate();
    }
}
