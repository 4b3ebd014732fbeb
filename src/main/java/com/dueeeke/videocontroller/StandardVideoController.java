/*
 * Builds the whole overlay in code in the constructor. Children added later draw on top, so the
 * order is: poster, loading layer, centre button, top bar, bottom bar, and the speed panel last.
 * Every click goes to one onClick, which matches views by identity and matches speed items by
 * their Integer tag. onPlayStateChanged sets what is visible and starts or stops a one-second
 * tick. That tick refreshes the progress and re-posts itself only while the player reports
 * playing. The mDragging flag keeps those refreshes off the seek bar while the user drags it, and
 * releasing the bar seeks.
 */
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * The controls laid over the app's videos (book video in VideoFragment, live and replay in
 * LivePlayerActiivty): poster, loading overlay with the net speed, title, favourite and share,
 * play/pause, progress and the speed choices. The play buttons do not toggle the video
 * themselves: they post the play code (100017, see fristPlayerVideo) so the screen can stop the
 * audio first and then call doPauseResume. Speed choices are posted as mod 5/10/125/150/200,
 * share as 201, favourite as 202, back as 203. While the video plays, AppConfig.playerStartTime
 * counts the seconds watched.
 */
public class StandardVideoController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * These three arrays are parallel and indexed by a speed item's tag, so they must keep the
     * same length and order. SPEEDS only sets the loop count.
     */
    private static final float[] SPEEDS = {0.5f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final int[] SPEED_MODS = {5, 10, 125, 150, 200};
    private static final String[] SPEED_LABELS = {"0.5X", "1.0X", "1.25X", "1.5X", "2.0X"};

    //网速
    public TextView tv_buff;
    //收藏
    public ImageView img_sc;
    //倍数
    public TextView tv_multi_rate;
    //加载层
    public View fl_load;
    //手势(单击显示/隐藏控制栏)
    public boolean mIsGestureEnabled;

    private final Gson gson = new Gson();
    private final ImageView mThumb, mCenterStart, mPlayButton, mBack, mShare;
    private final ProgressBar mLoading;
    private final TextView mTitle, mCurrTime, mTotalTime;
    private final SeekBar mSeekBar;
    private final LinearLayout mTopBar, mBottomBar, mSpeedPanel;
    /**
     * The play code that the play buttons post until fristPlayerVideo stores another.
     */
    private int mPlayCode = 100017;
    private int mPlayState;
    private boolean mDragging;
    private boolean mEnableOrientation;

    /**
     * Each run adds one to AppConfig.playerStartTime, so the count rises by about one per second
     * of playback. Once the player is null or not playing, the runnable does not post itself again
     * and the chain ends.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                AppConfig.playerStartTime++;
                updateProgress();
                postDelayed(this, 1000);
            }
        }
    };

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The poster is added first so it stays beneath every other control.
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout load = new FrameLayout(context);
        fl_load = load;
        LinearLayout loadBox = new LinearLayout(context);
        loadBox.setOrientation(LinearLayout.VERTICAL);
        loadBox.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoading = new ProgressBar(context);
        loadBox.addView(mLoading, new LinearLayout.LayoutParams(dp(36), dp(36)));
        tv_buff = text(context, "0 kb/s", 12);
        loadBox.addView(tv_buff);
        load.addView(loadBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(load, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCenterStart = icon(context, android.R.drawable.ic_media_play);
        addView(mCenterStart, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        mTopBar = new LinearLayout(context);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTopBar.setBackgroundColor(0x66000000);
        mBack = icon(context, android.R.drawable.ic_menu_revert);
        mTopBar.addView(mBack, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mTitle = text(context, "", 15);
        mTitle.setSingleLine(true);
        mTopBar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        img_sc = icon(context, android.R.drawable.btn_star_big_off);
        mTopBar.addView(img_sc, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mShare = icon(context, android.R.drawable.ic_menu_share);
        mTopBar.addView(mShare, new LinearLayout.LayoutParams(dp(36), dp(36)));
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x66000000);
        mPlayButton = icon(context, android.R.drawable.ic_media_play);
        mBottomBar.addView(mPlayButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mCurrTime = text(context, "00:00", 12);
        mBottomBar.addView(mCurrTime);
        mSeekBar = new SeekBar(context);
        // Progress is kept in thousandths of the duration. For example, a position of 30000 ms in
        // a 120000 ms video shows as 250.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(this);
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTime = text(context, "00:00", 12);
        mBottomBar.addView(mTotalTime);
        tv_multi_rate = text(context, "倍数", 13);
        tv_multi_rate.setPadding(dp(10), dp(6), dp(10), dp(6));
        mBottomBar.addView(tv_multi_rate);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mSpeedPanel = new LinearLayout(context);
        mSpeedPanel.setOrientation(LinearLayout.VERTICAL);
        mSpeedPanel.setBackgroundColor(0xcc000000);
        for (int i = 0; i < SPEEDS.length; i++) {
            TextView item = text(context, SPEED_LABELS[i], 14);
            item.setPadding(dp(16), dp(8), dp(16), dp(8));
            // The tag is the index into SPEED_LABELS and SPEED_MODS that onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            mSpeedPanel.addView(item);
        }
        mSpeedPanel.setVisibility(GONE);
        addView(mSpeedPanel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        for (View v : new View[]{mCenterStart, mPlayButton, mBack, mShare, img_sc, tv_multi_rate}) {
            v.setOnClickListener(this);
        }
        // The controller itself listens too, so a tap on empty space reaches onClick as v == this.
        setOnClickListener(this);
        // Book-only parts show after setPlayerBook.
        img_sc.setVisibility(GONE);
        mShare.setVisibility(GONE);
        mBack.setVisibility(GONE);
        // Running state 0 once sets the initial visibility and zeroed times before any player is
        // attached.
        onPlayStateChanged(0);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private TextView text(Context context, String s, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setPadding(dp(4), 0, dp(4), 0);
        return tv;
    }

    private ImageView icon(Context context, int res) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(res);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(dp(6), dp(6), dp(6), dp(6));
        return iv;
    }

    private void post(int mod) {
        // Builds the JSON by hand and lets Gson fill BaseBusData. Only mod gets a value, and the
        // other fields keep their defaults.
        EventBusUtil.postEvent(gson.fromJson("{\"mod\":\"" + mod + "\"}", BaseBusData.class));
    }

    /** Rotating to full screen with the device; kept for the screens that ask for it. */
    public void setEnableOrientation(boolean enableOrientation) {
        mEnableOrientation = enableOrientation;
    }

    /** Book video: favourite, share and the speed choices. */
    public void setPlayerBook() {
        img_sc.setVisibility(VISIBLE);
        mShare.setVisibility(VISIBLE);
        tv_multi_rate.setVisibility(VISIBLE);
    }

    /** Live stream: no progress, no speed; share and back. */
    public void setLive() {
        // INVISIBLE rather than GONE keeps the bar's weighted space, so the bottom bar's layout
        // does not shift.
        mSeekBar.setVisibility(INVISIBLE);
        mCurrTime.setVisibility(GONE);
        mTotalTime.setVisibility(GONE);
        tv_multi_rate.setVisibility(GONE);
        mShare.setVisibility(VISIBLE);
        mBack.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** The poster shown until the video plays. */
    public ImageView getThumb() {
        return mThumb;
    }

    /**
     * The url is set: plays it now, as the user's tap asked, and keeps posting the code on later
     * taps.
     */
    public void fristPlayerVideo(int code) {
        mPlayCode = code;
        // Toggles the player at once; later taps only post the stored code.
        doPauseResume();
    }

    public void doPauseResume() {
        // Without an attached player the call does nothing.
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The play buttons do not touch the player here; they post the code and leave the toggle
        // to whoever handles the event.
        if (v == mCenterStart || v == mPlayButton) {
            post(mPlayCode);
        } else if (v == mShare) {
            post(201);//分享
        } else if (v == img_sc) {
            post(202);//收藏
        } else if (v == mBack) {
            post(203);//关闭页面
        } else if (v == tv_multi_rate) {
            mSpeedPanel.setVisibility(mSpeedPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v.getTag() instanceof Integer) {
            int i = (Integer) v.getTag();
            tv_multi_rate.setText(SPEED_LABELS[i]);
            mSpeedPanel.setVisibility(GONE);
            post(SPEED_MODS[i]);
        } else if (v == this) {
            if (mSpeedPanel.getVisibility() == VISIBLE) {
                mSpeedPanel.setVisibility(GONE);
            } else if (mIsGestureEnabled) {
                int bars = mBottomBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
                mTopBar.setVisibility(bars);
                mBottomBar.setVisibility(bars);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        mPlayState = playState;
        // States 1 and 6 show the spinner and the speed text; states 3 and 7 show the pause icon
        // and run the tick.
        boolean loading = playState == 1 || playState == 6;
        mLoading.setVisibility(loading ? VISIBLE : GONE);
        tv_buff.setVisibility(loading ? VISIBLE : GONE);
        boolean playing = playState == 3 || playState == 7;
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The centre play button shows only in states 0, 4, 5 and -1.
        mCenterStart.setVisibility(playState == 0 || playState == 4 || playState == 5 || playState == -1 ? VISIBLE : GONE);
        if (playState == 0) {
            mThumb.setVisibility(VISIBLE);
            mSeekBar.setProgress(0);
            mCurrTime.setText("00:00");
            mTotalTime.setText("00:00");
        } else if (playState == 3) {
            mThumb.setVisibility(GONE);
        } else if (playState == 5) {
            mThumb.setVisibility(VISIBLE);
        }
        // The bars are forced visible in every state except 3 with gestures on. In that case they
        // keep whatever the last background tap left them as.
        if (!mIsGestureEnabled || playState != 3) {
            mTopBar.setVisibility(VISIBLE);
            mBottomBar.setVisibility(VISIBLE);
        }
        // Removing first keeps at most one tick pending, so repeated state changes do not stack
        // ticks.
        removeCallbacks(mProgressTick);
        if (playing) {
            // Refreshes at once so the display does not wait a second for the first tick.
            updateProgress();
            postDelayed(mProgressTick, 1000);
        }
    }

    private void updateProgress() {
        // Skipped while dragging so the player's position does not overwrite the thumb under the
        // user's finger.
        if (mMediaPlayer == null || mDragging) {
            return;
        }
        long duration = mMediaPlayer.getDuration();
        long position = mMediaPlayer.getCurrentPosition();
        if (duration > 0) {
            // For example, 45000 ms of 180000 ms gives 45000 * 1000 / 180000 = 250. A duration of
            // 0 or less leaves the bar as it is but still updates both labels.
            mSeekBar.setProgress((int) (position * mSeekBar.getMax() / duration));
        }
        mCurrTime.setText(time(position));
        mTotalTime.setText(time(duration));
    }

    private static String time(long ms) {
        long s = ms / 1000;
        // An hour or more adds an hour field. For example, 3725000 ms gives s = 3725 and
        // "1:02:05", while 125000 ms gives "02:05".
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mMediaPlayer != null) {
            // While dragging, only the current-time label previews the target; the seek happens on
            // release. For example, a duration of 180000 ms at progress 500 shows "01:30".
            mCurrTime.setText(time(mMediaPlayer.getDuration() * progress / seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag clears before the seek so the next tick can update the bar again.
        mDragging = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(mMediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending tick so none runs after the view leaves the window.
        removeCallbacks(mProgressTick);
    }
}
