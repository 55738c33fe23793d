/*
 * Single-method callback that hands a clicked HistoryEntity to its listener.
 */
package com.zaldafen.x_fitness_app.adapter.callback;

import com.zaldafen.x_fitness_app.entity.HistoryEntity;

public interface SportsCallback {
    void onSportsClick(HistoryEntity historyEntity);
}
