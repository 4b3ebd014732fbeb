package com.prinenix.laoweiread.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens registered by their simple class name; removeActivity finishes the named screen
 * (also from another screen) and drops it.
 */
public class ManageActivity {

    private static final ManageActivity instance = new ManageActivity();
    private static final Map<String, Activity> activities = new HashMap<>();

    public static ManageActivity getInstance() {
        return instance;
    }

    public static void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public static void removeActivity(String name) {
        Activity activity = activities.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
