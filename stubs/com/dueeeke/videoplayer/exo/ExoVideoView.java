/* Replacement (stubs/) for the DKPlayer sample's ExoVideoView; the DKPlayer library is served by no reachable registry and ExoPlayer is not used: it plays a URL on android.media.MediaPlayer into a TextureView. Only the members the app calls. */
package com.dueeeke.videoplayer.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ExoVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    private static final String TAG = "ExoVideoView";

    private final FrameLayout mPlayerContainer;
    private final TextureView mTextureView;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private BaseVideoController mVideoController;
    private final List<OnVideoViewStateChangeListener> mListeners = new ArrayList<>();
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private int mVideoWidth, mVideoHeight;
    private float mSpeed = 1f;
    private long mLastRxBytes = -1, mLastRxTime;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(0xff000000);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        mPlayerContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.onPlayStateChanged(mCurrentPlayState);
        }
    }

    /** MediaPlayer has no load control; the argument is kept for the callers. */
    public void setLoadControl(MinLoadControl loadControl) {
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Starts from idle, error or completion; resumes a prepared or paused video. */
    public void start() {
        if (mMediaPlayer == null || mCurrentPlayState == STATE_ERROR || mCurrentPlayState == STATE_IDLE) {
            startPrepare();
        } else if (mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            mMediaPlayer.seekTo(0);
            startInPlaybackState();
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    private void startPrepare() {
        releasePlayer();
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                startInPlaybackState();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + "/" + extra + " " + mUrl);
                setPlayState(STATE_ERROR);
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setPlayState(STATE_BUFFERED);
                    if (mMediaPlayer.isPlaying()) {
                        setPlayState(STATE_PLAYING);
                    }
                }
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                fitTexture();
            }
        });
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(mUrl);
            setPlayState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "setDataSource " + mUrl, e);
            setPlayState(STATE_ERROR);
        }
    }

    private void startInPlaybackState() {
        mMediaPlayer.start();
        applySpeed();
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && mCurrentPlayState != STATE_PLAYBACK_COMPLETED && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    public void release() {
        releasePlayer();
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /** 0.5 … 2.0; kept for the next start while not playing. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Below Android 6.0 the speed is stored but never applied, because MediaPlayer only gained
        // PlaybackParams in that release; ExoPlayer, which DKPlayer's view plays on, changes speed
        // on older releases too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mMediaPlayer != null) {
            try {
                PlaybackParams params = mMediaPlayer.getPlaybackParams();
                params.setSpeed(mSpeed);
                mMediaPlayer.setPlaybackParams(params);
            } catch (RuntimeException e) {
                Log.e(TAG, "setSpeed " + mSpeed, e);
            }
        }
    }

    /** Bytes per second this app received since the previous call. */
    public long getTcpSpeed() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (mLastRxBytes >= 0 && now > mLastRxTime) {
            speed = (bytes - mLastRxBytes) * 1000 / (now - mLastRxTime);
        }
        mLastRxBytes = bytes;
        mLastRxTime = now;
        return Math.max(speed, 0);
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.onPlayStateChanged(playState);
        }
        for (OnVideoViewStateChangeListener l : new ArrayList<>(mListeners)) {
            l.onPlayStateChanged(playState);
        }
    }

    /** Keeps the video's aspect ratio inside the view. */
    private void fitTexture() {
        int w = getWidth(), h = getHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || w <= 0 || h <= 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) mTextureView.getLayoutParams();
        // The video always fits whole inside the view on the black background, whatever scale type
        // was set through VideoViewConfig; DKPlayer's video view can also stretch, crop or force a
        // fixed ratio. For example, a 1920x1080 video in a 1080x1920 view gives 1920*1920 >
        // 1080*1080, so the width becomes 1080 and the height 1080*1080/1920 = 607.
        if ((long) mVideoWidth * h > (long) w * mVideoHeight) {
            lp.width = w;
            lp.height = (int) ((long) w * mVideoHeight / mVideoWidth);
        } else {
            lp.height = h;
            lp.width = (int) ((long) h * mVideoWidth / mVideoHeight);
        }
        mTextureView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                fitTexture();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone (or its page was dropped): free the decoder.
        if (mMediaPlayer != null) {
            release();
        }
    }
}
