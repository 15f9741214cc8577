/*
 * Downloads the files one episode needs offline. download blocks while it refetches the episode
 * and fetches the keynote file, then loads and parses the episode meta. It then fetches cmd
 * chunks, rtp or rtp_new chunks and, unless the download mode is 1, video chunks, skipping any
 * file already on disk with nonzero length. Each step adds to the shared downloadedBytes total and
 * reports it against the meta's offline size through the progress sender. The meta field is
 * rebuilt twice as new data arrives, its status is synced to RUNNING and finally COMPLETED, and
 * failures end the download by throwing.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.ChunkData;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeMeta;
import com.vallenix.android.business.ke.data.Urls;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.business.ke.downloader.LiveApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.BaseObserver;
import com.vallenix.taskqueue.request.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;

public class EpisodeDownloadTask implements Downloader {

    private EpisodeDownloadMeta meta;
    /**
     * Running byte total shared by all steps of a download: each finished or skipped file adds its
     * length, and every progress report is built from it. It is only ever increased.
     */
    private long downloadedBytes;
    private final OkHttpClient client;

    public EpisodeDownloadTask(OkHttpClient client,
                               EpisodeDownloadMeta meta) {
        this.client = client;
        this.meta = meta;
    }

    @Override
    public void download(ProgressSender session, DownloadContext task) throws IOException {
        String keCourse = meta.keCourse;

        // 事先重新获取一次Episode
        BaseRsp<Episode> episodeRsp = Api.createApi(keCourse)
                .episodeInfo(meta.episode.getId(),
                        meta.episode.getBizType(), meta.episode.getBizId())
                .blockingSingle();

        Episode episode = episodeRsp.getData();
        // Rebuilt with the freshly fetched episode while every other field is kept, so status
        // syncs and progress totals use the current episode data.
        meta = new EpisodeDownloadMeta(meta.keCourse, episode, meta.episodeMeta,
                meta.mediaMeta, meta.mediaFormat, meta.downloadTime, meta.downloadMode);
        meta.syncStatus(Status.RUNNING, true);
        session.sendProgress(downloadedBytes, meta.getOfflineSizeBytes(), meta);

        // keynote
        String keynotePath = DownloadPaths.getSubPath(keCourse,
                episode.getId(),
                episode.getReplayDataVersion(),
                String.format("keynote_%s", episode.getKeynoteId()));

        // A keynote file that already exists with nonzero length counts as done: its length is
        // added and reported instead of downloading again, while an empty file is fetched anew.
        if (FileUtils.isFileExists(keynotePath)
                && FileUtils.getLength(keynotePath) > 0) {
            downloadedBytes += FileUtils.getLength(keynotePath);
            session.sendProgress(downloadedBytes, meta.getOfflineSizeBytes(), meta);
        } else {
            // keynotes
            BaseRsp<Urls> urlsRsp = LiveApi.create().getEpisodeKeynotes(
                    keCourse,
                    episode.getKeynoteId(),
                    episode.getBizId(),
                    episode.getBizType())
                    .blockingSingle();
            Urls keynoteUrls = urlsRsp.getData();

            downloadWithFallback(keynoteUrls.getUrls(), keynotePath, session, task);
        }

        // meta
        EpisodeMeta episodeMeta = fetchEpisodeMeta(
                keCourse,
                0L,
                episode.getId(),
                episode.getBizType(),
                episode.getBizId());
        // A null meta means no meta URL yielded a nonempty body, so the download stops here before
        // any chunk is fetched.
        if (episodeMeta == null) {
            throw new IOException("episode meta unavailable: " + episode.getId());
        }
        meta = new EpisodeDownloadMeta(meta.keCourse, episode, episodeMeta,
                meta.mediaMeta, meta.mediaFormat, meta.downloadTime, meta.downloadMode);
        meta.syncStatus(Status.RUNNING, true);
        session.sendProgress(downloadedBytes, meta.getOfflineSizeBytes(), meta);

        downloadAllChunks(episode, episodeMeta, meta, session, task);

        meta.syncStatus(Status.COMPLETED, true);
        // The last report passes the offline size as both downloaded and total, so the listener
        // sees a full count even if the summed file lengths differ from it.
        session.sendProgress(meta.getOfflineSizeBytes(),
                meta.getOfflineSizeBytes(), meta);
    }

    /**
     * Fetches chunk groups in a fixed order: cmd first, then rtp when the meta's data version is 0
     * or rtp_new for any other version, both sized by the rtp chunk count, then video unless the
     * download mode is 1. The chunk type string serves both as the API type and as a path segment.
     */
    private void downloadAllChunks(Episode episode, EpisodeMeta episodeMeta,
                                   EpisodeDownloadMeta downloadMeta,
                                   ProgressSender session,
                                   DownloadContext task) throws IOException {
        // cmd
        downloadChunks(episode, "cmd", episodeMeta.getCmdChunkCount(), session, task);

        // rtp or rtp_new
        if (episodeMeta.getDataVersion() == 0) {
            downloadChunks(episode, "rtp", episodeMeta.getRtpChunkCount(), session, task);
        } else {
            downloadChunks(episode, "rtp_new", episodeMeta.getRtpChunkCount(), session, task);
        }

        // video
        if (downloadMeta.downloadMode != 1) {
            downloadChunks(episode, "video", episodeMeta.getVideoChunkCount(), session, task);
        }
    }

    /**
     * Fetches the whole chunk list for one type first, then handles each chunk in list order; a
     * file already present with nonzero length is counted and reported rather than downloaded.
     */
    private void downloadChunks(Episode episode, String chunkType, int count, ProgressSender session,
                                DownloadContext task) throws IOException {

        List<ChunkData> chunkDataList = fetchChunkList(episode, chunkType, count);

        for (ChunkData chunkData : chunkDataList) {
            String filepath = DownloadPaths.getNamedPath(meta.keCourse,
                    episode.getId(),
                    episode.getReplayDataVersion(),
                    chunkType,
                    chunkData.getChunkId());

            if (FileUtils.isFileExists(filepath)
                    && FileUtils.getLength(filepath) > 0) {
                downloadedBytes += FileUtils.getLength(filepath);
                session.sendProgress(downloadedBytes, meta.getOfflineSizeBytes(), meta);
            } else {
                downloadWithFallback(chunkData.getUrls(), filepath, session, task);
            }
        }
    }

    private List<ChunkData> fetchChunkList(Episode episode, String chunkType, int count) {
        List<ChunkData> result = new ArrayList<>();
        // Chunk numbers are requested in batches of 20, joined by commas. For count 45 this sends
        // 0..19, 20..39 and 40..44, three requests; a count of 0 or less sends none and returns an
        // empty list.
        final int number = 20;
        int index = 0;
        int offset = 0;
        while (index < count) {
            int offsetMax = offset + number;
            List<Integer> chunkNumbers = new ArrayList<>();
            while (offset < offsetMax && offset < count) {
                chunkNumbers.add(offset);
                offset++;
            }
            BaseRsp<List<ChunkData>> chunkDetailRsp = LiveApi.create().getEpisodeChunks(
                    // key
                    meta.keCourse,
                    0,
                    // episode
                    episode.getId(),
                    episode.getBizId(),
                    episode.getBizType(),
                    // chunk type
                    chunkType,
                    StringUtils.join(chunkNumbers, ','))
                    .blockingSingle();
            List<ChunkData> chunkDataList = chunkDetailRsp.getData();

            result.addAll(chunkDataList);

            index = offset;
        }

        return result;
    }

    /**
     * Tries each URL in order with a ResumableDownloadTask writing to filepath. The first success
     * adds the callback's last downloaded value to downloadedBytes and stops, while an IOException
     * moves on to the next URL. Mid-file progress is the running total plus the callback's delta.
     */
    private void downloadWithFallback(List<String> urls, String filepath,
                                      ProgressSender session,
                                      DownloadContext task) throws IOException {
        // A holder is needed because the lambda can only capture effectively final locals; it
        // carries the last downloaded value out of the callback.
        AtomicReference<Long> downloadSize = new AtomicReference<>();
        IOException exception = null;
        for (String url : urls) {
            try {
                new ResumableDownloadTask(client, url, filepath, true)
                        .download((delta, downloaded, total) -> {
                            downloadSize.set(downloaded);
                            session.sendProgress(downloadedBytes + delta, meta.getOfflineSizeBytes(), meta);
                        }, task);

                // 这里也要算上downloaded
                downloadedBytes += downloadSize.get();
                exception = null;
                break;
            } catch (IOException ioe) {
                exception = ioe;
                // continue 出错换下一个
            }
        }

        // 出错，处理
        if (exception != null) {
            // Reached only when every URL failed; an empty URL list leaves exception null and
            // returns without writing anything. A cancelled task also marks the meta CANCELLED
            // before the last error is rethrown.
            if (task.getStatus() == Status.CANCELLED) {
                meta.syncStatus(Status.CANCELLED, true);
            }

            throw exception;
        }
    }

    /**
     * Fetches and parse meta info.
     */
    public static EpisodeMeta fetchEpisodeMeta(String keCourse,
                                               long lectureId,
                                               long episodeId,
                                               int bizType,
                                               long bizId) throws IOException {
        RemoteLogger.getInstance().log("video", null, "getEpisodeMeta lectureId:"
                + lectureId
                + ",episodeId:" + episodeId);

        AtomicReference<EpisodeMeta> episodeMetaHolder = new AtomicReference<>();
        final LiveApi liveApi = LiveApi.createForMode(0);
        // Asks for the list of meta URLs, then loads each one; a failed load is logged and turned
        // into an empty array so one bad URL does not end the stream.
        liveApi.getEpisodeMetas(keCourse, lectureId, episodeId, bizId, bizType)
                .flatMap(r -> Observable.fromIterable(r.getData().getUrls()))
                .flatMap(uri -> {
                    RemoteLogger.getInstance().log("video", null, "start load mata:" + uri);
                    return liveApi.getEpisodeMeta(uri)
                            .flatMap(r -> Observable.just(r.bytes()))
                            .onErrorReturn(e -> {
                                RemoteLogger.getInstance().log("video", null, "load mata onError:"
                                        + uri + ",throwable + " + e.getMessage());

                                return new byte[0];
                            });

                })
                .subscribe(new BaseObserver<byte[]>() {

                    private Disposable subscription;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscription = d;
                    }

                    @Override
                    protected void onData(byte[] metaBytes) {
                        // The first nonempty body wins: the subscription is disposed to stop
                        // further emissions, the bytes are parsed, and the result gets the episode
                        // id and a Base64 copy of the raw bytes before being stored.
                        if (metaBytes.length > 0) {
                            RemoteLogger.getInstance().log("video", null, "load mata onResult metaBytes.length:"
                                    + metaBytes.length);
                            subscription.dispose();

                            String originalMetaData = Base64Codec.encodeToString(metaBytes, 2);
                            EpisodeMeta episodeMeta = KeDataManager.getParser()
                                    .parseEpisodeMeta(metaBytes, metaBytes.length);
                            episodeMeta.setId(episodeId);
                            episodeMeta.setOriginalMeta(originalMetaData);
                            episodeMetaHolder.set(episodeMeta);
                        }
                    }
                });

        // Returns what the observer stored by the time subscribe returned, or null if nothing was
        // stored.
        return episodeMetaHolder.get();
    }
}
