/*
 * Builds the three tab fragments in initData, adds or reattaches them hidden in one transaction,
 * then shows one through select. select hides the previous tab and recolours the bar. The open tab
 * index is saved across recreation. The static instance lets other screens switch tabs without
 * holding a reference to this activity.
 */
package com.zaldafen.x_fitness_app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaldafen.x_fitness_app.R;
import com.zaldafen.x_fitness_app.fragment.HomeFragment;
import com.zaldafen.x_fitness_app.fragment.MineFragment;
import com.zaldafen.x_fitness_app.fragment.StatisticalFragment;
import com.zaldafen.x_fitness_app.util.ManagerServer;
import com.zaldafen.x_fitness_app.util.ToolUtil;

/**
 * The main screen: the Home, Statistics and Mine tabs with a bottom bar. fragments[] keeps the three
 * tabs in that order for the classes that refresh them.
 */
public class MainActivity extends BaseActivity {

    /**
     * Static so other classes can reach the tabs. It is cleared in onDestroy, so readers must
     * handle null.
     */
    public static Fragment[] fragments;
    private static MainActivity instance;
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first select hides nothing and is never skipped by the
     * same-tab guard.
     */
    private int current = -1;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initUI() {
        ToolUtil.fullScreen(this);
        instance = this;
        tabs = new TextView[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_statistics),
                findViewById(R.id.main_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> select(index));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragments = new Fragment[]{new HomeFragment(), new StatisticalFragment(), new MineFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // A screen rebuilt from its saved state gets its tabs back from the fragment manager.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
            } else {
                transaction.add(R.id.main_container, fragments[i], "tab" + i);
            }
            // Every tab starts hidden, whether restored or new, so only select decides which one
            // is visible.
            transaction.hide(fragments[i]);
        }
        // commitNow adds the fragments synchronously, so they are attached before select queues
        // its show on them.
        transaction.commitNow();
        select(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0));
        // Remembered devices reconnect when the scan sees them.
        ManagerServer.getInstance(this).scanning();
    }

    private void select(int index) {
        // Re-selecting the open tab does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // Allows the commit even after state has been saved, as when selectedItem runs while the
        // screen is in the background, instead of throwing IllegalStateException.
        transaction.show(fragments[index]).commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab turns blue and the other two turn grey.
            tabs[i].setTextColor(i == index ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initData: leaving the screen on Mine saves 2, and the recreated screen
        // reopens Mine.
        outState.putInt("tab", current);
    }

    /**
     * Brings the Home tab forward (the statistics pages' "start training" buttons).
     */
    public static void selectedItem() {
        if (instance != null) {
            instance.select(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only when they still belong to this activity, so a newer MainActivity
        // that already set them keeps its state.
        if (instance == this) {
            instance = null;
            fragments = null;
        }
    }
}
