/*
 * Single-method listener that receives the Material TabLayout tab that was selected.
 */
package com.zaldafen.x_fitness_app.utils.callback;

import com.google.android.material.tabs.TabLayout;

public interface MyTabLayoutCallback {
    void onTabSelected(TabLayout.Tab tab);
}
