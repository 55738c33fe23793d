/*
 * Told the list position of a tapped mode item.
 */
package com.zaldafen.x_fitness_app.adapter.callback;

public interface ModeCallback {
    void onModeClick(int position);
}
