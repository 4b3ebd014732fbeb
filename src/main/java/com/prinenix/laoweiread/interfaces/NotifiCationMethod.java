/*
 * Playback controls: pause, start, replay, seek to a position, and read the current position.
 */
package com.prinenix.laoweiread.interfaces;

public interface NotifiCationMethod {
    void pause();
    long getCurrentPosition();
    void start();
    void seekToPosition(int position);
    void rePlay();
}
