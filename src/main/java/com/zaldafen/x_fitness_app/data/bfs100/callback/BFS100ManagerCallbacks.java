/*
 * Gives the scale's manager callbacks their own type, adding no methods.
 */
package com.zaldafen.x_fitness_app.data.bfs100.callback;

import com.android.chileaf.fitness.FitnessManagerCallbacks;

public interface BFS100ManagerCallbacks extends FitnessManagerCallbacks {

}
