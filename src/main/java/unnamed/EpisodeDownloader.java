/*
 * Starts one material download per episode through a task queue and reports how it goes.
 * startDownload turns away an episode the queue already tracks. Otherwise it wraps a
 * MaterialDownloadJob in a DownloadContext keyed by the episode id and starts it. Start, success
 * and failure each show a toast and send a local broadcast. Every broadcast carries the extra
 * string under "key.episode.material", and listeners use that value to match a download.
 */
package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.taskqueue.request.Status;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

class EpisodeDownloader {
    private TaskManager taskQueue;
    private OkHttpClient httpClient;

    public EpisodeDownloader() {
        this.taskQueue = new TaskManager();
        // Built from the shared client with a 30 s read timeout and redirects followed;
        // cache(null) means responses are not cached.
        this.httpClient = HttpClientManager.getInstance().getClient()
            .newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .followRedirects(true)
            .cache(null)
            .build();
    }

    public void startDownload(String materialKey, String materialType, final Episode episode, final String extra, String fileUrl) {
        // The check uses the episode id alone, so a second material for an episode the queue still
        // tracks is refused with a toast.
        if (isDownloading(episode)) {
            ToastUtils.showShort(episode.getTitle() + "\u6b63\u5728\u4e0b\u8f7d\u4e2d");
            return;
        }
        MaterialDownloadJob job = new MaterialDownloadJob(httpClient, materialKey, materialType, episode, extra, fileUrl);
        DownloadContext downloadContext = new DownloadContext(taskQueue, job, episode.getId());
        downloadContext.start(new TaskCallback() {
            @Override
            public void onSuccess() {
                notifyDownloadSucceeded(episode, extra);
            }

            @Override
            public void onError(TaskFailure failure) {
                notifyDownloadFailed(episode, extra);
            }
        });
        // Runs once start() has been given the callback; the success and failure notices come only
        // from that callback.
        notifyDownloadStarted(episode, extra);
    }

    public boolean isDownloading(Episode episode) {
        Status status = taskQueue.getStatus(episode.getId());
        // The queue's status is read by episode id, and any status other than UNKNOWN counts as
        // downloading.
        return status != Status.UNKNOWN;
    }

    private void notifyDownloadStarted(Episode episode, String extra) {
        ToastUtils.showShort(episode.getTitle() + "\u5f00\u59cb\u4e0b\u8f7d");
        sendMaterialBroadcast(extra, "action.download.material.add");
    }

    private void notifyDownloadFailed(Episode episode, String extra) {
        ToastUtils.showShort(episode.getTitle() + "\u4e0b\u8f7d\u5931\u8d25");
        sendMaterialBroadcast(extra, "action.download.material.fail");
    }

    private void notifyDownloadSucceeded(Episode episode, String extra) {
        ToastUtils.showShort(episode.getTitle() + " \u4e0b\u8f7d\u6210\u529f");
        sendMaterialBroadcast(extra, "action.download.material.succ");
    }

    private void sendMaterialBroadcast(String materialKey, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.episode.material", materialKey);
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }
}
