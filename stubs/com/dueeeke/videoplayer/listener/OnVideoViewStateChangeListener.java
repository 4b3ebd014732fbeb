/* Replacement (stubs/) for DKPlayer's OnVideoViewStateChangeListener; the DKPlayer library is served by no reachable registry. */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    /** Screen mode (normal / full screen). */
    void onPlayerStateChanged(int playerState);

    /** Play state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered. */
    void onPlayStateChanged(int playState);
}
