package com.zaldafen.x_fitness_app.data.jr201.callback;

import com.android.chileaf.fitness.FitnessManagerCallbacks;

/**
 * @Description: manager callback of jr201 for callback.
 **/
public interface JR201ManagerCallbacks extends FitnessManagerCallbacks {

}
