package com.zaldafen.x_fitness_app.adapter;

import android.content.Context;

import com.zaldafen.x_fitness_app.entity.Achievement2;

import java.util.List;

/**
 * The Mine tab's medal row: the same tiles as AchievementAdapter2, with names.
 */
public class AchievementAdapter3 extends AchievementAdapter2 {

    public AchievementAdapter3(Context context, List<Achievement2> achievement2s) {
        super(context, achievement2s, true);
    }
}
