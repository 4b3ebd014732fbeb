/*
 * Plays one audio track with a MediaPlayer and mirrors its state in an ongoing custom notification
 * that has play/pause and close buttons. Intents reach onStartCommand and are dispatched by action
 * string to load and play the URL cached in CacheUtils, toggle play/pause, seek, change speed,
 * stop, or write progress. Play, pause, stop and completion each post a BaseBusData event parsed
 * from a JSON "mod" code through EventBusUtil. LocalBinder gives bound clients the same controls.
 * While playing, a background thread posts position and duration every second and saves progress;
 * isStopThread and updateGeneration are the shared flags that end that thread.
 */
package com.prinenix.laoweiread.customnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dueeeke.videocontroller.config.AppConfig;
import com.dueeeke.videocontroller.eventbus.BaseBusData;
import com.dueeeke.videocontroller.eventbus.EventBusUtil;
import com.dueeeke.videoplayer.CacheUtils;
import com.dueeeke.videoplayer.player.ProgressManager;
import com.google.gson.Gson;
import com.prinenix.laoweiread.MainActivity;
import com.prinenix.laoweiread.R;
import com.prinenix.laoweiread.interfaces.NotifiCationMethod;
import com.prinenix.laoweiread.utils.BitmapFillet;
import com.prinenix.laoweiread.utils.LogcatUtils;
import com.prinenix.laoweiread.utils.ProgressManagerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationService extends Service {
    public static final String ACTION_SEND_PROGRESS_NOTIFICATION = "com.android.sample.notificationdemo.ACTION_SEND_PROGRESS_NOTIFICATION";
    protected NotificationManager mNM;

    protected MediaPlayer mediaPlayer;
    private Context mContext;
    protected final LocalBinder localBinder = new LocalBinder();
    /**
     * Last known position in milliseconds. The update loop sets it while playing, onPrepared loads
     * it from saved progress, and completion resets it to 0. Play/pause resumes from it.
     */
    public long mCurrentPosition;
    /**
     * Set once per prepared track from getDuration and sent, cast to int, in every progress event.
     */
    public long mDurationPosition;


    /**
     * jsondata and beautyDate hold the last event posted from the main thread. The update thread
     * builds its own locals with the same names, so it never overwrites these fields.
     */
    public String jsondata;
    private Gson gson;
    public BaseBusData beautyDate;
    /**
     * Set by stop actions, pause, completion, unbind and destroy, and cleared by start and onBind.
     * The update loop reads it before every pass.
     */
    boolean isStopThread;
    /**
     * Each updateSeekBar call increments this and captures the new value. Any older loop sees the
     * mismatch at its next check and exits, so a repeated start does not leave two loops posting
     * events.
     */
    private volatile int updateGeneration;
    private static final String TAG = "NotificationService";
    public ProgressManager mProgressManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        gson = new Gson();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setLooping(false);
        // The finish event 100008 is posted only if the isPlaying flag was still set when the
        // track ended.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentPosition = 0;
                isStopThread = true;
                if (CacheUtils.getBoolean("isPlaying")) {
                    CacheUtils.setBoolean("isPlaying", false);
                    jsondata = "{\"mod\":\"100008\"}";
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                }
            }
        });
        // Gives saveProgress, saveProgress2 and onPrepared a store by default. Each of them skips
        // its store work when this is null.
        setProgressManager(new ProgressManagerImpl());
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    /**
     * Called once a second by the update loop. The key is the cached book id followed by
     * genreType, so book id 42 with genre "audio" gives "42audio". It stores the player's live
     * position, and skips the write while mCurrentPosition is 0, for example before the first poll
     * or after completion.
     */
    protected void saveProgress() {
        if (mCurrentPosition != 0 && mProgressManager != null) {
            String m = "" + CacheUtils.getInt("notificationnbookId") + CacheUtils.getString("genreType");
            mProgressManager.saveProgress(m, mediaPlayer.getCurrentPosition());
        }
    }
    /**
     * Handles the CancleProgress action. It resets "myPosition" to 0, then stores mCurrentPosition
     * rather than the live player position under the same key as saveProgress. It reads the value
     * back only to log it.
     */
    protected void saveProgress2() {
        if (mProgressManager != null) {
            CacheUtils.setInt("myPosition",0);
            String m = "" + CacheUtils.getInt("notificationnbookId") + CacheUtils.getString("genreType");
            mProgressManager.saveProgress(m, mCurrentPosition);

            long sm2 =  mProgressManager.getSavedProgress(CacheUtils.getInt("notificationnbookId")+CacheUtils.getString("genreType"));
            LogcatUtils.e("", " ws 清除 进度后 "+sm2);
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent. A null intent, or one without an
        // action, is ignored.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel":
                    // The flag is set before reset so the update loop ends at its next check. A
                    // call already in progress on the reset player that throws is caught by the
                    // loop's generic catch.
                    isStopThread=true;
                    mediaPlayer.reset();
                    CacheUtils.setBoolean("isPlaying", false);
                    mNM.cancel(10);
                    jsondata = "{\"mod\":\"100009\"}";
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                    break;
                // Same steps as the first stop action, but it posts mod 100021.
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel3":
                    isStopThread=true;
                    mediaPlayer.reset();
                    CacheUtils.setBoolean("isPlaying", false);
                    mNM.cancel(10);
                    jsondata = "{\"mod\":\"100021\"}";
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                    break;
                // Unlike the other two stop actions, this one leaves notification 10 in place. It
                // posts mod 100019.
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel2":
                    isStopThread=true;
                    mediaPlayer.reset();
                    CacheUtils.setBoolean("isPlaying", false);
                    jsondata = "{\"mod\":\"100019\"}";
                    beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                    EventBusUtil.postEvent(beautyDate);
                    break;

                // Resets the player so a new data source can be set from any state, then prepares
                // asynchronously. Playback starts only in onPrepared.
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player":
                    try {
                        isStopThread = true;
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(CacheUtils.getString("notificationnPlayerUrl"));//设置数据源
                        mediaPlayer.prepareAsync();//准备播放
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // onPrepared shows the notification as playing, marks isPlaying,
                                // posts 100010 and reads the duration. It then loads the saved
                                // progress for this book and genre. With saved 30000 and duration
                                // 120000 it seeks to 30000 and starts. With saved 120000 or 0 it
                                // starts from the beginning.
                                sendCustomViewNotification(mContext, mNM, true);
                                CacheUtils.setBoolean("isPlaying", true);
                                jsondata = "{\"mod\":\"100010\"}";
                                beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                                EventBusUtil.postEvent(beautyDate);
                                mDurationPosition=mediaPlayer.getDuration();
                                //开始读取存储的数据
                                if (mProgressManager != null){
                                    mCurrentPosition = mProgressManager.getSavedProgress(CacheUtils.getInt("notificationnbookId")+CacheUtils.getString("genreType"));
                                }

                                LogcatUtils.e( " zw 读取播放进度2 saveProgress: "+mCurrentPosition);
                                if (mCurrentPosition > 0 && mCurrentPosition < mp.getDuration()) {
                                    localBinder.seekToPosition((int) mCurrentPosition);
                                    localBinder.start();
                                } else {
                                    localBinder.start();//开始播放
                                }
                            }

                        });
                    } catch (IOException e) {
                        // If setDataSource fails, the error is only logged. No event is posted and
                        // isPlaying is left unchanged.
                        e.printStackTrace();
                    }
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Play_Or_Pause":
                    // Pausing leaves mCurrentPosition at the last value the update loop read, so
                    // the else branch can seek back to it before restarting.
                    if (mediaPlayer.isPlaying()) {
                        localBinder.pause();
                        CacheUtils.setBoolean("isPlaying", false);
                        sendCustomViewNotification(mContext, mNM,false);
                        jsondata = "{\"mod\":\"100011\"}";
                        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                    } else {
                        if (mCurrentPosition > 0) {
                            localBinder.seekToPosition((int) mCurrentPosition);//从指定位置播放
                        }
                        localBinder.start();
                        CacheUtils.setBoolean("isPlaying", true);
                        sendCustomViewNotification(mContext, mNM,true);
                        jsondata = "{\"mod\":\"100010\"}";
                        beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                        EventBusUtil.postEvent(beautyDate);
                    }
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_SeekToPosition":
                    // Seeks to the static AppConfig.seekToPosition. mCurrentPosition is not
                    // updated here, so the next loop pass refreshes it.
                    localBinder.seekToPosition(AppConfig.seekToPosition);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_0_7_5":
                    // The speed actions all go through setSpeed, which has no effect below API 23.
                    localBinder.setSpeed(0.75f);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_1_0":
                    localBinder.setSpeed(1.0f);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_1_2_5":
                    localBinder.setSpeed(1.25f);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_1_5":
                    localBinder.setSpeed(1.5f);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Player_2_0":
                    localBinder.setSpeed(2.0f);
                    break;
                case "com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_PlayerVideo_CancleProgress":
                    saveProgress2();
                    break;
            }
        }
        // Asks the system to recreate the service after it is killed. That restart is why the null
        // intent check above is needed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lets a start that follows this bind run its update loop.
        isStopThread = false;
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the update loop and resets the player to its idle state so it can be reused.
        isStopThread = true;
        mediaPlayer.reset();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        isStopThread = true;
        // The player cannot be used after release. Any update loop still running ends on the stop
        // flag or logs the exception it gets.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Returned from onBind to bound clients. onStartCommand also calls it directly, so both paths
     * share one player and one update loop.
     */
    public class LocalBinder extends Binder implements NotifiCationMethod {

        @Override
        public void start() {
            // Clears the stop flag before starting. Each call spawns a new update thread that
            // replaces any earlier one, and pause() sets the flag so that thread exits.
            isStopThread = false;
            mediaPlayer.start();
            updateSeekBar();
        }

        @Override
        public void pause() {
            isStopThread = true;
            mediaPlayer.pause();
        }

        @Override
        public void rePlay() {

        }

        @Override
        public void seekToPosition(int position) {
            // Position is in milliseconds. mCurrentPosition is left as it is until the next poll
            // while playing.
            mediaPlayer.seekTo(position);
        }

        @Override
        public long getCurrentPosition() {
            // Returns 0 while not playing, so progress events then report position 0. The field
            // keeps its last playing value, so a later resume still has it.
            if (mediaPlayer.isPlaying()) {
                mCurrentPosition = mediaPlayer.getCurrentPosition();
                return mCurrentPosition;
            } else {
                return 0;
            }
        }


        public void setSpeed(float speed) {
            // PlaybackParams exists only from API 23. The player's current params are read first,
            // so only the speed changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams pp = mediaPlayer.getPlaybackParams();
                pp.setSpeed(speed);
                mediaPlayer.setPlaybackParams(pp);
            }
        }

        /**
         * 更新进度条
         */
        private void updateSeekBar() {
            // The captured generation ties this thread to this call. A later call makes the loop
            // condition false.
            final int generation = ++updateGeneration;
            new Thread() {
                @Override
                public void run() {
                    //设置循环，不断更新播放进度条
                    while (!isStopThread && generation == updateGeneration) {
                        try {
                            // Runs once a second off the main thread. A position of 5000 with a
                            // duration of 120000 gives {"mod": "100031","currentPosition": 5000,
                            // "duration": 120000}.
                            String jsondata = "{\"mod\": \"100031\",\"currentPosition\": " + getCurrentPosition() + ", \"duration\": " + (int) mDurationPosition + "}";
                            BaseBusData beautyDate = gson.fromJson(jsondata, BaseBusData.class);
                            EventBusUtil.postEvent(beautyDate);
                            NotificationService.this.saveProgress();//保存进度
                            Thread.sleep(1000L);//每隔1秒更新一下进度条
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }catch (Exception e){
                            LogcatUtils.e(" zw Exception e: "+e.getMessage());
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Builds the custom view and posts it with id 10, the same id the stop actions cancel. The
     * play/pause and cancel PendingIntents share request code 0 but carry different actions, so
     * they stay distinct. Both route back to onStartCommand.
     */
    public void CreateNotification(Context context, NotificationManager notificationManager, Boolean isPlaying,Bitmap bitmap) {
        // 点击跳入MainActivity
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent clickIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);


        // 自定义action
        // 继续播放、暂停播放
        Intent intent1 = new Intent(context, getClass());
        intent1.setAction("com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Play_Or_Pause");
        PendingIntent customIntent1 = PendingIntent.getService(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 关闭播放
        Intent intent2 = new Intent(context, getClass());
        intent2.setAction("com.prinenix.laoweiread.customnotification.Action_Custom_View_Options_Cancel");
        PendingIntent customIntent2 = PendingIntent.getService(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_view_layout);

        contentView.setImageViewBitmap(R.id.iv_content,bitmap);
        contentView.setTextViewText(R.id.tv_title, CacheUtils.getString("notificationnTitle"));
        // Shows the pause icon while playing and the play icon otherwise, so a tap does the
        // opposite of the current state.
        contentView.setImageViewBitmap(R.id.iv_play_or_pause, BitmapFactory.decodeResource(context.getResources(), isPlaying ? R.drawable.ic_pause : R.drawable.ic_play));

        // 设置监听事件:关闭播放、继续播放、暂停播放
        contentView.setOnClickPendingIntent(R.id.iv_play_or_pause, customIntent1);
        contentView.setOnClickPendingIntent(R.id.iv_cancel, customIntent2);

        String channelId = "media";

        Notification.Builder notificationBuilder = new Notification.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Custom notification")// 标题
                .setContentText("Demo for custom notification !")// 内容
                .setOngoing(true)
                .setShowWhen(true)
                .setContentIntent(clickIntent)
                .setCustomContentView(contentView);
        // Reusing id 10 replaces the shown notification in place instead of adding another.
        notificationManager.notify(10, notificationBuilder.build());

    }

    /**
     * Downloads the cover from the cached image URL on a background thread, then builds the
     * notification on the main thread. If no bitmap results, the notification is not created or
     * updated, so any earlier one keeps its old play/pause icon.
     */
    public void sendCustomViewNotification(Context context, NotificationManager notificationManager, Boolean isPlaying) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                String imageUrl = strings[0];
                Bitmap bitmap = null;
                URL url = null;
                HttpURLConnection httpConn = null;
                try {
                    url = new URL(imageUrl);
                    // 得到连接
                    httpConn = (HttpURLConnection) url.openConnection();
                    // 设置连接超时为6秒
                    httpConn.setConnectTimeout(6000);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    httpConn.connect();
                    // 判断请求Url是否成功
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream is = httpConn.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(is);
                        }
                    }

                    return bitmap;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {

                } finally {
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                if (bitmap != null) {
                    // Rounds the cover's corners with radius 9 before it is placed in the layout.
                    Bitmap roundedCornerBitmap = BitmapFillet.getRoundedCornerBitmap(bitmap,9);
                    CreateNotification(context, notificationManager,isPlaying, roundedCornerBitmap);
                }
            }
        }.execute(CacheUtils.getString("notificationnImgUrl"));
    }


}
