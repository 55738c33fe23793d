package com.zaldafen.x_fitness_app.adapter.callback;

/** Whether a sleep-tracking wearable is connected (true) or has disconnected (false). */
public interface XwSleepCallback {

    void onXwSleepReceived(boolean isSleep);
}
