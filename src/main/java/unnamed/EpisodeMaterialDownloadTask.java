/*
 * Represents one episode's material download and sends it through a single static DownloadHub
 * shared by every instance. isDownloaded and open use the file path built from sourceUrl, the
 * episode id and the material id. start and downloadWithCallback submit the episode to the hub's
 * MaterialDownloader. The hub listens for local broadcasts of the add, fail and success actions
 * and passes the action string to each callback registered for that broadcast's material id.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vallenix.android.business.ke.data.Episode;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class EpisodeMaterialDownloadTask {

    public final String sourceUrl;

    public final Episode episode;

    /**
     * Created once, when the class is initialized; its broadcast receiver is registered at that
     * point and is never unregistered.
     */
    private static final DownloadHub hub = new DownloadHub();

    public EpisodeMaterialDownloadTask(String sourceUrl, Episode episode) {
        this.sourceUrl = sourceUrl;
        this.episode = episode;
    }

    public boolean isDownloaded() {
        return FileUtils2.exists(MaterialDownloadPaths.materialFilePath(sourceUrl, episode.getId(), episode.getMaterialId()));
    }

    public void open(Context context) {
        String filePath = MaterialDownloadPaths.materialFilePath(sourceUrl, episode.getId(), episode.getMaterialId());
        ExternalAppLauncher.openPdfWithDefaultMessage(context, filePath);
    }

    public void start() {
        hub.download(sourceUrl, episode);
    }

    public void downloadWithCallback(ValueConsumer<String> callback) {
        // The callback is registered before the download is submitted, so the broadcast sent when
        // the download starts can reach it.
        hub.addCallback(episode.getMaterialId(), callback);
        hub.download(sourceUrl, episode);
    }

    //全局共享，所有界面共用
    static class DownloadHub {

        private MaterialDownloader downloader;
        /**
         * Weak keys let a callback drop out once nothing else holds it; the value is the material
         * id it waits for, so each callback follows only the last id it was added with.
         */
        private WeakHashMap<ValueConsumer<String>, String> callbacks;

        protected DownloadHub() {
            downloader = new MaterialDownloader();
            callbacks = new WeakHashMap<>();

            IntentFilter filter = new IntentFilter();
            filter.addAction("action.download.material.add");
            filter.addAction("action.download.material.fail");
            filter.addAction("action.download.material.succ");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String materialId = intent.getStringExtra("key.episode.material");
                    // Iterates over a copy, because the weak map can lose entries, or gain them
                    // from a callback, during the loop.
                    for (Map.Entry<ValueConsumer<String>, String> entry : new HashMap<>(callbacks).entrySet()) {
                        if (entry.getKey() != null && TextUtils.equals(materialId, entry.getValue())) {
                            entry.getKey().accept(action);
                        }
                    }
                }
            };
            LocalBroadcast.getInstance(AppContext.getInstance()).registerReceiver(receiver, filter);
        }

        public void addCallback(String materialId, ValueConsumer<String> callback) {
            callbacks.put(callback, materialId);
        }

        /**
         * 提交资料下载任务到下载队列
         */
        public void download(String sourceUrl, Episode episode) {
            downloader.download(sourceUrl, episode);
        }
    }
}
