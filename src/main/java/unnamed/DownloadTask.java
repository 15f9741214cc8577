/*
 * A task starts in the wait state. pause only flips the volatile status, which run checks before
 * starting and before each chunk. Chunk files already on disk are skipped but still counted, so a
 * later run picks up where an earlier one stopped, and its byte count includes the earlier chunks.
 * Any exception ends the run in the paused state with an error code.
 */
package unnamed;

import com.vallenix.truman.data.EpisodeMeta;
import com.vallenix.truman.table.EpisodeDownloadBean;

import java.io.File;

import retrofit2.HttpException;

/**
 * One whole-episode download of the older live room: the episode's meta (kept in its row), then
 * every command and media chunk through {@link ChunkDownloader} into the paths offline playback
 * reads ({@link Utils#buildPath}); progress, success and failure are broadcast by the manager.
 */
public class DownloadTask implements Runnable {
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;

    /**
     * Volatile so that a pause written by another thread is seen by the running loop.
     */
    public volatile int status = STATUS_WAIT;
    public final int episodeId;
    public final String courseSet;
    private final EpisodeDownloadManager manager;

    DownloadTask(EpisodeDownloadManager manager, int episodeId, String courseSet) {
        this.manager = manager;
        this.episodeId = episodeId;
        this.courseSet = courseSet;
    }

    public void pause() {
        status = STATUS_PAUSED;
    }

    @Override
    public void run() {
        if (status == STATUS_PAUSED) {
            return;
        }
        status = STATUS_RUNNING;
        manager.setStatus(episodeId, courseSet, EpisodeDownloadBean.STATUS_START, null);
        manager.notifyAction("action.download.start", episodeId, courseSet);
        try {
            // The older episode detail names no lecture; the addresses are asked by episode.
            int lectureId = 0;
            EpisodeMeta meta = EpisodeMetaLoader.load(lectureId, episodeId);
            if (meta == null) {
                throw new IllegalStateException("no meta of episode " + episodeId);
            }
            manager.setStatus(episodeId, courseSet, EpisodeDownloadBean.STATUS_START, meta.getOriginalMeta());
            // Data version 0 reads "rtp" chunks; any other version reads "rtp_new".
            String rtpType = meta.getDataVersion() == 0 ? "rtp" : "rtp_new";
            long downloadedBytes = 0;
            long startTime = System.currentTimeMillis();
            int chunks = meta.getCmdChunkCount() + meta.getRtpChunkCount();
            for (int i = 0; i < chunks; i++) {
                if (status == STATUS_PAUSED) {
                    return;
                }
                // Command chunks come first, then media chunks numbered from 0 again. With 3
                // command and 5 media chunks, i = 0..2 are cmd 0..2 and i = 3..7 are media 0..4.
                boolean cmd = i < meta.getCmdChunkCount();
                int num = cmd ? i : i - meta.getCmdChunkCount();
                String type = cmd ? "cmd" : rtpType;
                String path = Utils.buildPath(episodeId, courseSet, num, type);
                if (!new File(path).exists()) {
                    ChunkDownloader.getInstance().downloadNow(courseSet, lectureId, episodeId, 0, 0, lectureId, num, type);
                }
                downloadedBytes += new File(path).length();
                // At least one second, so the first chunks don't divide by zero. 3,145,728 bytes
                // after 4 s report 3072 / 4 = 768 KB/s.
                long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
                manager.notifyProgress(episodeId, courseSet, downloadedBytes, downloadedBytes / 1024f / seconds);
            }
            manager.finish(this, EpisodeDownloadBean.STATUS_END);
            manager.notifyAction("action.download.success", episodeId, courseSet);
        } catch (Exception e) {
            e.printStackTrace();
            manager.finish(this, EpisodeDownloadBean.STATUS_PAUSE);
            // An HTTP failure reports its status code; every other failure reports 0.
            manager.notifyError(episodeId, courseSet, e instanceof HttpException ? ((HttpException) e).code() : 0);
        }
    }
}
