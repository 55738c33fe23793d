/*
 * TabLayout whose constructor attaches one selection listener that forwards only onTabSelected to
 * the stored callback. setIons rebuilds the tabs as icon-only tabs in list order.
 */
package com.zaldafen.x_fitness_app.utils.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.zaldafen.x_fitness_app.utils.callback.MyTabLayoutCallback;

import java.util.List;

/**
 * TabLayout whose tabs are icons only; a selected tab is reported to MyTabLayoutCallback.
 */
public class MyTabLayout extends TabLayout {
    private MyTabLayoutCallback myTabLayoutCallback;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // The callback may be set after construction or not at all; until it is set,
                // selections are dropped.
                if (myTabLayoutCallback != null) {
                    myTabLayoutCallback.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /**
     * Replaces the tabs with one icon tab per drawable, in list order.
     */
    public void setIons(List<Integer> ions) {
        // Clearing first makes a repeated call replace the tabs rather than append to them. Adding
        // a tab to an empty layout selects it, which reaches the callback if one is already set.
        removeAllTabs();
        for (int ion : ions) {
            addTab(newTab().setIcon(ion));
        }
    }

    public void setMyTabLayoutCallback(MyTabLayoutCallback myTabLayoutCallback) {
        this.myTabLayoutCallback = myTabLayoutCallback;
    }
}
