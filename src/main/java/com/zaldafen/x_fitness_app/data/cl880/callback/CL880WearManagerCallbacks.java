package com.zaldafen.x_fitness_app.data.cl880.callback;

import com.android.chileaf.fitness.FitnessManagerCallbacks;

/** Manager callbacks of the CL880 family wearables. */
public interface CL880WearManagerCallbacks extends FitnessManagerCallbacks {

}
