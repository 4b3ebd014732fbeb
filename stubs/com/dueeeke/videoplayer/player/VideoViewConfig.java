/* Replacement (stubs/) for DKPlayer's VideoViewConfig; the DKPlayer library is served by no reachable registry. Only the members the app calls. */
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final ExoMediaPlayerFactory mPlayerFactory;
    public final boolean mEnableMediaCodec;
    public final int mScreenScaleType;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        mPlayerFactory = builder.mPlayerFactory;
        mEnableMediaCodec = builder.mEnableMediaCodec;
        mScreenScaleType = builder.mScreenScaleType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private ExoMediaPlayerFactory mPlayerFactory;
        private boolean mEnableMediaCodec;
        private int mScreenScaleType;

        public Builder setLogEnabled(boolean enabled) {
            mIsEnableLog = enabled;
            return this;
        }

        public Builder setPlayerFactory(ExoMediaPlayerFactory factory) {
            mPlayerFactory = factory;
            return this;
        }

        public Builder setEnableMediaCodec(boolean enable) {
            mEnableMediaCodec = enable;
            return this;
        }

        public Builder setScreenScaleType(int type) {
            mScreenScaleType = type;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
