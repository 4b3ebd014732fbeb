/*
 * init must run before showSafeModeUI, which does nothing until an application is set. The toast
 * is posted to the main looper, so the call may come from any thread, such as a dying child
 * thread.
 */
package com.prinenix.laoweiread.crash;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prinenix.laoweiread.R;

/**
 * Tells the user that the app runs in safe mode.
 */
public class DebugSafeModeUI {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void showSafeModeUI() {
        if (application == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, R.string.safe_mode_tips, Toast.LENGTH_LONG).show();
            }
        });
    }
}
