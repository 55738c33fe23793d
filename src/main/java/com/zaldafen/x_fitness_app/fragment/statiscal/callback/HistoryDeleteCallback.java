package com.zaldafen.x_fitness_app.fragment.statiscal.callback;

/**
 * A history row asks its page to delete it; position is the adapter position.
 */
public interface HistoryDeleteCallback {
    void onHistoryDelete(int position);
}
