package com.prinenix.laoweiread.customnotification;

import android.content.Context;
import android.content.Intent;

import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.google.gson.Gson;
import com.prinenix.laoweiread.ReadApplication;
import com.prinenix.laoweiread.utils.LogcatUtils;

/**
 * The screens' handle on PlayerService: each call sends the service one action. The book loaded
 * in the service is kept in the cache ("notificationnTopbookId", "playerGenreType",
 * "isServicePlayer"), so isSamebook answers at once.
 */
public class MyMusicUtil {
    private static MyMusicUtil sInstance;

    public static synchronized MyMusicUtil getInstance() {
        if (sInstance == null) {
            sInstance = new MyMusicUtil();
        }
        return sInstance;
    }

    /**
     * @return true when the book on screen ("book_id" + "genreType") is the one loaded in the
     * service, playing or paused.
     */
    public boolean isSamebook() {
        return CacheUtils.getBoolean("isServicePlayer")
                && CacheUtils.getInt("book_id") == CacheUtils.getInt("notificationnTopbookId")
                && CacheUtils.getString("genreType").equals(CacheUtils.getString("playerGenreType"));
    }

    /**
     * Plays the book on screen from "notificationnPlayerUrl" (title and cover in
     * "notificationnTitle"/"notificationnImgUrl"), from its saved position.
     */
    public void startPlayer() {
        CacheUtils.setInt("notificationnTopbookId", CacheUtils.getInt("book_id"));
        CacheUtils.setInt("notificationnbookId", CacheUtils.getInt("book_id"));
        CacheUtils.setString("playerGenreType", CacheUtils.getString("genreType"));
        CacheUtils.setBoolean("isServicePlayer", true);
        send(Notificaitons.Action_Custom_View_Options_Player);
        //开始播放: the play bars show the new book
        EventBusUtil.postEvent(new Gson().fromJson("{\"mod\":\"100020\"}", BaseBusData.class));
    }

    public void playOrPause() {
        send(Notificaitons.Action_Custom_View_Options_Play_Or_Pause);
    }

    /**
     * Stops the track before another one is loaded.
     */
    public void stopPlay() {
        // At once, so that isSamebook is false before the service has handled the action.
        CacheUtils.setBoolean("isServicePlayer", false);
        send(Notificaitons.Action_Custom_View_Options_Release);
    }

    /**
     * Pauses the audio (a video or live stream is about to play); the track stays loaded.
     */
    public void stopAudio() {
        send(Notificaitons.Action_Custom_View_Options_Stop);
    }

    public void seekToPosition(int position) {
        AppConfig.seekToPosition = position;
        send(PlayerService.Action_Custom_View_Options_Player_SeekToPosition);
    }

    public void fast15Min() {
        send(Notificaitons.Action_Custom_View_Options_Player_fast15);
    }

    public void rewind15Min() {
        send(Notificaitons.Action_Custom_View_Options_Player_rewind15);
    }

    /**
     * Applies the speed cached in "double_speed".
     */
    public void setSeepPlay() {
        send(Notificaitons.Action_Custom_View_Options_Player_speed);
    }

    private void send(String action) {
        Context context = ReadApplication.getAppContext();
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // Android 8+ refuses to start a service while the app is in the background.
            LogcatUtils.e("MyMusicUtil", " " + action, e);
        }
    }
}
