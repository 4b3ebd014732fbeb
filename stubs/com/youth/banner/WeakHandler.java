/* Replacement (stubs/) for the youth banner 1.x library, which no reachable registry serves: only the members the app calls. */
package com.youth.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the creating thread's looper (the main looper if that thread has none).
 */
public class WeakHandler {

    private final Handler mHandler;

    public WeakHandler() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }
}
