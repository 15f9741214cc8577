package unnamed;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.truman.table.EpisodeDownloadBean;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older live room's whole-episode downloads: rows in truman.db ({@link EpisodeDownloadBean}),
 * one {@link DownloadTask} at a time on its own thread (the others wait their turn), each change
 * broadcast in-process as "action.download.*" with the episode id and course set.
 */
public class EpisodeDownloadManager {
    private static EpisodeDownloadManager instance;

    public final RuntimeExceptionDao downloadDao;
    /** Course set to (episode id to its task) of the downloads queued or running. */
    public final Map<String, Map<Integer, DownloadTask>> runningTasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    private EpisodeDownloadManager(Context context) {
        this.context = context;
        this.downloadDao = DbHelper.getDao(EpisodeDownloadBean.class);
    }

    public static synchronized EpisodeDownloadManager getInstance() {
        Context context = AppContext.getInstance();
        // A new application (a process restarted in place, as the test host does) gets its own.
        if (instance == null || instance.context != context) {
            instance = new EpisodeDownloadManager(context);
        }
        return instance;
    }

    public DownloadTask getTask(String courseSet, int episodeId) {
        Map<Integer, DownloadTask> tasks = runningTasks.get(String.valueOf(courseSet));
        return tasks == null ? null : tasks.get(episodeId);
    }

    /** Queues the episode's download (a second call while it is queued or running does nothing). */
    public synchronized void download(int episodeId, String courseSet, boolean forceNotWifi, String from) {
        if (getTask(courseSet, episodeId) != null) {
            return;
        }
        EpisodeDownloadBean bean = DownloadHelper.queryDownload(downloadDao, episodeId, courseSet);
        if (bean != null && (forceNotWifi || from != null)) {
            if (forceNotWifi) {
                bean.setForceNotWifi(true);
            }
            if (from != null) {
                bean.setFrom(from);
            }
            downloadDao.update(bean);
        }
        DownloadTask task = new DownloadTask(this, episodeId, courseSet);
        Map<Integer, DownloadTask> tasks = runningTasks.get(String.valueOf(courseSet));
        if (tasks == null) {
            tasks = new ConcurrentHashMap<>();
            runningTasks.put(String.valueOf(courseSet), tasks);
        }
        tasks.put(episodeId, task);
        notifyAction("action.download.wait", episodeId, courseSet);
        executor.execute(task);
    }

    public void resume(int episodeId, String courseSet) {
        download(episodeId, courseSet, false, null);
    }

    /** Stops the episode's task; its row is left paused. */
    public synchronized void stop(int episodeId, String courseSet) {
        DownloadTask task = getTask(courseSet, episodeId);
        if (task != null) {
            task.pause();
            removeTask(task);
        }
        setStatus(episodeId, courseSet, EpisodeDownloadBean.STATUS_PAUSE, null);
        notifyAction("action.download.stop", episodeId, courseSet);
    }

    /** Stops the episode's task, deletes its row and its downloaded files. */
    public synchronized void delete(int episodeId, String courseSet) {
        DownloadTask task = getTask(courseSet, episodeId);
        if (task != null) {
            task.pause();
            removeTask(task);
        }
        EpisodeDownloadBean bean = DownloadHelper.queryDownload(downloadDao, episodeId, courseSet);
        if (bean != null) {
            downloadDao.delete(bean);
        }
        FileUtils2.deleteDirectory(new File(DownloadPaths.getEpisodeDir(courseSet, episodeId)));
        notifyAction("action.download.delete", episodeId, courseSet);
    }

    synchronized void finish(DownloadTask task, int status) {
        removeTask(task);
        setStatus(task.episodeId, task.courseSet, status, null);
    }

    private void removeTask(DownloadTask task) {
        Map<Integer, DownloadTask> tasks = runningTasks.get(String.valueOf(task.courseSet));
        if (tasks != null && tasks.get(task.episodeId) == task) {
            tasks.remove(task.episodeId);
        }
    }

    /** The row's status (and meta, when given). */
    synchronized void setStatus(int episodeId, String courseSet, int status, String meta) {
        EpisodeDownloadBean bean = DownloadHelper.queryDownload(downloadDao, episodeId, courseSet);
        if (bean != null) {
            bean.setStatus(status);
            if (meta != null) {
                bean.setMeta(meta);
            }
            downloadDao.update(bean);
        }
    }

    public void notifyAction(String action, int episodeId, String courseSet) {
        LocalBroadcast.getInstance(context).sendBroadcast(intentOf(action, episodeId, courseSet));
    }

    public void notifyError(int episodeId, String courseSet, int code) {
        LocalBroadcast.getInstance(context).sendBroadcast(
                intentOf("action.download.error", episodeId, courseSet).putExtra("key.error.code", code));
    }

    void notifyProgress(int episodeId, String courseSet, long downloadedBytes, float speed) {
        LocalBroadcast.getInstance(context).sendBroadcast(intentOf("action.download.progress", episodeId, courseSet)
                .putExtra("key.episode.download.downloadedBytes", downloadedBytes)
                .putExtra("key.episode.download.speed", speed));
    }

    private static Intent intentOf(String action, int episodeId, String courseSet) {
        return new Intent(action).putExtra("key.episode.id", episodeId).putExtra("key.course.set", courseSet);
    }
}
