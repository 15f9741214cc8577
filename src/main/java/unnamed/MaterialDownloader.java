/*
 * Queues one material download per episode on a TaskManager and reports start, failure and success
 * both as short toasts and as local broadcasts carrying the material id. Downloads use a copy of
 * the shared OkHttp client that follows redirects and has its cache turned off.
 */
package unnamed;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.taskqueue.request.Status;

import okhttp3.OkHttpClient;

/**
 * 下载素材（课程资料）
 */
class MaterialDownloader {

    private TaskManager taskQueue;
    private OkHttpClient httpClient;

    public MaterialDownloader() {
        taskQueue = new TaskManager();
        httpClient = HttpClientManager.getInstance().getClient()
                .newBuilder()
                .followRedirects(true)
                .cache(null)
                .build();
    }

    public void download(final String sourceUrl, final Episode episode) {
        String name = episode.getTitle();
        Status status = taskQueue.getStatus(episode.getId());
        // Any status other than UNKNOWN for this episode id counts as already queued, so a repeat
        // request only shows a toast.
        if (status != Status.UNKNOWN) {
            ToastUtils.showShort(name + "正在下载中");
            return;
        }

        Downloader downloader = new MaterialUrlDownloader(httpClient, sourceUrl, episode);
        // Tasks are keyed by episode id, while the broadcasts are keyed by material id, which is
        // the value DownloadHub callbacks match on.
        DownloadContext context = new DownloadContext(taskQueue, downloader, episode.getId());
        context.start(new TaskCallback() {
            @Override
            public void onSuccess() {
                notifySucceeded(episode);
            }

            @Override
            public void onError(TaskFailure error) {
                notifyFailed(episode);
            }
        });

        notifyStarted(episode);
    }

    private void notifyStarted(Episode episode) {
        ToastUtils.showShort(episode.getTitle() + "开始下载");

        sendBroadcast(episode.getMaterialId(), "action.download.material.add");
    }

    private void notifyFailed(Episode episode) {
        ToastUtils.showShort(episode.getTitle() + "下载失败");

        sendBroadcast(episode.getMaterialId(), "action.download.material.fail");
    }

    private void notifySucceeded(Episode episode) {
        ToastUtils.showShort(episode.getTitle() + " 下载成功");

        sendBroadcast(episode.getMaterialId(), "action.download.material.succ");
    }

    /**
     * Broadcasts through LocalBroadcast, so only receivers registered with it inside this app
     * process receive them.
     */
    private void sendBroadcast(String materialId, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.episode.material", materialId);
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }
}
