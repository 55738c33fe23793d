/*
 * Picker view that draws each item in a slot of itemHeight, measured from the vertical middle and
 * shifted by scroll. Dragging changes scroll within the first-to-last item range. On release,
 * scroll is rounded to an index, which select stores, snaps to and reports. setItems and
 * setSeletion move the selection without an immediate report; offset only decides how many slots
 * the measured height holds.
 */
package com.zaldafen.x_fitness_app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: offset items show above and below the selected one; dragging scrolls, and on
 * release it settles on the nearest item and reports it to OnWheelViewListener.
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    /**
     * Slots shown on each side of the middle; with offset 1 the view asks for three item heights.
     */
    private int offset = 1;
    private int selectedIndex = 0;
    /**
     * Distance in pixels from the first item; selectedIndex * itemHeight when settled.
     */
    private float scroll = 0;
    private float lastY;
    private float downY;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    public void setItems(List<String> items) {
        // Copies the list, so later changes to the caller's list don't show; the selection returns
        // to the first item without a report.
        this.items = new ArrayList<>(items);
        select(0, false);
    }

    /**
     * The listener is told after the current call chain, so one set right after this still hears
     * the initial selection.
     */
    public void setSeletion(int position) {
        select(position, false);
        post(() -> notifySelected());
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int position, boolean notify) {
        // Clamped to 0..size-1. With an empty list, size-1 is -1 and the max gives 0, which
        // notifySelected then skips because 0 is not below the size.
        selectedIndex = Math.max(0, Math.min(position, items.size() - 1));
        scroll = selectedIndex * itemHeight;
        invalidate();
        if (notify) {
            notifySelected();
        }
    }

    private void notifySelected() {
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * (offset * 2 + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Lines above and below the middle slot mark the selection.
        paint.setColor(Color.parseColor("#22E593"));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            // Item i sits i slots below the middle, minus the scroll. For example, scroll 160 with
            // 80 px slots puts item 2 exactly on the middle.
            float y = centerY + i * itemHeight - scroll;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Only the item within half a slot of the middle is drawn white, so while dragging the
            // highlight jumps to whichever item is closest.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(middle ? Color.WHITE : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, y - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up raises scroll. It is kept between 0 and the last item's position, so
                // the list can't be pulled past its ends; with an empty list it stays 0.
                scroll = Math.max(0, Math.min(scroll + lastY - event.getY(), (items.size() - 1) * itemHeight));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, scroll 130 with 80 px slots gives round(1.625) = 2.
                int index = Math.round(scroll / itemHeight);
                // A tap without a drag on an item above or below the middle selects that item.
                if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    // A tap 90 px below the middle with 80 px slots adds round(1.125) = 1; select
                    // then clamps the result to the list.
                    index += Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                }
                select(index, true);
                break;
        }
        return true;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
