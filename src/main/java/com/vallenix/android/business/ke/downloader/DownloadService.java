/*
 * Turns command intents into calls on the shared DownloadManager singleton, and pauses, restores
 * or resets downloads when network or account broadcasts arrive. onHandleIntent reads the
 * "command" string extra and sends it to small private helpers, each of which passes its arguments
 * straight to DownloadManager.INSTANCE. The two receivers are static, so every service instance
 * shares the same receiver objects and onCreate can drop an earlier registration before adding a
 * new one. Binding returns a DownloadBinder that declares no methods, so a bound client gets no
 * API beyond the Binder itself.
 */
package com.vallenix.android.business.ke.downloader;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.vallenix.android.business.ke.data.Episode;

import unnamed.LocalBroadcast;
import unnamed.DownloadManager;
import unnamed.StringUtils;
import unnamed.UserSession;

/**
 * 下载服务(Download Service)。处理下载命令，并在网络状态和账号状态变化时控制下载器。
 */
public class DownloadService extends IntentService {
    /**
     * Resumes only when the "network_status" extra is true and a user is logged in. A false value,
     * a missing extra (which defaults to false) or a logged-out user pauses every download
     * instead.
     */
    private static final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("network.status.change".equals(action)) {
                boolean networkAvailable = intent.getBooleanExtra("network_status", false);
                if (networkAvailable && UserSession.getInstance().isLogin()) {//仅在网络可用且已登录时恢复下载
                    DownloadManager.INSTANCE.restoreUnfinished();
                } else {
                    DownloadManager.INSTANCE.pauseAll();
                }
            }
        }
    };

    /**
     * Resets the manager on every action it gets. On login it then restores unfinished tasks, in
     * that order. Any other action, which given the filter built in onCreate is "user.logout",
     * only resets.
     */
    private static final BroadcastReceiver accountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.account.login".equals(action)) {
                DownloadManager.INSTANCE.reset();
                DownloadManager.INSTANCE.restoreUnfinished();
            } else {
                DownloadManager.INSTANCE.reset();
            }
        }
    };

    /**
     * One binder per service instance, returned to every client that binds.
     */
    private DownloadBinder binder = new DownloadBinder();


    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Builds the task metadata with null episode and media metas and the current wall-clock time
     * as its download time, then hands it to the manager's queue.
     */
    private void enqueueEpisode(Episode episode, String keCourse, boolean forceNotWifi, int mediaFormat, int mode) {
        EpisodeDownloadMeta meta = new EpisodeDownloadMeta(keCourse, episode,
                null, null, mediaFormat, System.currentTimeMillis(), mode);
        DownloadManager.INSTANCE.enqueue(meta);
    }

    private void pauseEpisode(long episodeId, String keCourse) {
        DownloadManager.INSTANCE.pauseTask(keCourse, episodeId);
    }

    private void resumeEpisode(long episodeId, String keCourse) {
        DownloadManager.INSTANCE.resumeTask(keCourse, episodeId);
    }

    private void deleteEpisode(long episodeId, String keCourse) {
        DownloadManager.INSTANCE.deleteTask(keCourse, episodeId);
    }

    private void resumeAll() {
        DownloadManager.INSTANCE.restoreUnfinished();
    }

    private void killAll() {
        DownloadManager.INSTANCE.pauseAll();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, so one is simply ignored.
        if (intent == null) {
            return;
        }

        String command = intent.getStringExtra("command");
        if (StringUtils.isEmpty(command)) {
            return;
        }

        // Commands are compared exactly and case-sensitively. An unknown command matches no branch
        // and does nothing.
        if (command.equals("resume.all")) {
            resumeAll();
        } else if (command.equals("kill")) {
            // Pauses all tasks before stopping the service, so downloads do not keep running after
            // a kill. The static receivers stay registered.
            killAll();
            stopSelf();
        } else if (command.equals("download")) {
            // A missing mode means normal mode and a missing format gives -1. The task is queued
            // only when an "episode_detail" parcelable is present.
            int mode = intent.getIntExtra("download_mode", EpisodeDownloadMeta.DOWNLOAD_MODE_NORMAL);
            Episode episode = intent.getParcelableExtra("episode_detail");
            String keCourse = intent.getStringExtra("course_set");
            boolean forceNotWifi = intent.getBooleanExtra("force_not_wifi", false);
            int mediaFormat = intent.getIntExtra("media.format", -1);
            if (episode != null) {
                enqueueEpisode(episode, keCourse, forceNotWifi, mediaFormat, mode);
            }
        } else if (command.equals("resume")) {
            // A missing id reads as 0, so only positive ids reach the manager. The course string
            // is passed on even when it is null.
            long episodeId = intent.getLongExtra("episode_id", 0);
            String keCourse = intent.getStringExtra("course_set");
            if (episodeId > 0) {
                resumeEpisode(episodeId, keCourse);
            }
        } else if (command.equals("pause")) {
            long episodeId = intent.getLongExtra("episode_id", 0);
            String keCourse = intent.getStringExtra("course_set");
            if (episodeId > 0) {
                pauseEpisode(episodeId, keCourse);
            }
        } else if (command.equals("delete")) {
            long episodeId = intent.getLongExtra("episode_id", 0);
            String keCourse = intent.getStringExtra("course_set");
            if (episodeId > 0) {
                deleteEpisode(episodeId, keCourse);
            }
        }
    }

    /**
     * Both receivers are registered on the application context's local broadcast instance, so only
     * in-process broadcasts reach them. They stay registered after the service stops, since the
     * downloads go on; a new instance first removes the earlier registration, so each is
     * registered once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter networkFilter = new IntentFilter("network.status.change");
        LocalBroadcast.getInstance(getApplicationContext()).unregisterReceiver(networkStatusReceiver);
        LocalBroadcast.getInstance(getApplicationContext()).registerReceiver(networkStatusReceiver, networkFilter);

        IntentFilter accountFilter = new IntentFilter("action.account.login");
        // The account filter also takes the logout action, which the receiver's else branch
        // handles.
        accountFilter.addAction("user.logout");
        LocalBroadcast.getInstance(getApplicationContext()).unregisterReceiver(accountReceiver);
        LocalBroadcast.getInstance(getApplicationContext()).registerReceiver(accountReceiver, accountFilter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {

    }

}
