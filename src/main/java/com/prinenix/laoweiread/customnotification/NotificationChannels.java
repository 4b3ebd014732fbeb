package com.prinenix.laoweiread.customnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Registers the notification channels the app posts to. Android O and later drop a notification
 * whose channel does not exist; older versions have no channels.
 */
public class NotificationChannels {
    //播放器通知栏 (NotificationService/PlayerService post to it)
    public static final String MEDIA = "media";

    public static void createAllNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Low importance: the player notification is ongoing and updates on every play/pause, so
        // it must not make a sound.
        NotificationChannel media = new NotificationChannel(MEDIA, "播放器", NotificationManager.IMPORTANCE_LOW);
        media.setSound(null, null);
        media.enableVibration(false);
        nm.createNotificationChannel(media);
    }
}
