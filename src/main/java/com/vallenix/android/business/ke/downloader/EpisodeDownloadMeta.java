/*
 * Holds one episode's download record: its course key, episode, metas, media format, start time
 * and download mode, all fixed at construction. The status is the only mutable field. It starts as
 * QUEUED, and syncStatus writes the whole record through EpisodeMetaCache whenever the status
 * changes or a save is forced. The offline size depends on the download mode.
 */
package com.vallenix.android.business.ke.downloader;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.taskqueue.request.Status;

import unnamed.EpisodeMetaCache;

/**
 * 课程的下载信息。包含episode、episodeMeta、mediaMeta。
 */
public class EpisodeDownloadMeta extends BaseData {
    public static final int DOWNLOAD_MODE_NORMAL = 0;//普通模式
    public static final int DOWNLOAD_MODE_SAVE = 1;//省流模式

    public final String keCourse;
    public final Episode episode;
    public final EpisodeMeta episodeMeta;
    public final MediaMeta mediaMeta;
    public final int mediaFormat;
    public final long downloadTime;
    public final int downloadMode;

    /**
     * The constructor without a mode uses DOWNLOAD_MODE_NORMAL.
     */
    public EpisodeDownloadMeta(String keCourse, Episode episode, EpisodeMeta episodeMeta, MediaMeta mediaMeta, int mediaFormat, long downloadTime) {
        this(keCourse, episode, episodeMeta, mediaMeta, mediaFormat, downloadTime,DOWNLOAD_MODE_NORMAL);
    }

    public EpisodeDownloadMeta(String keCourse, Episode episode, EpisodeMeta episodeMeta, MediaMeta mediaMeta, int mediaFormat, long downloadTime, int downloadMode) {
        this.keCourse = keCourse;
        this.episode = episode;
        this.episodeMeta = episodeMeta;
        this.mediaMeta = mediaMeta;
        this.mediaFormat = mediaFormat;
        this.downloadTime = downloadTime;
        this.downloadMode = downloadMode;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * 更新status，status变化时持久化。
     */
    public void syncStatus(Status status) {
        syncStatus(status, false);
    }

    /**
     * 更新status，status变化或force为true时持久化。
     */
    public void syncStatus(Status status, boolean force) {
        // Compares by reference, so setting the same status again skips the save unless force is
        // true.
        boolean changed = status != this.status;
        this.status = status;
        if (changed || force) {
            // Saves the whole record, not only its status.
            EpisodeMetaCache.saveMeta(this);
        }
    }

    /**
     * 下载状态
     */
    private Status status = Status.QUEUED;

    /**
     * Returns 0 without an episode. DOWNLOAD_MODE_SAVE reports the save-mode size, and any other
     * mode value reports the normal size.
     */
    public long getOfflineSizeBytes() {
        if (episode == null) {
            return 0;
        }
        if(downloadMode == DOWNLOAD_MODE_SAVE){
            return episode.getSaveModeOfflineSizeBytes();
        }
        return episode.getOfflineSizeBytes();
    }
}
