/*
 * Downloads group chat files into per-user, per-session folders on external storage and reports
 * each step as a local broadcast carrying the file name. download checks, under the instance lock,
 * whether the file id is already queued or the target file already exists; otherwise it registers
 * a DownloadTask in runningTasks and hands it to a pool of three threads. Each task fetches
 * candidate URLs, tries them in order until one returns 1 or 2, broadcasts the outcome and removes
 * its id in a finally block. buildFilePath fixes the folder layout that listDownloadedFiles later
 * walks.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.im.IMApis;
import com.vallenix.android.common.exception.NoSdcardException;
import com.vallenix.android.im.timchat.ui.customview.DownloadGroupFileItemView;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GroupFileDownloadManager {

    private static final String TAG = GroupFileDownloadManager.class.getName();

    private static GroupFileDownloadManager instance;
    private ThreadPoolExecutor executor;

    /**
     * Maps file id to its queued or running task. An entry lives from download until the task's
     * finally block, and the map is only touched in synchronized methods of this instance.
     */
    private HashMap<Long, DownloadTask> runningTasks;

    private GroupFileDownloadManager() {
        // Three core and three max threads with an unbounded deque: at most three downloads run at
        // once and any more wait in the queue.
        executor = new ThreadPoolExecutor(3, 3,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>());

        runningTasks = new HashMap<>();
    }

    public static GroupFileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GroupFileDownloadManager.class) {
                if (instance == null) {
                    instance = new GroupFileDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in order: an id already in runningTasks reports in-progress even if the file
     * exists; a file already on disk reports exist; otherwise the task is queued.
     */
    public synchronized void download(String sessionId, String sessionType, String groupId, long fileId, String fileName) throws NoSdcardException {
        // 在下载中
        if (runningTasks.keySet().contains(fileId)) {
            broadcastInProgress(fileName);
            return;
        }

        // 已经存在
        if (isDownloaded(sessionId, sessionType, groupId, fileName)) {
            broadcastExist(fileName);
            return;
        }

        // Sent before the task is queued, so listeners see add before the task's own success or
        // fail.
        broadcastAdd(fileName);

        DownloadTask task = new DownloadTask(sessionId, sessionType, groupId, fileId, fileName);
        // Stored before execute, so a repeat call for the same id is caught even before the task
        // starts.
        runningTasks.put(fileId, task);
        executor.execute(task);
    }

    /**
     * Returns false when storage is unmounted or the name resolves outside the root, because
     * buildFilePath throws in those cases; otherwise true only if the file exists.
     */
    public boolean isDownloaded(String sessionId, String sessionType, String groupId, String fileName) {
        try {
            String mLocalFilePath = buildFilePath(sessionId, sessionType, groupId, fileName);
            File file = new File(mLocalFilePath);
            return file.exists();
        } catch (NoSdcardException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized like download, so a worker removing its id cannot interleave with download's
     * check and put.
     */
    private synchronized void removeTask(long fileId) {
        runningTasks.remove(fileId);
    }

    /**
     * One instance per queued file id; as an inner class it uses the manager's broadcast and
     * removeTask.
     */
    public class DownloadTask implements Runnable {

        private String sessionId;
        private String sessionType;
        private String groupId;
        private long fileId;
        private String fileName;

        /**
         * Holds the downloader for the URL currently being tried and is replaced on each attempt.
         */
        private HttpDownloader2 downloader;

        public DownloadTask(String sessionId, String sessionType, String groupId, long fileId, String fileName) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.groupId = groupId;
            this.fileId = fileId;
            this.fileName = fileName;
        }

        @Override
        public void run() {
            try {
                // The path is built before any network call, so an unmounted card or a name
                // outside the root reaches the outer catch and broadcasts fail.
                String mLocalFilePath = buildFilePath(sessionId, sessionType, groupId, fileName);
                // Synchronous Retrofit call on the pool thread; body() is null for an unsuccessful
                // HTTP response, which the next check treats as failure.
                final BaseRsp<List<String>> resp = IMApis.getInstance().getFileDownloadUrl(fileId).execute().body();

                if (resp == null || !resp.isSuccess() || resp.getData() == null) {
                    broadcastFail(fileName);
                    return;
                }

                // 1: 下载成功，2: 结束且不广播，其余视为失败
                int result = 3;
                // Starting at 3 makes an empty URL list count as failure. Example: with URLs a and
                // b, a returning 0 moves on to b; b returning 1 ends the loop and broadcasts
                // success.
                for (String fileUrl : resp.getData()) {
                    try {
                        downloader = new HttpDownloader2(fileUrl, mLocalFilePath, null);
                        result = downloader.download();
                        if (1 == result || 2 == result) {
                            break;
                        }
                    } catch (Exception e2) {
                        // A throwing URL only prints and moves on; result keeps the previous
                        // attempt's value, so if a returns 5 and b throws, the outcome is fail.
                        e2.printStackTrace();
                    }
                }

                // Result 2 ends quietly: neither success nor fail is broadcast.
                if (1 == result) {
                    broadcastSuccess(fileName);
                } else if (2 == result) {
                    // not to do
                } else {
                    broadcastFail(fileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
                broadcastFail(fileName);
            } finally {
                // Runs on every exit, including the early return on a bad response, so the same id
                // can be downloaded again later.
                removeTask(fileId);
            }
        }
    }

    /**
     * Builds root/sessionType/fileName, or root/sessionType/groupId/fileName when groupId is not
     * empty. Example: root R, type group, id 7 and name a.txt give R/group/7/a.txt, while a name
     * like ../../x resolves outside R and raises IllegalArgumentException.
     */
    public static String buildFilePath(String sessionId, String sessionType, String groupId, String fileName) throws NoSdcardException {
        String downloadFilePath;
        String rootDir = getRootDir(sessionId);
        if (StringUtils.isEmpty(groupId)) {
            downloadFilePath = String.format("%s/%s/%s", rootDir, sessionType, fileName);
        } else {
            downloadFilePath = String.format("%s/%s/%s/%s", rootDir, sessionType, groupId, fileName);
        }
        if (!isInsideDir(new File(rootDir), new File(downloadFilePath))) {
            throw new IllegalArgumentException("Invalid file path: " + fileName);
        }
        return downloadFilePath;
    }

    private static boolean isInsideDir(File baseDir, File target) {
        try {
            // The added separator stops a sibling such as R2 from matching the prefix R, and a
            // target equal to the root itself fails.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the root.
            return false;
        }
    }

    /**
     * Root is storageDir/userId/im_group_file_download/sessionId, so each user and session gets
     * its own tree; throws NoSdcardException when external storage is not mounted.
     */
    public static String getRootDir(String sessionId) throws NoSdcardException {
        if (!DeviceInfo2.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return String.format("%s/%s/im_group_file_download/%s", DeviceInfo2.getInstance().getStorageDir(), UserSession.getInstance().getUserId(), sessionId);
    }

    /**
     * Walks the layout from buildFilePath: a file directly under a type folder gets a null group
     * id, and a file one folder deeper takes that folder's name as its group id. Returns an empty
     * list when storage is missing or the root does not exist.
     */
    public ArrayList<DownloadGroupFileItemView.FileInfo> listDownloadedFiles(String sessionId) {
        ArrayList<DownloadGroupFileItemView.FileInfo> list = new ArrayList<>();
        try {
            String path = getRootDir(sessionId);
            File rootDir = new File(path);
            if (!rootDir.exists()) {
                return list;
            }

            // type dir
            File[] typeDirs = rootDir.listFiles();
            for (File typeDir : typeDirs) {
                // group id and file dir
                File[] files = typeDir.listFiles();
                if (ArrayUtils2.isEmpty(files)) {
                    continue;
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        File[] fs = file.listFiles();
                        for (File f : fs) {
                            DownloadGroupFileItemView.FileInfo fileInfo = new DownloadGroupFileItemView.FileInfo(f.getName(), sessionId, typeDir.getName(), file.getName(), f.length(), f.lastModified());
                            list.add(fileInfo);
                        }
                    } else if (file.isFile()) {
                        DownloadGroupFileItemView.FileInfo fileInfo = new DownloadGroupFileItemView.FileInfo(file.getName(), sessionId, typeDir.getName(), null, file.length(), file.lastModified());
                        list.add(fileInfo);
                    }
                }
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }

        return list;
    }

    private void broadcastAdd(String fileName) {
        broadcast(fileName, "action.download.file.add");
    }

    private void broadcastSuccess(String fileName) {
        broadcast(fileName, "action.download.file.succ");
    }

    private void broadcastFail(String fileName) {
        broadcast(fileName, "action.download.file.fail");
    }

    private void broadcastExist(String fileName) {
        broadcast(fileName, "action.download.file.exist");
    }

    private void broadcastInProgress(String fileName) {
        broadcast(fileName, "action.download.file.in.progress");
    }

    /**
     * Every event puts the file name under key.group.file.name and is sent through LocalBroadcast
     * with the application's base context.
     */
    private void broadcast(String fileName, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.group.file.name", fileName);
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication().getBaseContext())
                .sendBroadcast(intent);
    }
}
