/* Replacement (stubs/) for DKPlayer's player-exo factory; the DKPlayer library is served by no reachable registry. Only the members the app calls. Playback itself is done on android.media.MediaPlayer by ExoVideoView. */
package com.dueeeke.videoplayer.exo;

public class ExoMediaPlayerFactory {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }
}
