package com.zaldafen.x_fitness_app.fragment.statiscal.callback;

/**
 * The end of a reload: 1 failed, 2 succeeded (a full page), 3 succeeded with a short page.
 */
public interface SportsRefreshCallback {
    void onRefresh(int code);
}
