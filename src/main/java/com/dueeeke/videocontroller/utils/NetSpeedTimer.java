/*
 * start records a byte-count baseline and an end time, then schedules a tick on the main looper.
 * Each tick turns the bytes received since the last tick into KB/s and sends that to the caller's
 * handler. The tick re-posts itself until the next one would pass the end time, then onFinish
 * clears the baseline. cancel only removes the pending tick.
 */
package com.dueeeke.videocontroller.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * While a video loads: every second, for at most setmMillisInFuture ms, posts this app's download
 * speed to the handler as Message{what = 111111111, obj = "x kb/s"}. TrafficStats-based.
 */
public class NetSpeedTimer {
    public static final int NET_SPEED_TIMER_DEFAULT = 111111111;
    private static final long INTERVAL = 1000;

    private final Context mContext;
    private final Handler mHandler;
    private final int mUid;
    private final Handler mTimer = new Handler(Looper.getMainLooper());
    /**
     * Defaults to 180000 ms; a new value takes effect at the next start, which is where mStopAt is
     * computed.
     */
    private long mMillisInFuture = 180 * 1000;
    private long mStopAt;
    /**
     * -1 means no baseline, and the next tick then only records one.
     */
    private long mLastBytes = -1;
    private long mLastTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long bytes = rxBytes();
            if (mLastBytes >= 0 && now > mLastTime) {
                // For example, 512000 bytes over 1000 ms gives 512000 * 1000 / 1000 / 1024 = 500
                // kb/s. A counter that drops reports 0.
                long kbPerSecond = Math.max(0, (bytes - mLastBytes) * 1000 / (now - mLastTime) / 1024);
                Message msg = mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT, kbPerSecond + " kb/s");
                mHandler.sendMessage(msg);
            }
            mLastBytes = bytes;
            mLastTime = now;
            if (now + INTERVAL <= mStopAt) {
                mTimer.postDelayed(this, INTERVAL);
            } else {
                onFinish();
            }
        }
    };

    public NetSpeedTimer(Context context, Handler handler, int uid) {
        mContext = context;
        mHandler = handler;
        mUid = uid;
    }

    public void setmMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public void start() {
        // Clears a pending tick so a restart never runs two chains.
        mTimer.removeCallbacks(mTick);
        mStopAt = SystemClock.elapsedRealtime() + mMillisInFuture;
        mLastBytes = rxBytes();
        mLastTime = SystemClock.elapsedRealtime();
        mTimer.postDelayed(mTick, INTERVAL);
    }

    /** The count ends: the next start measures afresh. */
    public void onFinish() {
        mLastBytes = -1;
    }

    public void cancel() {
        mTimer.removeCallbacks(mTick);
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(mUid);
        // Falls back to the device-wide receive count when the per-uid count is unsupported.
        return bytes == TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() : bytes;
    }
}
