/*
 * Plays one audio track at a time on the MediaPlayer, notification manager and position fields it
 * inherits from NotificationService, answering each intent action in onStartCommand. A state field
 * follows the player: IDLE after reset, PREPARING between setDataSource and onPrepared, and
 * PREPARED once the track can play. Most actions act only in PREPARED, and a play/pause in IDLE
 * loads the track anew. Play state is shared with the screens through the CacheUtils keys
 * "isPlaying" and "isServicePlayer" and through the bus events of post().
 */
package com.prinenix.laoweiread.customnotification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.interfaces.MsgCode;
import com.prinenix.laoweiread.utils.LogcatUtils;

/**
 * The audio player service the screens start (BaseActivity/PlayBarBaseActivity build its intent,
 * MyMusicUtil sends the actions). It is NotificationService, which already plays on MediaPlayer,
 * shows the player notification and posts the progress, plus what the newer callers need: every
 * Player action loads a fresh track, stopping keeps the MediaPlayer for the next track, ±15 s,
 * the cached speed, and a pause when another app takes the audio focus.
 * Bus events: 100010 playing, 100011 paused, 100012 interrupted, 100030 stopped, 100031 progress,
 * 100008 finished.
 */
public class PlayerService extends NotificationService {
    //跳转到指定位置 (position in AppConfig.seekToPosition)
    public static final String Action_Custom_View_Options_Player_SeekToPosition = "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_SeekToPosition";
    /**
     * IDLE means reset with nothing loaded; PREPARING means prepareAsync is running; PREPARED
     * means onPrepared has run and the player can start, pause and seek.
     */
    private static final int STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2;

    private final Gson gson = new Gson();
    private int state = STATE_IDLE;
    private AudioManager audioManager;
    /**
     * Acts only on a full or transient loss while a prepared track is playing; other focus
     * changes, including a later gain, leave playback as it is.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Another app plays (a call, a video, music): pause and tell the screen.
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
                    && state == STATE_PREPARED && mediaPlayer.isPlaying()) {
                mCurrentPosition = mediaPlayer.getCurrentPosition();
                localBinder.pause();
                CacheUtils.setBoolean("isPlaying", false);
                sendCustomViewNotification(PlayerService.this, mNM, false);
                post(100012);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent; that case and an intent
        // with no action are ignored.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return START_STICKY;
        }
        try {
            switch (action) {
                case Notificaitons.Action_Custom_View_Options_Player:
                    playNew();
                    break;
                case Notificaitons.Action_Custom_View_Options_Play_Or_Pause:
                    // The inherited handler toggles play and pause only on a prepared track. If
                    // that toggle resumed playback, focus is taken again and the cached speed
                    // applied, since applySpeed needs a playing player.
                    if (state == STATE_PREPARED) {
                        super.onStartCommand(intent, flags, startId);
                        if (mediaPlayer.isPlaying()) {
                            requestFocus();
                            applySpeed();
                        }
                    } else if (state == STATE_IDLE) {
                        // IDLE loads the cached track; during PREPARING the request is dropped, as
                        // onPrepared will start the track anyway.
                        playNew();
                    }
                    break;
                case Notificaitons.Action_Custom_View_Options_Stop:
                    //停止音频: pause, the track stays loaded
                    if (state == STATE_PREPARED && mediaPlayer.isPlaying()) {
                        mCurrentPosition = mediaPlayer.getCurrentPosition();
                        localBinder.pause();
                        CacheUtils.setBoolean("isPlaying", false);
                        sendCustomViewNotification(this, mNM, false);
                        post(100011);
                    }
                    break;
                case Notificaitons.Action_Custom_View_Options_Release:
                    //释放音频: before another track is loaded
                    stopPlayer(true, MsgCode.STATUS_STOP);
                    break;
                case Notificaitons.Action_Custom_View_Options_Cancel:
                    stopPlayer(true, MsgCode.STATUS_STOP);
                    break;
                case Notificaitons.Action_Custom_View_Options_Cancel2:
                    // Cancel2 stops like Cancel but leaves the notification posted and reports
                    // 100019.
                    stopPlayer(false, 100019);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel3":
                    stopPlayer(true, 100021);
                    break;
                case Notificaitons.Action_Custom_View_Options_Player_fast15:
                    // 15000 ms is 15 s; seekBy clamps the target to the track.
                    seekBy(15000);
                    break;
                case Notificaitons.Action_Custom_View_Options_Player_rewind15:
                    seekBy(-15000);
                    break;
                case Action_Custom_View_Options_Player_SeekToPosition:
                    if (state == STATE_PREPARED) {
                        localBinder.seekToPosition(AppConfig.seekToPosition);
                        mCurrentPosition = AppConfig.seekToPosition;
                    }
                    break;
                case Notificaitons.Action_Custom_View_Options_Player_speed:
                    applySpeed();
                    break;
                default:
                    // The speed presets and the progress clear of NotificationService.
                    if (state == STATE_PREPARED) {
                        // Passed on only once a track is prepared.
                        super.onStartCommand(intent, flags, startId);
                    }
                    break;
            }
        } catch (RuntimeException e) {
            // A failing action is logged and the method still returns START_STICKY, so the
            // exception does not leave onStartCommand.
            LogcatUtils.e("PlayerService", " action " + action, e);
        }
        return START_STICKY;
    }

    /**
     * Loads the track cached in "notificationnPlayerUrl" and plays it from its saved position.
     */
    private void playNew() {
        // Drops whatever was loaded, in any state, and clears both positions so nothing from the
        // previous track is carried over.
        isStopThread = true;
        mediaPlayer.reset();
        state = STATE_IDLE;
        mCurrentPosition = 0;
        mDurationPosition = 0;
        String url = CacheUtils.getString("notificationnPlayerUrl");
        // An empty or unset URL fails at once: failed posts 100011 and clears both play flags.
        if (TextUtils.isEmpty(url)) {
            failed(" no url");
            return;
        }
        // Listeners are set on every load, replacing the ones from the previous track.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                requestFocus();
                sendCustomViewNotification(PlayerService.this, mNM, true);
                CacheUtils.setBoolean("isPlaying", true);
                mDurationPosition = mp.getDuration();
                if (mProgressManager != null) {
                    // The saved position is keyed by book id plus genre type; for example, book 42
                    // of genre "audio" gives "42audio".
                    mCurrentPosition = mProgressManager.getSavedProgress(CacheUtils.getInt("notificationnbookId") + CacheUtils.getString("genreType"));
                }
                // A saved position outside (0, duration) starts from the beginning: 300000 ms
                // saved on a 280000 ms track plays from 0.
                if (mCurrentPosition > 0 && mCurrentPosition < mp.getDuration()) {
                    localBinder.seekToPosition((int) mCurrentPosition);
                }
                localBinder.start();
                // Comes after start, because applySpeed skips a player that is not playing.
                applySpeed();
                post(100010);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isStopThread = true;
                mediaPlayer.reset();
                failed(" error " + what + "/" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // Set only after setDataSource succeeds; if it throws, state stays IDLE from the reset
            // above.
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            mediaPlayer.reset();
            failed(" " + e);
        }
    }

    private void failed(String why) {
        LogcatUtils.e("PlayerService", " play failed" + why);
        // IDLE lets the next play/pause reload the track, and clearing "isServicePlayer" makes
        // MyMusicUtil.isSamebook false.
        state = STATE_IDLE;
        CacheUtils.setBoolean("isPlaying", false);
        CacheUtils.setBoolean("isServicePlayer", false);
        post(100011);
    }

    /**
     * Stops the track and keeps the MediaPlayer (idle) for the next one.
     */
    private void stopPlayer(boolean cancelNotification, int mod) {
        // Progress is saved only for a prepared track, whose position is meaningful.
        if (state == STATE_PREPARED) {
            saveProgress();
        }
        isStopThread = true;
        mediaPlayer.reset();
        state = STATE_IDLE;
        mCurrentPosition = 0;
        // Gives up focus so the listener no longer pauses a track that is gone.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        CacheUtils.setBoolean("isPlaying", false);
        CacheUtils.setBoolean("isServicePlayer", false);
        if (cancelNotification) {
            mNM.cancel(Notificaitons.NOTIFICATION_CUSTOM);
        }
        post(mod);
    }

    private void seekBy(int ms) {
        if (state != STATE_PREPARED) {
            return;
        }
        // Clamped to [0, duration]. At 10000 ms a rewind of 15000 gives -5000, so 0; at 290000 of
        // 300000 a fast-forward gives 305000, so 300000.
        int position = Math.max(0, Math.min(mediaPlayer.getCurrentPosition() + ms, mediaPlayer.getDuration()));
        localBinder.seekToPosition(position);
        mCurrentPosition = position;
    }

    /**
     * Applies the speed cached in "double_speed" (0.75 … 2.0) while playing. A paused player is
     * left alone, as a speed set on it would start it.
     */
    private void applySpeed() {
        float speed = CacheUtils.getFloat("double_speed");
        // A speed of 0 or less, or a player that is not playing, leaves the rate unchanged.
        if (speed > 0 && state == STATE_PREPARED && mediaPlayer.isPlaying()) {
            try {
                localBinder.setSpeed(speed);
            } catch (RuntimeException e) {
                LogcatUtils.e("PlayerService", " setSpeed " + speed, e);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void requestFocus() {
        if (audioManager != null) {
            // Asks for lasting focus on the music stream; the same listener is later given to
            // abandonAudioFocus.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private void post(int mod) {
        // Each event is parsed from a one-field JSON object, {"mod":"100010"} for mod 100010.
        EventBusUtil.postEvent(gson.fromJson("{\"mod\":\"" + mod + "\"}", BaseBusData.class));
    }

    @Override
    public void onDestroy() {
        isStopThread = true;
        if (mediaPlayer != null) {
            // Released rather than reset, as the service is ending and the player is not reused.
            mediaPlayer.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        mNM.cancel(Notificaitons.NOTIFICATION_CUSTOM);
        CacheUtils.setBoolean("isPlaying", false);
        CacheUtils.setBoolean("isServicePlayer", false);
        super.onDestroy();
    }
}
