package com.zaldafen.x_fitness_app.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page leaving to the left slides normally; the page on the right stays in place, shrinking
 * to 75% and fading, so it seems to lie underneath.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        float scale = 1;
        float translationX = 0;
        float alpha = 1;
        if (position < -1 || position > 1) {
            alpha = 0;
        } else if (position > 0) {
            alpha = 1 - position;
            // Cancels the pager's own slide so the page stays put.
            translationX = page.getWidth() * -position;
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
        }
        page.setAlpha(alpha);
        page.setTranslationX(translationX);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
