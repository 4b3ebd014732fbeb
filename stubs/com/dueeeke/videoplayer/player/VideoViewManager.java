/* Replacement (stubs/) for DKPlayer's VideoViewManager; the DKPlayer library is served by no reachable registry. Only the members the app calls. */
package com.dueeeke.videoplayer.player;

/** Takes the app's global player settings; ExoVideoView here plays on MediaPlayer and reads none of them. */
public class VideoViewManager {

    public static void setConfig(VideoViewConfig config) {
    }
}
