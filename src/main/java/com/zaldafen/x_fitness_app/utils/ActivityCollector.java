package com.zaldafen.x_fitness_app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first. BaseActivity registers each one; addFlowActivity marks the screens
 * of a device or workout set-up flow. The remove calls take a snapshot at once, so a screen
 * started just before them is not closed.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();
    private static final List<Activity> flowActivities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
        flowActivities.remove(activity);
    }

    public static void addActivity(Activity activity) {
        register(activity);
    }

    /**
     * Closes every open screen; called right after opening the next one.
     */
    public static synchronized void removeActivity() {
        finish(new ArrayList<>(activities));
    }

    public static synchronized void addFlowActivity(Activity activity) {
        register(activity);
        if (!flowActivities.contains(activity)) {
            flowActivities.add(activity);
        }
    }

    /**
     * Closes the set-up flow on top: the marked screens from the newest down to the first unmarked
     * one, so a flow opened from inside another flow closes only itself.
     */
    public static synchronized void removeFlowActivities() {
        List<Activity> closing = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0 && flowActivities.contains(activities.get(i)); i--) {
            closing.add(activities.get(i));
        }
        flowActivities.removeAll(closing);
        finish(closing);
    }

    /**
     * Closes every open screen after a login expiry has opened LogInActivity.
     */
    public static void removeActivitiesForLogin() {
        removeActivity();
    }

    private static void finish(List<Activity> closing) {
        Runnable finishing = () -> {
            for (Activity activity : closing) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishing.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finishing);
        }
    }
}
