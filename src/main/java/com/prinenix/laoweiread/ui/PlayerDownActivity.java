/*
 * Specialises PlayerActivity for downloaded books by supplying AudioFragment2 through
 * createAudioFragment. The fragment is kept in a field of the same name, which hides the parent's
 * field. onEventMainThread handles the bus modes that change the audio page: track end, reset,
 * timer tick and end, pause, interruption, play and progress. It null-checks each view before use
 * and passes every other mode to PlayerActivity. onSucceed lets the parent handle each response
 * first, then refreshes the audio page from book info.
 */
package com.prinenix.laoweiread.ui;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videoplayer.CacheUtils;
import com.prinenix.laoweiread.base.MyActivityManager;
import com.prinenix.laoweiread.customnotification.MyMusicUtil;
import com.prinenix.laoweiread.network.CommonalityModel;
import com.prinenix.laoweiread.ui.fragment.AudioFragment2;
import com.prinenix.laoweiread.utils.PixelUtil;
import com.prinenix.laoweiread.utils.PubDiaUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The player for downloaded books (opened from the play bar while "isPlayerDownList" is set). It
 * is PlayerActivity with AudioFragment2, which plays the downloaded list, as its audio page; the
 * video page, info, like, collect, comments, sharing and rank list are PlayerActivity's. Only the
 * events that touch the audio page are handled here; the rest go to PlayerActivity.
 */
public class PlayerDownActivity extends PlayerActivity {

    /**
     * Hides PlayerActivity.audioFragment: AudioFragment2 and VideoFragment reach the audio page
     * of this host through this field.
     */
    public AudioFragment2 audioFragment;

    @Override
    protected Fragment createAudioFragment() {
        // The new fragment is kept in this class's field, so the handlers below update the
        // AudioFragment2 instance.
        audioFragment = new AudioFragment2();
        return audioFragment;
    }

    @Override
    protected void initView() {
        // The parent's setup runs first. videoFragment is null-checked before it is typed for this
        // host.
        super.initView();
        // VideoFragment's branches for this host.
        if (videoFragment != null) {
            videoFragment.setTypeActivity(2);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseBusData beautyDate) {
        switch (beautyDate.mod) {
            case 100008:
                // Track finished: reset the audio page, then the rank list.
                stopProgressDialog();
                if (audioFragment != null && audioFragment.indicatorSeekBar2 != null) {
                    audioFragment.indicatorSeekBar2.setProgress(0);
                    audioFragment.indicatorSeekBar2.setThisprogress(0);
                    audioFragment.img_audio_player.setSelected(false);
                }
                // After the audio page is reset, the parent's showRank shows the rank list.
                showRank();
                break;
            case 100018:
                // Mode 100018 resets the video player, shows the audio button as paused and lets
                // the pager swipe again.
                if (videoFragment != null) {
                    videoFragment.reSetPlayerVidio();
                }
                if (audioFragment != null && audioFragment.img_audio_player != null) {
                    audioFragment.img_audio_player.setSelected(false);
                }
                viewpagerlive.setNoScroll(false);
                break;
            case 100022:
                if (audioFragment != null) {
                    // The remaining time is formatted once. It goes to the header label and to the
                    // timing option that PlayerCountdownTime selects: 1 to 4 are the 15, 30, 45
                    // and 60 minute rows and 5 is the custom row. Any other value updates only the
                    // header.
                    String left = PixelUtil.getInstance().stringForTime("%02d:%02d", beautyDate.millisUntilFinished, 2);
                    setTextIfShown(audioFragment.tv_audio_player_dingshi, left);
                    switch (CacheUtils.getInt("PlayerCountdownTime")) {
                        case 1:
                            setTextIfShown(audioFragment.tv_timing_player_15min, left);
                            break;
                        case 2:
                            setTextIfShown(audioFragment.tv_timing_player_30min, left);
                            break;
                        case 3:
                            setTextIfShown(audioFragment.tv_timing_player_45min, left);
                            break;
                        case 4:
                            setTextIfShown(audioFragment.tv_timing_player_60min, left);
                            break;
                        case 5:
                            setTextIfShown(audioFragment.tv_timing_player_diy, left);
                            break;
                    }
                }
                break;
            case 100023://定时结束
                if (audioFragment != null) {
                    if (audioFragment.img_audio_player != null) {
                        audioFragment.img_audio_player.setSelected(false);
                    }
                    // Restores the default labels, then asks the fragment to reload the timing
                    // dialog's state.
                    setTextIfShown(audioFragment.tv_audio_player_dingshi, "定时关闭");
                    setTextIfShown(audioFragment.tv_timing_player_15min, "15分钟");
                    setTextIfShown(audioFragment.tv_timing_player_30min, "30分钟");
                    setTextIfShown(audioFragment.tv_timing_player_45min, "45分钟");
                    setTextIfShown(audioFragment.tv_timing_player_60min, "60分钟");
                    setTextIfShown(audioFragment.tv_timing_player_diy, "自定义");
                    audioFragment.loadTimingDiaUiStatus();
                }
                // Sends the cancel action to the music service. This runs even when audioFragment
                // is null.
                musicPlayerService.setAction("com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel");
                startService(musicPlayerService);
                break;
            case 100030:
            case 100012:
                // Both modes show the button as paused. Only 100012 can raise the interruption
                // dialog, and only while this activity is the current one.
                if (audioFragment != null && audioFragment.img_audio_player != null) {
                    audioFragment.img_audio_player.setSelected(false);
                }
                if (beautyDate.mod == 100012 && MyActivityManager.getInstance().getCurrentActivity() == PlayerDownActivity.this) {
                    PubDiaUtils.getInstance().showOneBtnDialog(getContext(), "请重新播放", "检测到被其他应用中断播放", "确定", new PubDiaUtils.PublicDiaologCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                        }
                    });
                }
                break;
            case 100011:
                // Mode 100011 shows the button as paused; the dialog is stopped only when that
                // view exists.
                if (audioFragment != null && audioFragment.img_audio_player != null) {
                    audioFragment.img_audio_player.setSelected(false);
                    stopProgressDialog();
                }
                break;
            case 100010:
                // Mode 100010 shows the button as playing.
                if (audioFragment != null && audioFragment.img_audio_player != null) {
                    audioFragment.img_audio_player.setSelected(true);
                }
                break;
            case 100031:
                // Progress events are ignored unless MyMusicUtil reports the same book.
                if (MyMusicUtil.getInstance().isSamebook()) {
                    if (audioFragment != null && audioFragment.indicatorSeekBar2 != null) {
                        // Position over duration, scaled to the bar's maximum. For example, 30 000
                        // of 120 000 ms with a max of 100 gives 0.25 × 100 = 25.
                        int progress = (int) ((beautyDate.currentPosition * 1.0 / beautyDate.duration) * audioFragment.indicatorSeekBar2.getMax());
                        audioFragment.indicatorSeekBar2.setAllIndicator(beautyDate.duration);
                        audioFragment.indicatorSeekBar2.setProgress(progress);
                        audioFragment.indicatorSeekBar2.setThisprogress(beautyDate.currentPosition);
                        // Keeps the fragment's copy of the duration in step with the bar.
                        audioFragment.mediaPlayerGetDuration = beautyDate.duration;
                        if (audioFragment.img_audio_player != null) {
                            stopProgressDialog();
                            audioFragment.img_audio_player.setSelected(true);
                        }
                    }
                }
                break;
            default:
                // Modes not listed above, including list or video changes, are handled by
                // PlayerActivity.
                super.onEventMainThread(beautyDate);
                break;
        }
    }

    /**
     * Views that the fragment has not created yet are skipped instead of dereferenced.
     */
    private void setTextIfShown(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onSucceed(String result, int requestCode, CommonalityModel impl) {
        // The parent handles the response first; playerBookInfo is read only after that.
        super.onSucceed(result, requestCode, impl);
        // Book info (100006) also fills this host's audio page.
        if (requestCode == 100006 && playerBookInfo != null && playerBookInfo.data != null && audioFragment != null) {
            audioFragment.playerBookInfo();
        }
    }
}
