/*
 * Keeps the current activity through a weak reference, so a destroyed screen can still be
 * collected; getCurrentActivity gives null before the first set or once that activity is gone.
 */
package com.prinenix.laoweiread.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the last resumed activity (set from ReadApplication's lifecycle callbacks).
 */
public class MyActivityManager {

    private static final MyActivityManager instance = new MyActivityManager();
    private WeakReference<Activity> currentActivity;

    public static MyActivityManager getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
