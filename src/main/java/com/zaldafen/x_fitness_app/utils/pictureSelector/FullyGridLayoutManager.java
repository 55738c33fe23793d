package com.zaldafen.x_fitness_app.utils.pictureSelector;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A plain grid: RecyclerView's auto-measure already gives it its full content height inside a
 * scrolling page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
