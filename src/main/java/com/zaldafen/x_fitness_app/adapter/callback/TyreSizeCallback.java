/*
 * Receives the chosen tyre size as a string, not a number.
 */
package com.zaldafen.x_fitness_app.adapter.callback;

public interface TyreSizeCallback {
    void onTyreSizeClick(String size);
}
