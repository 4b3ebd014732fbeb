package com.prinenix.laoweiread.crash;

/**
 * What the app does with a crash that Cockroach catches.
 */
public abstract class ExceptionHandler {

    /** A thread other than the main one died; may run on that thread. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception that Cockroach already handled came in again. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** Crashes came too often: the app runs on in safe mode. */
    protected abstract void onEnterSafeMode();

    /** The main thread died: the screen would stay black. */
    protected abstract void onMayBeBlackScreen(Throwable e);
}
