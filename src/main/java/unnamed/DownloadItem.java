/*
 * Mutable record of one episode download that pairs an EpisodeDownloadMeta with the downloaded
 * byte count, a progress value, a finished flag and a status. Episode, episode id, course and
 * total size are all read through meta, so meta must be set before those getters are used.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.taskqueue.request.Status;

public class DownloadItem {

    private EpisodeDownloadMeta meta;
    private long downloadedBytes;
    private float progress;
    private boolean finished;
    private Status status;

    public EpisodeDownloadMeta getMeta() {
        return meta;
    }

    public void setMeta(EpisodeDownloadMeta meta) {
        this.meta = meta;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        setStatus(status, false);
    }

    /**
     * Only the local field changes unless isSync is true, in which case the status is also passed
     * to meta.syncStatus. The one-argument overload never syncs.
     */
    public void setStatus(Status status, boolean isSync) {
        this.status = status;
        if (isSync) {
            meta.syncStatus(status);
        }
    }

    public long getEpisodeId() {
        return meta.episode.getId();
    }

    public String getKeCourse() {
        return meta.keCourse;
    }

    public Episode getEpisode() {
        return meta.episode;
    }

    /**
     * Media types 1 and 2 take their size from the media meta; any other type uses the episode's
     * offline size.
     */
    public long getTotalBytes() {
        return getEpisode().getMediaType() == 1
                || getEpisode().getMediaType() == 2 ?
                meta.mediaMeta.getSize() : getEpisode().getOfflineSizeBytes();
    }
}
