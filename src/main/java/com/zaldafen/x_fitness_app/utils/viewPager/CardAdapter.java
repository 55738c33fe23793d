/*
 * Lets a pager report its card count, base elevation and each position's CardView.
 */
package com.zaldafen.x_fitness_app.utils.viewPager;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
