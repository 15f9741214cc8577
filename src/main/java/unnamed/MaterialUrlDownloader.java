/*
 * Fetches the candidate URLs for an episode's material, downloads the first one that succeeds to
 * the material file path, and then writes the FileMeta as JSON beside that file. The cleanup hook
 * runs before anything else.
 */
package unnamed;

import com.blankj.utilcode.util.FileIOUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.material.MaterialApi;
import com.vallenix.android.downloader.FileMeta;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 1. 获取下载链接
 * 2. 下载
 */
public class MaterialUrlDownloader implements Downloader {

    private final OkHttpClient httpClient;

    private final String bizPrefix;
    private final Episode episode;

    public MaterialUrlDownloader(OkHttpClient httpClient, String bizPrefix, Episode episode) {
        this.httpClient = httpClient;
        this.bizPrefix = bizPrefix;
        this.episode = episode;
    }

    @Override
    public void download(ProgressSender progressSender, DownloadContext context) throws IOException {
        MaterialDownloadPaths.runCleanupHook();

        IOException ex = null;
        // blockingGet makes the calling thread wait for the URL list.
        List<String> urls = MaterialApi.create()
                .getMaterialUrl(bizPrefix, episode.getMaterialId(), episode.getBizType(), episode.getBizId())
                .blockingGet()
                .getData()
                .getUrls();

        // URLs are tried in order: an IOException moves on to the next URL, and the first success
        // writes the JSON and returns.
        for (String url : urls) {
            try {
                FileMeta fileMeta = new FileMeta(url, episode.getTitle(), System.currentTimeMillis(), JsonUtils3.toJson(episode));
                String filePath = MaterialDownloadPaths.materialFilePath(bizPrefix, episode.getId(), episode.getMaterialId());
                ResumableDownloadTask task = new ResumableDownloadTask(httpClient, fileMeta, filePath);
                task.download(progressSender, context);

                //结束后保存 json 文件
                String jsonPath = PaperDownloadPaths.buildJsonPath(filePath);
                FileIOUtils.writeFileFromString(jsonPath, JsonUtils3.toJson(fileMeta));
                return;
            } catch (IOException e) {
                ex = e;
            }
        }
        // An empty list leaves ex null, so a generic error is thrown; otherwise the last URL's
        // failure is rethrown.
        if (ex == null) {
            ex = new IOException("no material url");
        }
        throw ex;
    }
}
