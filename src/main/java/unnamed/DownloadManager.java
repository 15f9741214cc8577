/*
 * Keeps an in-memory table of episode downloads per course and runs them on a TaskManager queue. A
 * course's entries are loaded from disk through DownloadMetaLoader the first time it is touched,
 * because enqueue, resumeTask and getTasks each call loadCourse first. startTask wraps each item
 * in a DownloadContext whose listeners update the item's status and send a broadcast for each
 * change. pauseAll and restoreUnfinished walk every course directory under the download root.
 * reset pauses everything, replaces the queue and empties the table, so later calls load each
 * course from disk again.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.taskqueue.request.Progress;
import com.vallenix.taskqueue.request.Status;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 下载管理器
 */
public class DownloadManager {

    /**
     * Shared instance; the constructor is public too, and each new instance builds its own client
     * and queue.
     */
    public static final DownloadManager INSTANCE = new DownloadManager();

    /** A chunk download's failure, told to the one who asked for it. */
    public interface DownloadListener {
        void onHttpStatusError(int statusCode);
    }

    // keys of the chunk downloads queued or running (older live room's playback)
    public final List<String> taskKeys = Collections.synchronizedList(new LinkedList<String>());
    public final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts to the main looper, so the runnable runs later on the UI thread even when called from
     * it.
     */
    public void runOnUiThread(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    /**
     * The older live room's download of an episode: the current user's row in its download table,
     * waiting (status 3), with the episode's detail and where it came from; the download service is asked
     * to run it.
     */
    public void addDownload(com.vallenix.truman.data.Episode episode, String courseSet, boolean forceNotWifi, String from) {
        com.vallenix.truman.table.EpisodeDownloadBean bean = new com.vallenix.truman.table.EpisodeDownloadBean(
                episode.getId(), courseSet, com.vallenix.truman.table.EpisodeDownloadBean.STATUS_WAIT, null, null, new java.util.Date());
        bean.setUid(UserSession.getInstance().getUserId());
        bean.setDetail(episode);
        bean.setForceNotWifi(forceNotWifi);
        bean.setFrom(from);
        DbHelper.getDao(com.vallenix.truman.table.EpisodeDownloadBean.class).createOrUpdate(bean);
        // The download service runs the queued row through the older whole-episode download stack.
        android.content.Context context = AppContext.getInstance();
        context.startService(new android.content.Intent(context, com.vallenix.truman.service.DownloadService.class)
                .putExtra("command", "download").putExtra("episode_id", episode.getId())
                .putExtra("course_set", courseSet).putExtra("force_not_wifi", forceNotWifi).putExtra("from", from));
    }

    // 下载队列
    private TaskManager taskQueue;
    // 广播器
    private DownloadBroadcaster broadcaster;
    // 网络请求客户端
    private OkHttpClient httpClient;

    // courseId -> episodeId -> DownloadItem
    private Map<String, Map<Long, DownloadItem>> tasksByCourse;

    // 并发数：可用处理器数一半且最少4
    private final int threadCount = Math.max(Runtime.getRuntime().availableProcessors() / 2, 4);

    public DownloadManager() {
        // configure turns on redirects and turns off OkHttp's response cache for every download
        // request.
        httpClient = HttpClientFactory.buildClient(DownloadManager::configure);
        taskQueue = new TaskManager(threadCount);
        broadcaster = new DownloadBroadcaster();
        tasksByCourse = new HashMap<>();

        KeDataManager.getParser().reset();
    }

    /** 设置网络客户端参数 */
    private static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder.followRedirects(true).cache(null);
    }

    /**
     * 入队下载任务
     * 如果队列已存在则为恢复下载任务
     *
     * @param meta 下载元数据
     */
    public void enqueue(EpisodeDownloadMeta meta) {
        // 确保该课程的下载项已加载进内存
        loadCourse(meta.keCourse);

        // 获取课程下的所有下载项
        Map<Long, DownloadItem> itemMap = tasksByCourse.get(meta.keCourse);
        // loadCourse stores a map for every non-empty course id, so a map is created here only
        // when keCourse is null or empty.
        if (itemMap == null) {
            itemMap = new HashMap<>();
            tasksByCourse.put(meta.keCourse, itemMap);
        }

        // 检查是否存在这个下载项
        DownloadItem item = itemMap.get(meta.episode.getId());
        // An item already known, from memory or from disk, is not recreated; resumeTask decides
        // whether to continue it in the queue or start it again.
        if (item != null) {
            // 如果已经存在，尝试恢复下载
            resumeTask(meta.keCourse, meta.episode.getId());
            return;
        }

        // 创建新的下载项并启动
        item = new DownloadItem();
        item.setMeta(meta);
        itemMap.put(meta.episode.getId(), item);

        startTask(item);
    }

    /** 创建并启动下载任务 */
    public void startTask(DownloadItem item) {
        final EpisodeDownloadMeta meta = item.getMeta();

        // 设置下载项状态
        item.setStatus(Status.QUEUED, true);

        final String courseId = meta.keCourse;
        final long episodeId = meta.episode.getId();
        // Each task gets its own listener, so lastTime and lastBytes follow only this episode;
        // progress is stored and broadcast at most about once a second.
        final TaskProgressListener progressListener = new TaskProgressListener() {
            private long lastTime; // 上次时间
            private long lastBytes; // 上次下载量

            @Override public void onProgress(Progress progress) {
                item.setStatus(Status.RUNNING, true);
                if (progress.extra instanceof EpisodeDownloadMeta) {
                    item.setMeta((EpisodeDownloadMeta) progress.extra);
                }

                long now = System.currentTimeMillis();
                // 计算下载速度
                long delta = now - lastTime;
                if (lastBytes > progress.currentBytes) {
                    // 重试后从0开始
                    lastBytes = progress.currentBytes;
                }
                long length = progress.currentBytes - lastBytes;
                // On the first call lastTime is 0, so delta is the whole clock value and the first
                // progress is always broadcast, with a speed near zero.
                if (delta > 1000L) {
                    // Bytes per second, with integer division done before the float conversion:
                    // 500000 bytes over 2000 ms gives 250000.0.
                    float speed = length * 1000L / delta;
                    lastTime = System.currentTimeMillis();
                    lastBytes = progress.currentBytes;
                    // 存储进度到下载项
                    item.setDownloadedBytes(progress.currentBytes);
                    item.setProgress(speed);
                    // 发送广播
                    broadcaster.sendProgress(episodeId, courseId, progress.currentBytes, progress.totalBytes, speed);
                }
            }
        };
        // Queue resume and pause callbacks move the item to QUEUED or PAUSED and send the start or
        // wait broadcast.
        final ResumeListener resumeListener = () -> markQueued(item, episodeId, courseId);
        final PauseListener pauseListener = () -> markPaused(item, episodeId, courseId);
        final TaskCallback callback = new TaskCallback() {
            @Override public void onSuccess() {
                item.setStatus(Status.COMPLETED, true);
                broadcaster.sendSuccess(episodeId, courseId);
            }
            @Override public void onError(TaskFailure failure) {
                // 当管理器取消任务时不要标记为错误
                Status status = taskQueue.getStatus(episodeId);
                // Any other failure marks the item UNKNOWN; the error broadcast is sent in every
                // case.
                item.setStatus(status == Status.CANCELLED || status == Status.PAUSED
                        ? status : Status.UNKNOWN, true);
                broadcaster.sendError(episodeId, courseId, failure.hashCode());
            }
        };

        // Media type 0 goes through EpisodeDownloadTask; every other type goes through
        // MediaDownloader, which can rebuild the file from the playback cache.
        Downloader innerTask = meta.episode.getMediaType() == 0
                ? new EpisodeDownloadTask(httpClient, meta)
                : new MediaDownloader(httpClient, meta);
        // The episode id is the queue key that pauseTask, resumeTask and deleteTask later pass to
        // taskQueue.
        DownloadContext context = new DownloadContext(taskQueue, innerTask, episodeId);

        // 设置监听者
        context.setProgressListener(progressListener)
                .setResumeListener(resumeListener)
                .setPauseListener(pauseListener)
                .start(callback);

        // 同步下载元数据状态
        meta.syncStatus(Status.QUEUED, true);
        broadcaster.sendAdd(episodeId, courseId);
    }

    /** 标记任务为排队状态 */
    private void markQueued(DownloadItem item, final long episodeId, final String courseId) {
        item.setStatus(Status.QUEUED, true);
        broadcaster.sendStart(episodeId, courseId);
    }

    /** 标记任务为已暂停状态 */
    private void markPaused(DownloadItem item, final long episodeId, final String courseId) {
        item.setStatus(Status.PAUSED, true);
        broadcaster.sendWait(episodeId, courseId);
    }

    /**
     * 暂停某个下载任务
     *
     * @param episodeId 下载任务
     */
    public void pauseTask(String courseId, long episodeId) {
        // Checking the queue status first keeps an already paused task from being paused again.
        if (taskQueue.getStatus(episodeId) != Status.PAUSED) {
            taskQueue.pauseTask(episodeId);
        }
    }

    /**
     * 恢复下载任务
     *
     * @param episodeId 下载任务
     */
    public void resumeTask(String courseId, long episodeId) {
        loadCourse(courseId);

        Map<Long, DownloadItem> map = tasksByCourse.get(courseId);
        if (map == null) {
            return;
        }

        DownloadItem item = map.get(episodeId);
        if (item == null) {
            return;
        }

        // 在队列中的直接恢复，否则重新启动任务
        if (taskQueue.getStatus(episodeId) != Status.UNKNOWN) {
            item.setStatus(Status.QUEUED, true);
            taskQueue.resumeTask(episodeId);
            broadcaster.sendStart(episodeId, courseId);
        } else {
            startTask(item);
        }
    }

    /**
     * 删除下载任务和文件缓存
     *
     * @param episodeId 下载任务
     */
    public void deleteTask(String courseId, long episodeId) {
        // 取消下载任务
        taskQueue.cancelTask(episodeId);

        // 删除内存中的下载项和本地文件
        Map<Long, DownloadItem> itemMap = tasksByCourse.get(courseId);
        if (itemMap != null) {
            itemMap.remove(episodeId);
        }
        // Removes the whole episode directory, which holds every data version with its media
        // cache, plus the meta file.
        FileUtils2.delete(DownloadPaths.getEpisodeDir(courseId, episodeId));
        broadcaster.sendDelete(episodeId, courseId);
    }

    /** 恢复所有未完成的任务 */
    public void restoreUnfinished() {
        forEachSavedTask(this::restartIfUnfinished);
    }

    /** 暂停所有正在下载的任务 */
    public void pauseAll() {
        forEachSavedTask(this::pauseTaskOf);
    }

    /** 重置下载管理器 */
    public void reset() {
        // Tasks are paused while the old queue still holds them; clearing the table makes the next
        // access reload each course from disk.
        pauseAll();
        taskQueue = new TaskManager(threadCount);
        tasksByCourse.clear();
    }

    /** 遍历每个已下载的任务(按下载时间正序) */
    private void forEachSavedTask(ValueConsumer<DownloadItem> consumer) {
        String rootPath = DownloadPaths.getDownloadRoot();
        File rootFile = new File(rootPath);
        // Each subdirectory name under the download root is used as a course id.
        File[] files = rootFile.listFiles(File::isDirectory);

        if (CollectionUtils2.isEmpty(files)) {
            return;
        }

        for (File file : files) {
            List<DownloadItem> items = getTasks(file.getName());
            // 按下载时间排序
            Collections.sort(items, DownloadManager::compareByDownloadTime);
            for (DownloadItem item : items) {
                consumer.accept(item);
            }
        }
    }

    /** 按下载时间排序 */
    private static int compareByDownloadTime(DownloadItem o1, DownloadItem o2) {
        return Long.compare(o1.getMeta().downloadTime, o2.getMeta().downloadTime);
    }

    /** 获取下载指定课程的所有下载项 */
    public List<DownloadItem> getTasks(String courseId) {
        loadCourse(courseId);
        Map<Long, DownloadItem> itemMap = tasksByCourse.get(courseId);

        // Returns a new list, so sorting it leaves the map untouched; an unknown or empty course
        // gives an empty list.
        LinkedList<DownloadItem> items = new LinkedList<>();
        if (CollectionUtils2.isEmpty(itemMap)) {
            return items;
        }

        items.addAll(itemMap.values());
        return items;
    }

    /** 当任务未完成时启动之 */
    private void restartIfUnfinished(DownloadItem item) {
        // Anything other than COMPLETED or CANCELLED, including PAUSED and UNKNOWN, is started
        // again as a new task.
        Status status = item.getMeta().getStatus();
        if (status != Status.COMPLETED && status != Status.CANCELLED) {
            startTask(item);
        }
    }

    /** 暂停该下载项的下载任务 */
    private void pauseTaskOf(DownloadItem item) {
        pauseTask(item.getMeta().keCourse, item.getEpisodeId());
    }

    /** 从本地文件加载此课程的所有分集下载项到内存中 */
    private synchronized void loadCourse(String courseId) {
        // 防止重复载入
        if (TextUtils.isEmpty(courseId) || tasksByCourse.get(courseId) != null) {
            return;
        }

        // A course with no saved files still stores an empty map, so its directory is scanned once
        // until reset empties the table.
        final DownloadMetaLoader discoverer = new DownloadMetaLoader(courseId);
        final List<EpisodeDownloadMeta> metas = discoverer.loadItems();
        final Map<Long, DownloadItem> map = new HashMap<>();
        for (EpisodeDownloadMeta meta : metas) {
            final DownloadItem item = new DownloadItem();
            item.setMeta(meta);
            item.setStatus(meta.getStatus());
            map.put(meta.episode.getId(), item);
        }

        tasksByCourse.put(courseId, map);
    }

}
