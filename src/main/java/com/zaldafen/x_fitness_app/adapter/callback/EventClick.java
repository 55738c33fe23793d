package com.zaldafen.x_fitness_app.adapter.callback;

/**
 * Clicks in the event reminder list: a row, the add row, and a row's switch.
 */
public interface EventClick {
    void onEventClick(int position);

    void onEventAdd();

    void onEventSw(long index, boolean isOn, int position);
}
