/*
 * Holds one app-wide singleton that keeps a CL880WearManager reference and passes message and call
 * notifications to it. setWearManager must be called before anything is forwarded; until then, or
 * while the wearable is disconnected, each notification is dropped rather than queued.
 */
package com.zaldafen.x_fitness_app.data.cl880.external;

import android.content.Context;

import com.zaldafen.x_fitness_app.data.cl880.CL880WearManager;

/** Forwards phone calls and messages from the receivers to the connected wearable. */
public class SpecManager {

    private static SpecManager instance;

    /**
     * Null until setWearManager is called, and the caller may later replace it or set it back to
     * null.
     */
    private CL880WearManager mWearManager;

    public static synchronized SpecManager getInstance() {
        if (instance == null) {
            instance = new SpecManager();
        }
        return instance;
    }

    private SpecManager() {
    }

    /** Forwarding needs no context. */
    public void setContext(Context context) {
    }

    public void setWearManager(CL880WearManager wearManager) {
        mWearManager = wearManager;
    }

    public void onMessageNotification(NotificationSpec notificationSpec) {
        // Both the null check and the connection check must pass; otherwise the spec is discarded.
        if (mWearManager != null && mWearManager.isConnected()) {
            mWearManager.setNotificationConfig(notificationSpec);
        }
    }

    public void onCallNotification(PhoneCallSpec phoneCallSpec) {
        if (mWearManager != null && mWearManager.isConnected()) {
            mWearManager.setCallConfig(phoneCallSpec);
        }
    }
}
