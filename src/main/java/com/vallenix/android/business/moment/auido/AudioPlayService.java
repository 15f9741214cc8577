/*
 * Keeps audio playback running as a foreground service around the shared AudioPlayer singleton.
 * onCreate takes a wake lock. Every start command first posts the foreground notification and then
 * acts on the integer "type" extra: play, pause, resume, stop, or stop the service. For play, a
 * Gson-serialized ArticlePlayItem is decoded and handed to the player with a start offset, and the
 * notification is rebuilt to show the new item. onDestroy removes the notification and releases
 * the wake lock.
 */
package com.vallenix.android.business.moment.auido;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.vallenix.android.business.moment.R;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.google.gson.Gson;

import unnamed.AudioPlayer;
import unnamed.ArticlePlayItem;
import androidx.core.app.NotificationCompat;

/**
 * 音频播放服务
 */
public class AudioPlayService extends Service {

    /**
     * The same id is used by startForeground and notify, so an update replaces the foreground
     * notification instead of adding a second one.
     */
    private int notificationId = -1000;
    
    /**
     * Acquired in onCreate and released in onDestroy; null means it is not held.
     */
    PowerManager.WakeLock wakeLock = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the switch, so every command shows the notification first, including
        // commands that then stop the service.
        startForegroundNotification();

        // A missing or unknown type falls through to -1 and matches no case, so only the
        // notification is shown.
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 1: // 播放
                String audioWrapperStr = intent.getStringExtra("audioWrapper");
                ArticlePlayItem audioWrapper = new Gson().fromJson(audioWrapperStr, ArticlePlayItem.class);

                // Start offset for playback; 0 when the extra is absent.
                int breakPoint = intent.getIntExtra("breakPoint", 0);
                AudioPlayer.getInstance().play(this, audioWrapper, breakPoint);

                // The notification posted at the start of this method was built before play was
                // called. Rebuilding it here picks up the new current audio's singer and name.
                updateNotification();

                break;
            case 2: // 暂停
                AudioPlayer.getInstance().pause();
                // Pausing also ends the service, so a later resume (type 3) recreates it through
                // onCreate and onStartCommand.
                stopSelf();
                break;
            case 3: // 继续
                AudioPlayer.getInstance().resume();
                break;
            case 4: // 停止：停止 + 停止服务
                AudioPlayer.getInstance().stop();
                stopSelf();
                break;
            case 5: // 停止服务
                stopSelf();
                break;
        }
        
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running while the screen is off. acquire() has
            // no timeout, so the lock is held until releaseWakeLock runs.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "vallenix::play_audio_lock_tag");
            wakeLock.acquire();
        }
    }
    
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void startForegroundNotification() {
        Notification notification = buildNotification();
        startForeground(notificationId, notification);
    }

    private void updateNotification() {
        Notification notification = buildNotification();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    private Notification buildNotification() {
        String title = getString(R.string.app_name);

        Audio audio = AudioPlayer.getInstance().getCurrentAudio();
        // With no current audio the text is empty; otherwise it reads "singer: name".
        String content = audio == null ? "" : audio.getSinger() + ": " + audio.getName();
        // Notification channels exist only from API 26, so the channel is created on those
        // versions alone. On older versions NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "fb_play_audio";
            createNotificationChannel(this, channelId);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fb_play_audio")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.moment_notify_icon);
        return builder.build();
    }

    /**
     * Returns silently if the notification service is unavailable, and creates the channel only
     * when none with this id exists yet, so repeated calls leave an existing channel untouched.
     */
    public static void createNotificationChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        if (notificationChannel == null) {
            String name = context.getString(R.string.app_name);
            notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true removes the notification along with leaving the foreground state.
        stopForeground(true);
        releaseWakeLock();
    }
}
