package unnamed;

import com.vallenix.android.business.ke.data.Urls;
import com.vallenix.android.business.ke.downloader.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;

/**
 * Makes sure an episode's keynote PDF is on disk, fetching it from the keynote URLs when it is
 * not. Blocking: call it off the main thread.
 */
public class KeynoteCache {

    /**
     * 1 when the keynote file is present (already or after downloading it), 0 when it could not be
     * fetched from any URL.
     */
    public static int isCached(String kePrefix, long episodeId, int dataVersion, int keynoteId,
                               int bizType, long bizId, HttpDownloader2.ProgressListener listener) throws Exception {
        String path = KeynoteFiles.cachePath(episodeId, dataVersion, kePrefix, keynoteId);
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            return 1;
        }
        BaseRsp<Urls> rsp = LiveApi.create().getEpisodeKeynotes(kePrefix, keynoteId, bizId, bizType).blockingSingle();
        if (rsp == null || !rsp.isSuccess() || rsp.getData() == null || rsp.getData().getUrls() == null) {
            return 0;
        }
        // HttpDownloader2 clears the directory it writes into, so it gets a directory of its own
        // and the finished file is moved next to the episode's other files.
        File workDir = new File(path + ".download");
        for (String url : rsp.getData().getUrls()) {
            try {
                File tmp = new File(workDir, "keynote");
                int ret = new HttpDownloader2(url, tmp.getAbsolutePath(), listener).download();
                if ((ret == 1 || ret == 10) && tmp.renameTo(file)) {
                    FileOpenUtils.delete(workDir);
                    return 1;
                }
            } catch (Exception e) {
                // 出错换下一个地址
            }
        }
        FileOpenUtils.delete(workDir);
        return 0;
    }
}
