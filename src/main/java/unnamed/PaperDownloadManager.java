/*
 * Starts PDF downloads and keeps each running download unique through a task id hashed from the
 * directory and path. A download is skipped when the target file already exists or the same task
 * is already running. Otherwise it runs as a ResumableDownloadTask through a DownloadContext on
 * the task queue. On success the file's metadata is written as JSON beside it, which
 * LocalPdfScanner needs in order to list the file. Without a callback the user sees toasts and a
 * local broadcast on success; with a callback, results go to it instead.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.downloader.FileMeta;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class PaperDownloadManager {

    private TaskManager taskQueue;
    /**
     * Task ids are added when a download starts and removed in both the success and the error
     * callback.
     */
    private Set<Long> downloadingIds;
    private OkHttpClient httpClient;

    public PaperDownloadManager() {
        taskQueue = new TaskManager();
        downloadingIds = new HashSet<Long>();
        // Uses a copy of the shared client that follows redirects and has no response cache.
        httpClient = HttpClientManager.getInstance().getClient().newBuilder()
                .followRedirects(true)
                .cache(null)
                .build();
    }

    public boolean isDownloading(String dir, String id) {
        // This hashes dir with id, whereas downloadWithCallback hashes dir with path, so it
        // matches a running download only when id is that same path string.
        long taskId = PaperDownloadPaths.hashPath(dir, id);
        return downloadingIds.contains(taskId);
    }

    public void download(String dir, final String path, final FileMeta meta) {
        downloadWithCallback(dir, path, meta, null);
    }

    public void downloadWithCallback(String dir, final String path, final FileMeta meta,
                                     final TaskCallback callback) {
        final String name = meta.name;
        // An existing file counts as success: the callback gets onSuccess, or a toast is shown
        // when there is no callback.
        if (FileUtils2.exists(path)) {
            if (callback != null) {
                callback.onSuccess();
            } else {
                ToastUtils.showShort(name + "已存在");
            }
            return;
        }

        final long taskId = PaperDownloadPaths.hashPath(dir, path);
        // A duplicate request is ignored, and any callback passed with it is never called.
        if (downloadingIds.contains(taskId)) {
            if (callback == null) {
                ToastUtils.showShort(name + "正在下载中");
            }
            return;
        }

        DownloadContext context = new DownloadContext(taskQueue,
                new ResumableDownloadTask(httpClient, meta, path), taskId);
        context.start(new TaskCallback() {
            @Override
            public void onSuccess() {
                downloadingIds.remove(taskId);
                // The metadata JSON is written at path plus .json before anyone is notified, so a
                // scan run right after success finds the file.
                FileIOUtils.writeFileFromString(
                        PaperDownloadPaths.buildJsonPath(path),
                        JsonUtils3.toJson(meta));
                if (callback != null) {
                    callback.onSuccess();
                } else {
                    ToastUtils.showShort(name + " 下载成功");
                    sendSuccessBroadcast(name);
                }
            }

            @Override
            public void onError(TaskFailure failure) {
                downloadingIds.remove(taskId);
                if (callback != null) {
                    callback.onError(failure);
                } else {
                    ToastUtils.showShort(name + "下载失败");
                }
            }
        });

        downloadingIds.add(taskId);
        if (callback == null) {
            ToastUtils.showShort(name + "开始下载");
        }
    }

    private void sendSuccessBroadcast(String name) {
        // Only success is broadcast; a failure shows a toast only.
        sendBroadcast(name, "action.download.paper.pdf.succ");
    }

    private void sendBroadcast(String name, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.paper.pdf.name", name);
        LocalBroadcast
                .getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }

}
