/*
 * Alerts the user to new messages: it plays the notification sound while the app is in front and
 * posts a system notification while it is in the background. It is a singleton, and init must run
 * before showNotification, because the context and the builder start out null. The MediaPlayer is
 * shared with RingtoneCompletionListener, which releases it after each playback.
 */
package com.fendavik.support.client;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class NotificationHelper {
    private NotificationManager notificationManager;
    private Context context;
    private Notification.Builder builder;

    private static NotificationHelper instance;
    /**
     * Package-visible so that RingtoneCompletionListener can release it and set it back to null.
     */
    MediaPlayer mediaPlayer;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * The builder is created once and reused, so the title, text and intent of each notification
     * overwrite the previous ones.
     */
    public void init(Context context, int smallIcon) {
        this.context = context;
        builder = new Notification.Builder(context);
        builder.setSmallIcon(smallIcon);
        builder.setAutoCancel(true);
    }

    public void showNotification(Intent intent, String title, String content) {
        if (!isAppInBackground()) {
            playRingtone();
        }
        else {
            // Each notification uses request code -1 with FLAG_UPDATE_CURRENT and notification id
            // 1, so a new message replaces both the shown notification and the extras of its
            // intent.
            notificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, -1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            builder.setContentTitle(title)
                    .setContentText(content);
            builder.setDefaults(Notification.DEFAULT_SOUND);
            builder.setTicker(title);
            notificationManager.notify(1, builder.getNotification());
        }
    }

    private void playRingtone() {
        try {
            // Reuses an existing player, and skips the call while one is still sounding, so a
            // burst of messages plays one sound.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            if (mediaPlayer.isPlaying()) {
                return;
            }

            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            mediaPlayer.setDataSource(context, alert);

            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // At zero notification volume nothing plays, and the player is discarded instead of
            // prepared.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // Set after start. The listener frees the player so the next call can set a new
                // data source.
                mediaPlayer.setOnCompletionListener(new RingtoneCompletionListener(this));
            } else {
                // The player already holds the data source; it is freed so the next call can set
                // one on a fresh player.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppInBackground() { // 判断是否在后台运行
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // Only this app's own process is checked. Any importance other than IMPORTANCE_BACKGROUND
        // counts as foreground.
        for (RunningAppProcessInfo info : list) {
            if (info.processName.equals(context.getPackageName())) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", info.processName);
                    return true;
                }
                else {
                    Log.i("前台", info.processName);
                    return false;
                }
            }
        }
        // If the process is not listed, the app is treated as foreground, so the ringtone path is
        // taken.
        return false;
    }

}
