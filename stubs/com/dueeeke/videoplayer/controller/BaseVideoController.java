/* Replacement (stubs/) for DKPlayer's BaseVideoController, the base of the controller view that ExoVideoView.setVideoController takes; the DKPlayer library is served by no reachable registry. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.exo.ExoVideoView;

/**
 * A view laid over the video. ExoVideoView hands itself over in setMediaPlayer and reports each
 * play state to onPlayStateChanged.
 */
public abstract class BaseVideoController extends FrameLayout {
    protected ExoVideoView mMediaPlayer;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(ExoVideoView mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    /** Play state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered. */
    public abstract void onPlayStateChanged(int playState);
}
