package com.zaldafen.x_fitness_app.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink to 85% and fade to half as they move one page away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float closeness = 1 - Math.min(1, Math.abs(position));
        float scale = MIN_SCALE + (1 - MIN_SCALE) * closeness;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * closeness);
    }
}
