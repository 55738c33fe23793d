package com.zaldafen.x_fitness_app.utils;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

/**
 * Tilts the pages beside the centre around their bottom-centre point, reaching 20 degrees at one
 * page width away.
 */
public class MyPageTransformer implements ViewPager.PageTransformer {
    private static final float ROT_MAX = 20.0f;
    private float mRot;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than a width away are reset to 0 so they don't keep their last angle.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewCompat.setRotation(page, 0);

        } else if (position <= 1) { // [-1,1]
            // For example, position -0.5 gives -10 degrees and 1 gives 20; the centred page (0)
            // stays upright.
            mRot = position * ROT_MAX;

            ViewCompat.setPivotX(page, page.getMeasuredWidth() * 0.5f);
            ViewCompat.setPivotY(page, page.getMeasuredHeight());
            ViewCompat.setRotation(page, mRot);  //所有界面应用动画

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewCompat.setRotation(page, 0);
        }
    }
}
