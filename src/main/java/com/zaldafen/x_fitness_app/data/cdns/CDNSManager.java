package com.zaldafen.x_fitness_app.data.cdns;

import android.content.Context;

import com.zaldafen.x_fitness_app.data.cdnc.CDNCManager;

/**
 * The second cycling speed/cadence sensor; it works as CDNCManager, which holds the first.
 */
public class CDNSManager extends CDNCManager {

    private static CDNSManager managerInstance = null;

    public static synchronized CDNSManager getInstance(final Context context) {
        if (managerInstance == null) {
            managerInstance = new CDNSManager(context.getApplicationContext());
        }
        return managerInstance;
    }

    private CDNSManager(final Context context) {
        super(context);
    }
}
