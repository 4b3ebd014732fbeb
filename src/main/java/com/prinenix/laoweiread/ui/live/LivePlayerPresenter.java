/*
 * Attaches a standard controller and a minimal load control to the ExoVideoView given at
 * construction, plays a URL on it, and logs each play-state change. Calling onCreate before
 * onStartPlay attaches the controller, load control and listener before playback starts. The inner
 * listener reads the same view to add the current TCP speed to its buffering log line.
 */
package com.prinenix.laoweiread.ui.live;

import android.content.Context;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoVideoView;
import com.dueeeke.videoplayer.exo.MinLoadControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.prinenix.laoweiread.utils.LogcatUtils;

public class LivePlayerPresenter {

    private ExoVideoView videoView;

    public StandardVideoController controller;
    private Context mContext;
    private VideoViewStateChangeListener stateListener;

    public LivePlayerPresenter(ExoVideoView videoView) {
        this.videoView = videoView;
    }

    public void onCreate(Context mContext) {
        this.mContext = mContext;
        controller = new StandardVideoController(mContext);
        controller.setEnableOrientation(true);
        videoView.setVideoController(controller);
        videoView.setLoadControl(new MinLoadControl());
        // The null check stops repeated onCreate calls from registering a second listener, so each
        // state change is logged once. The controller, by contrast, is rebuilt and reattached on
        // every call.
        if (stateListener == null) {
            stateListener = new VideoViewStateChangeListener();
            videoView.addOnVideoViewStateChangeListener(stateListener);
        }
    }

    public void onStartPlay(String url) {
        videoView.setUrl(url);
        videoView.start();
    }

    private class VideoViewStateChangeListener implements OnVideoViewStateChangeListener {
        /**
         * This callback is empty, so only play-state changes produce log output.
         */
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            // Each known state from -1 to 7 logs its own label. Any other value matches no case
            // and logs nothing.
            switch (playState) {
                case -1:
                    LogcatUtils.i("", "ws VideoFragment state 播放错误" );
                    break;
                case 0:
                    LogcatUtils.i("", "ws VideoFragment state 空闲" );
                    break;
                case 3:
                    LogcatUtils.i("", "ws VideoFragment state 播放中" );
                    break;
                case 4:
                    LogcatUtils.i("", "ws VideoFragment state 已暂停" );
                    break;
                case 2:
                    LogcatUtils.i("", "ws VideoFragment state 已准备" );
                    break;
                case 6:
                    // While buffering, the view's current TCP speed is appended to the message so
                    // download rate shows up next to the state.
                    LogcatUtils.i("", "ws VideoFragment state 缓冲中 "+videoView.getTcpSpeed());
                    break;
                case 7:
                    LogcatUtils.i("", "ws VideoFragment state 缓冲完成" );
                    break;
                case 1:
                    LogcatUtils.i("", "ws VideoFragment state 准备中" );
                    break;
                case 5:
                    LogcatUtils.i("", "ws VideoFragment state 播放完成" );
                    break;
            }
        }
    }
}
