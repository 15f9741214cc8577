/*
 * Fetches SVG files into the local cache for a callback. download first checks the file from
 * SvgLoader.svgCacheFile; if it exists the callback succeeds at once with no download, else the
 * URL, destination path and a FileMeta go to PaperDownloadManager. The nested factory lets
 * ViewModelProvider build this class.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.vallenix.android.downloader.FileMeta;

import java.io.File;
import java.util.Collection;
import androidx.lifecycle.ViewModelProvider;

class SvgDownloadViewModel extends BaseViewModel {

    private final PaperDownloadManager downloader = new PaperDownloadManager();

    /**
     * Calls download per URL, so the callback fires once per URL; an empty collection never calls
     * it.
     */
    public void downloadAll(Collection<String> swgUrls, TaskCallback callback) {
        for (String url: swgUrls) {
            download(url, callback);
        }
    }

    public void download(String svgUrl, TaskCallback callback) {
        File cacheFile = SvgLoader.svgCacheFile(svgUrl);
        if (FileUtils2.exists(cacheFile)) {
            callback.onSuccess();
            return;
        }

        // Meta holds the URL, the cache file name, the current time and null.
        FileMeta fileMeta = new FileMeta(
                svgUrl,
                cacheFile.getName(),
                System.currentTimeMillis(),
                null);

        downloader.downloadWithCallback(svgUrl, cacheFile.getPath(), fileMeta, callback);
    }

    static class ViewModelFactory implements ViewModelProvider.Factory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds this class.
            return (T) new SvgDownloadViewModel();
        }
    }
}
