/*
 * Downloads one course material file to its per-user local path and writes a JSON metadata file
 * next to it. When no source URL was given, it asks the server for candidate URLs and tries them
 * in turn. Otherwise it makes a single attempt with the given URL. Every attempt goes through
 * downloadFrom, which runs a ResumableDownloadTask and saves the FileMeta as JSON only if that
 * task returns normally.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.module.video.note.download.MaterialApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;

public class MaterialDownloadJob implements Downloader {
    private final OkHttpClient httpClient;

    private final String materialKey;
    private final String materialType;
    private final Episode episode;
    private final String extra;
    private final String sourceUrl;

    public MaterialDownloadJob(OkHttpClient httpClient, String materialKey, String materialType, Episode episode, String extra, String sourceUrl) {
        this.httpClient = httpClient;
        this.materialKey = materialKey;
        this.materialType = materialType;
        this.episode = episode;
        this.extra = extra;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void download(ProgressSender sender, DownloadContext ctx) throws IOException {
        // Runs before any network work; it does nothing when no cleanup task is set.
        MaterialPaths.runCleanup();
        IOException error = null;

        // 未指定链接时向服务端获取候选链接, 依次尝试
        if (StringUtils2.isEmpty(sourceUrl)) {
            // blockingGet holds the calling thread until the server call completes. An error from
            // this call surfaces from blockingGet rather than through the error variable.
            MaterialApi.Url response = (MaterialApi.Url) ((BaseRsp) MaterialApi.create()
                    .getMaterialUrl(materialType, extra, episode.getBizType(), episode.getBizId())
                    .blockingGet())
                    .getData();
            // Candidate URLs are tried in order, and the loop stops at the first one that
            // downloads without throwing. An empty list fails the download.
            error = new IOException("no material url");
            for (String url : response.getUrls()) {
                try {
                    downloadFrom(sender, ctx, url);
                    error = null;
                    break;
                } catch (IOException e) {
                    error = e;
                }
            }
        } else {
            try {
                // A given URL gets exactly one attempt; its IOException is kept and rethrown
                // below.
                downloadFrom(sender, ctx, sourceUrl);
            } catch (IOException e) {
                error = e;
            }
        }
        if (error != null) {
            // Rethrows the last failure, so with several candidate URLs only the final URL's error
            // reaches the caller.
            throw error;
        }
    }

    private void downloadFrom(ProgressSender sender, DownloadContext ctx, String url) throws IOException {
        // The metadata records the URL actually used, the episode title, the current time in
        // milliseconds and the episode serialised as JSON.
        FileMeta meta = new FileMeta(url, episode.getTitle(), System.currentTimeMillis(), JsonUtils3.toJson(episode));

        // Every candidate URL writes to the same local path, built from the key, the type, the
        // episode id and the extra string used as the file name.
        String localFilePath = MaterialPaths.buildFilePath(materialKey, materialType, episode.getId(), extra);
        ResumableDownloadTask downloadTask = new ResumableDownloadTask(httpClient, meta, localFilePath);
        downloadTask.download(sender, ctx);

        String metaPath = PaperDownloadPaths.buildJsonPath(localFilePath);
        // Reached only after downloadTask.download returns without throwing, so a metadata file is
        // written only for an attempt that finished.
        FileOpenUtils.writeToFile(new File(metaPath), JsonUtils3.toJson(meta));
    }
}
