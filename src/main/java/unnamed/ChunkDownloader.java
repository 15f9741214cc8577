/*
 * Downloads replay chunks of an episode that the player asks for. download queues each request on
 * one shared worker thread, so chunks are fetched one after another in the order asked, and any
 * failure goes to the callback's onFail. downloadNow does the work on the calling thread: it asks
 * LiveApi for the chunk's addresses, then tries each URL in turn into the FilePathUtils path until
 * one succeeds.
 */
package unnamed;

import com.vallenix.android.business.ke.data.ChunkData;
import com.vallenix.android.business.ke.downloader.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches single replay chunks the player asks for while it plays, one at a time on a worker
 * thread, into the paths FilePathUtils names.
 */
public class ChunkDownloader {

    public interface ChunkDownloadCallback {
        void onFail(Exception e);

        void onDownloadVersionUpdate(int latestVersion);
    }

    /**
     * volatile lets double-checked locking hand other threads a fully built instance.
     */
    private static volatile ChunkDownloader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ChunkDownloader getInstance() {
        if (instance == null) {
            synchronized (ChunkDownloader.class) {
                if (instance == null) {
                    instance = new ChunkDownloader();
                }
            }
        }
        return instance;
    }

    /** A command chunk. */
    public void download(String kePrefix, long lectureId, long episodeId, int dataVersion,
                         int bizType, long bizId, int chunkId, ChunkDownloadCallback callback) {
        download(kePrefix, lectureId, episodeId, dataVersion, bizType, bizId, chunkId, "cmd", callback);
    }

    public void download(String kePrefix, long lectureId, long episodeId, int dataVersion,
                         int bizType, long bizId, int chunkId, String chunkType, ChunkDownloadCallback callback) {
        // Exceptions are caught inside the task; success calls no callback, and with a null
        // callback a failure goes unreported.
        executor.execute(() -> {
            try {
                downloadNow(kePrefix, lectureId, episodeId, dataVersion, bizType, bizId, chunkId, chunkType);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /** The chunk fetched on the calling thread into its path; the first address that answers wins. */
    public void downloadNow(String kePrefix, long lectureId, long episodeId, int dataVersion,
                            int bizType, long bizId, int chunkId, String chunkType) throws Exception {
        {
            {
                // blockingSingle holds this thread until the address list arrives, and a failed
                // call is thrown from here.
                BaseRsp<List<ChunkData>> rsp = LiveApi.create().getEpisodeChunks(kePrefix, lectureId,
                        episodeId, bizId, bizType, chunkType, String.valueOf(chunkId)).blockingSingle();
                // Only the first ChunkData entry's URLs are tried.
                if (rsp == null || !rsp.isSuccess() || CollectionUtils2.isEmpty(rsp.getData())) {
                    throw new IOException("No address for chunk " + chunkType + " " + chunkId);
                }
                String path = FilePathUtils.getPath(episodeId, dataVersion, kePrefix, chunkId, chunkType);
                IOException error = null;
                for (String url : rsp.getData().get(0).getUrls()) {
                    try {
                        new ResumableDownloadTask(HttpClientManager.getInstance().getClient(), url, path, true)
                                .download(null, null);
                        // The first URL that downloads ends the loop, so later addresses are never
                        // tried.
                        return;
                    } catch (IOException e) {
                        // 出错换下一个地址
                        error = e;
                    }
                }
                // With URLs a and b both failing, b's IOException is thrown; an empty URL list
                // leaves error null and gives a new IOException.
                throw error != null ? error : new IOException("No address for chunk " + chunkType + " " + chunkId);
            }
        }
    }
}
