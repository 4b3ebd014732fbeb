package com.prinenix.laoweiread.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * onTick and onFinish run on the thread whose Looper the handler was bound to when this object was
 * constructed.
 */
public abstract class MyCountDownTimer {
    private boolean mCancelled = false;
    private long mMillisInFuture;
    private long mCountdownInterval;
    private long mStopTimeInFuture;
    private static final int MSG = 1;

    public void setmCountdownInterval(long mCountdownInterval) {
        this.mCountdownInterval = mCountdownInterval;
    }

    public void setmMillisInFuture(long mMillisInFuture) {
        this.mMillisInFuture = mMillisInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // The flag also stops a message that is already being handled when it checks the flag
        // under the lock.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimer start() {
        mCancelled = false;
        // A non-positive duration calls onFinish at once, with no ticks.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // Uses elapsedRealtime so that changes to the wall clock do not move the finish time.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (MyCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // time spent inside onTick
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;
                    if (millisLeft < mCountdownInterval) {
                        // less than one interval left: wait for the remainder only
                        delay = millisLeft - tickDuration;
                        if (delay < 0) delay = 0;
                    } else {
                        // With a 1000 ms interval and a 2300 ms tick, this gives -1300. Adding
                        // intervals raises it to 700, which keeps ticks on interval boundaries.
                        delay = mCountdownInterval - tickDuration;
                        // onTick took longer than an interval: skip ahead to the next one
                        while (delay < 0) delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
