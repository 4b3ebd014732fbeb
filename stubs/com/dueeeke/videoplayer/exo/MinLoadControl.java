/* Replacement (stubs/) for the DKPlayer sample's MinLoadControl (small ExoPlayer buffers); the DKPlayer library is served by no reachable registry. ExoVideoView plays on android.media.MediaPlayer, which has no load control, so this carries nothing. */
package com.dueeeke.videoplayer.exo;

public class MinLoadControl {
}
