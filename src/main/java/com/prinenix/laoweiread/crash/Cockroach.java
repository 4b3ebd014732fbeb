package com.prinenix.laoweiread.crash;

import android.content.Context;
import android.os.Looper;

/**
 * Catches uncaught exceptions and hands them to the app's ExceptionHandler: a dying child
 * thread is reported and the app runs on; three such crashes within a minute enter safe mode;
 * a dying main thread is reported as a possible black screen.
 */
public class Cockroach {

    private static final long SAFE_MODE_WINDOW = 60 * 1000;
    private static final int SAFE_MODE_CRASHES = 3;

    private static ExceptionHandler exceptionHandler;
    private static boolean installed;
    private static boolean safeMode;
    private static final long[] crashTimes = new long[SAFE_MODE_CRASHES];
    private static int crashCount;

    public static synchronized void install(Context context, ExceptionHandler handler) {
        exceptionHandler = handler;
        if (installed) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handle(thread, throwable);
            }
        });
    }

    static synchronized void handle(Thread thread, Throwable throwable) {
        if (exceptionHandler == null) {
            return;
        }
        if (thread == Looper.getMainLooper().getThread()) {
            exceptionHandler.onMayBeBlackScreen(throwable);
            return;
        }
        exceptionHandler.onUncaughtExceptionHappened(thread, throwable);
        long now = System.currentTimeMillis();
        crashTimes[crashCount % SAFE_MODE_CRASHES] = now;
        crashCount++;
        if (!safeMode && crashCount >= SAFE_MODE_CRASHES
                && now - crashTimes[crashCount % SAFE_MODE_CRASHES] < SAFE_MODE_WINDOW) {
            safeMode = true;
            exceptionHandler.onEnterSafeMode();
        }
    }
}
