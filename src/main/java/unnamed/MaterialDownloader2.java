/*
 * Ties one course material (key, category, episode, file name) to its local PDF path and to a
 * shared download registry. The state checks and openMaterial read the path built by
 * MaterialPaths. addCallback registers a listener and starts a download through one static
 * DownloadRegistry. The registry owns one EpisodeDownloader and one local broadcast receiver. It
 * forwards each start, failure or success broadcast, as its action string, to every listener
 * registered under the file name the broadcast carries.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vallenix.android.business.ke.data.Episode;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 课程资料的下载与打开
 */
public class MaterialDownloader2 {
    public final String materialKey;

    public final String category;
    public final Episode episode;
    public final String fileName;
    public final String extra;

    public MaterialDownloader2(String materialKey, String category, Episode episode, String fileName) {
        this(materialKey, category, episode, fileName, "");
    }

    public MaterialDownloader2(String materialKey, String category, Episode episode, String fileName, String extra) {
        this.materialKey = materialKey;
        this.category = category;
        this.episode = episode;
        this.fileName = fileName;
        this.extra = extra;
    }

    /**
     * Uses the same path as getLocalPath and as the download job's output, so it sees a file only
     * where the job wrote it.
     */
    public boolean isLocallyCached() {
        String filePath = MaterialPaths.buildFilePath(materialKey, category, episode.getId(), fileName);
        return FileUtils2.exists(filePath);
    }

    public boolean isDownloading() {
        // Asks the shared downloader, which tracks tasks by episode id alone.
        return sharedRegistry.isEpisodeDownloading(episode);
    }

    public void openMaterial(Context context) {
        ExternalAppLauncher.openPdfWithDefaultMessage(context, getLocalPath());
    }

    public String getLocalPath() {
        return MaterialPaths.buildFilePath(materialKey, category, episode.getId(), fileName);
    }

    /**
     * Static, so the downloader, its task queue and the receiver are created once when the class
     * initialises and are shared by all instances.
     */
    private static final DownloadRegistry sharedRegistry = new DownloadRegistry();

    public void addCallback(ValueConsumer<String> callback) {
        sharedRegistry.registerCallback(fileName, callback);
        // Argument order matters here. fileName lands in EpisodeDownloader's extra slot, so the
        // broadcasts carry the same file name that registerCallback keyed on, and the job saves to
        // the path getLocalPath builds. The extra value lands in the source-URL slot, so the
        // two-argument constructor passes an empty URL.
        sharedRegistry.startDownload(materialKey, category, episode, fileName, extra);
    }

    static class DownloadRegistry {
        private EpisodeDownloader downloader;
        /**
         * Callbacks are weak keys mapped to the file name they listen for. A callback nothing else
         * references can drop out of the map, so callers must hold their own reference.
         */
        private WeakHashMap<ValueConsumer<String>, String> callbacks;

        protected DownloadRegistry() {
            callbacks = new WeakHashMap<>();
            downloader = new EpisodeDownloader();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action.download.material.add");
            intentFilter.addAction("action.download.material.fail");
            intentFilter.addAction("action.download.material.succ");
            LocalBroadcast.getInstance(AppContext.getContext()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String filename = intent.getStringExtra("key.episode.material");
                    for (Map.Entry<ValueConsumer<String>, String> entry : callbacks.entrySet()) {
                        // Keys already cleared are skipped, and TextUtils.equals also matches when
                        // both names are null.
                        if (entry.getKey() != null && TextUtils.equals(filename, entry.getValue())) {
                            entry.getKey().accept(intent.getAction());
                        }
                    }
                }
            }, intentFilter);
        }

        public void registerCallback(String fileName, ValueConsumer<String> callback) {
            callbacks.put(callback, fileName);
        }

        public void startDownload(String materialKey, String category, Episode episode, String fileName, String extra) {
            downloader.startDownload(materialKey, category, episode, fileName, extra);
        }

        public boolean isEpisodeDownloading(Episode episode) {
            return downloader.isDownloading(episode);
        }
    }
}
