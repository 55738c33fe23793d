/*
 * Told the list position of the item the user clicked.
 */
package com.zaldafen.x_fitness_app.adapter.callback;

public interface SevenDayCallback {
    void SevenDayClick(int position);
}
