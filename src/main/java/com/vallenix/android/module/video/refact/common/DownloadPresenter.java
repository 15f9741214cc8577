/*
 * Drives an episode's download status: it reads the stored status at construction, listens for the
 * local broadcast "action.download.success" to switch the view to COMPLETED, and enqueues a
 * download when the user confirms. For episodes that support save mode, a dialog first offers a
 * save-mode or normal download with the estimated saving; otherwise a normal download starts
 * directly. Each enqueue shows a toast and marks the view QUEUED. The receiver is unregistered
 * when the observed activity lifecycle reaches ON_DESTROY.
 */
package com.vallenix.android.module.video.refact.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.taskqueue.request.Status;

import unnamed.DownloadCommands;
import unnamed.DownloadViewContract;
import unnamed.EpisodeMetaCache;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.StorageUtils2;
import unnamed.StatLogger;

public class DownloadPresenter implements DownloadViewContract.DownloadConfirmListener, LifecycleObserver {
    private FbActivity activity;
    private DownloadViewContract.DownloadStatusView view;
    private Episode episode;
    private String kePrefix;
    /**
     * 下载成功的广播
     */
    private BroadcastReceiver downloadReceiver;

    public DownloadPresenter(FbActivity activity,
                             DownloadViewContract.DownloadStatusView view,
                             String kePrefix,
                             Episode episode) {
        this.activity = activity;
        this.view = view;
        this.episode = episode;
        this.kePrefix = kePrefix;
        // Shows the cached status right away, UNKNOWN when no meta exists, before any broadcast
        // arrives.
        view.onStatusChanged(getDownloadStatus(kePrefix, episode.getId()));

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every success broadcast is rechecked against this episode's own meta, so a
                // broadcast for another episode leaves this view unchanged; only COMPLETED is
                // pushed, any other status leaves the view as it is.
                if ("action.download.success".equals(intent.getAction())
                        && getDownloadStatus(kePrefix, episode.getId()) == Status.COMPLETED) {
                    view.onStatusChanged(Status.COMPLETED);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("action.download.success");
        // Registered on LocalBroadcastManager, so only broadcasts sent through the same local
        // manager in this process arrive here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(downloadReceiver, intentFilter);

        activity.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onWifiConfirm(boolean wifiOnly) {
        if (episode.isSupportSaveMode()) {
            // Availability is judged by getSaveModeOfflineSize rather than the byte count; when it
            // is not positive, the message falls back to a fixed 80 and neither button shows a
            // size.
            boolean isSaveModeAvailable = episode.getSaveModeOfflineSize() > 0;
            // Example: 100 MB offline and 30 MB in save mode give saveSize 70 MB, and 70 / 100 *
            // 100 truncated to int shows 70%; saveSize is a double, so the division is not integer
            // division.
            final double saveSize = episode.getOfflineSizeBytes() - episode.getSaveModeOfflineSizeBytes();
            String message = "省流模式仅下载ppt和音频，预计节省"
                    + (isSaveModeAvailable ? String.valueOf((int) (saveSize / episode.getOfflineSizeBytes() * 100)) : "80")
                    + "%的流量";
            String pos = isSaveModeAvailable ? "省流下载" + String.format("(%s)", StorageUtils2.formatSize(episode.getSaveModeOfflineSizeBytes())) : "省流下载";
            String neg = isSaveModeAvailable ? "普通下载" + String.format("(%s)", StorageUtils2.formatSize(episode.getOfflineSizeBytes())) : "普通下载";
            new VerticalAlertDialog.Builder(activity)
                    .setDialogManager(activity.getDialogManager())
                    .setMessage(message)
                    .setPositiveText(pos)
                    .setNegativeText(neg)
                    .setListener(new VerticalAlertDialog.DialogButtonListener() {
                        @Override
                        public void onPositive() {
                            // The last argument selects save mode (1) or normal mode (0); only the
                            // save-mode choice logs the stat event.
                            enqueueDownload(episode, wifiOnly, 1); // isSaveMode = 1
                            StatLogger.logEvent(40011752L);
                        }

                        @Override
                        public void onNegative() {
                            enqueueDownload(episode, wifiOnly, 0); // isSaveMode = 0
                        }
                    })
                    .create()
                    .show();
        } else {
            enqueueDownload(episode, wifiOnly, 0); // isSaveMode = 0
        }
    }

    private void enqueueDownload(Episode episode, boolean wifiOnly, int isSaveMode) {
        // wifiOnly is forwarded from the confirmation, and the view is set to QUEUED without
        // waiting for the queue to report back.
        DownloadCommands.startDownload(episode, kePrefix, wifiOnly, 2, isSaveMode);
        ToastUtils.showShort("已加入下载队列");
        view.onStatusChanged(Status.QUEUED);
    }

    /**
     * Looks up the cached meta by the kePrefix and episode id pair; no meta means the episode has
     * no stored download and reports UNKNOWN rather than null.
     */
    private Status getDownloadStatus(String kePrefix, long episodeId) {
        EpisodeDownloadMeta meta = EpisodeMetaCache.loadMeta(kePrefix, episodeId);
        if (null == meta) {
            return Status.UNKNOWN;
        }
        return meta.getStatus();
    }

}
