/* Replacement (stubs/) for DKPlayer's VideoViewConfig; the DKPlayer library is served by no reachable registry. Only the members the app calls. */
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;

/** The global player settings the app builds; ExoVideoView here plays on MediaPlayer and reads none of them. */
public class VideoViewConfig {

    private VideoViewConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        public Builder setLogEnabled(boolean enabled) {
            return this;
        }

        public Builder setPlayerFactory(ExoMediaPlayerFactory factory) {
            return this;
        }

        public Builder setEnableMediaCodec(boolean enable) {
            return this;
        }

        public Builder setScreenScaleType(int type) {
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig();
        }
    }
}
