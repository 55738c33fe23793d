package com.zaldafen.x_fitness_app.data.cdnc;

import com.android.chileaf.fitness.FitnessManagerCallbacks;

/**
 * Adds nothing beyond FitnessManagerCallbacks; a single type for this cycling sensor manager's callbacks.
 */
public interface CDNCManagerCallbacks extends FitnessManagerCallbacks {

}
