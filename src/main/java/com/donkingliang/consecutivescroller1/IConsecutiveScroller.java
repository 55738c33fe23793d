/*
 * Provides the scrolled views and the current scroller view.
 */
package com.donkingliang.consecutivescroller1;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {
    List<View> getScrolledViews();

    View getCurrentScrollerView();
}
