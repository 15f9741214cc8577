package unnamed;

import retrofit2.HttpException;

/**
 * Fetches one chunk of an episode the older live room's offline playback asks for, into the path
 * {@link Utils#buildPath} names; its key leaves the manager's {@code taskKeys} when done, and a failure
 * is told to the listener with the HTTP status (0 when there is none).
 */
public class CmdDownloadTask implements Runnable {

    private final DownloadManager manager;
    private final int lectureId;
    private final int episodeId;
    private final int num;
    private final String type;
    private final DownloadManager.DownloadListener listener;
    private final String taskKey;

    public CmdDownloadTask(DownloadManager manager, int lectureId, int episodeId, int num,
                           DownloadManager.DownloadListener listener, String taskKey) {
        this(manager, lectureId, episodeId, num, "cmd", listener, taskKey);
    }

    CmdDownloadTask(DownloadManager manager, int lectureId, int episodeId, int num, String type,
                    DownloadManager.DownloadListener listener, String taskKey) {
        this.manager = manager;
        this.lectureId = lectureId;
        this.episodeId = episodeId;
        this.num = num;
        this.type = type;
        this.listener = listener;
        this.taskKey = taskKey;
    }

    @Override
    public void run() {
        String prefix = CourseManager.getInstance().getCurrentPrefix();
        ChunkDownloader.getInstance().download(prefix, lectureId, episodeId, 0, 0, lectureId, num, type,
                new ChunkDownloader.ChunkDownloadCallback() {
                    @Override
                    public void onFail(Exception e) {
                        if (listener != null) {
                            listener.onHttpStatusError(e instanceof HttpException ? ((HttpException) e).code() : 0);
                        }
                        manager.taskKeys.remove(taskKey);
                    }

                    @Override
                    public void onDownloadVersionUpdate(int latestVersion) {
                    }
                });
    }
}
