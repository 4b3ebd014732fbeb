/*
 * Tracks whether any activity of the app is visible by counting started activities through one
 * Application lifecycle callback object. A count going from 0 to 1 reports onFront, from 1 to 0
 * reports onBack; the other lifecycle events are ignored. register stores the single listener,
 * resets the count and installs the callbacks, so it has to run before the first activity starts
 * for the count to be right.
 */
package com.prinenix.laoweiread.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (no started activity left) and comes back.
 */
public class AppFrontBackHelper {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppFrontBackHelper instance = new AppFrontBackHelper();
    private OnAppStatusListener listener;
    /**
     * Number of activities started and not yet stopped.
     */
    private int startedCount;

    public static AppFrontBackHelper getInstance() {
        return instance;
    }

    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        // Resetting here assumes no activity is started yet.
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Moving from A to B starts B before A stops, so the count goes 1, 2, 1 and neither
            // callback fires.
            startedCount++;
            if (startedCount == 1 && listener != null) {
                listener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Only the last stop reaches zero, which is when the app leaves the screen.
            startedCount--;
            if (startedCount == 0 && listener != null) {
                listener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Both methods run on the thread that delivers lifecycle callbacks.
     */
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
