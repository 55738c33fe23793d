/*
 * Source-only annotation holding four int mode constants, 0 to 3: free, goal, time and exam.
 */
package com.zaldafen.x_fitness_app.data.jr201.mode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JumpMode {
    int  MODE_FREE = 0;
    int MODE_GOAL = 1;
    int MODE_TIME = 2;
    int MODE_EXAM = 3;
}
