/*
 * Downloads one episode's media file to its version path for the chosen format. It returns at once
 * when a file of the expected size is already there. Otherwise it fills in missing episode and
 * media info from the API and tries to rebuild the file from the playback cache through
 * CacheMediaAssembler. Only when that yields nothing does it fall back to a resumable download of
 * the whole URL. Status is synced on the meta at each stage, and progress goes to the sender with
 * the current meta attached.
 */
package unnamed;

import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.taskqueue.request.Status;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

public class MediaDownloader implements Downloader {

    // 网络请求客户端
    private final OkHttpClient httpClient;
    // 下载元数据
    private EpisodeDownloadMeta meta;

    public MediaDownloader(OkHttpClient httpClient, EpisodeDownloadMeta meta) {
        this.httpClient = httpClient;
        this.meta = meta;
    }

    /** 执行下载和进度报告 */
    @Override public void download(ProgressSender sender, DownloadContext context) throws IOException {
        final String courseId = meta.keCourse;
        final int mediaFormat = meta.mediaFormat;
        final String span = DownloadPaths.getVersionDir(
                courseId, meta.episode.getId(), meta.episode.getReplayDataVersion(), mediaFormat);

        // 判断完整媒体文件是否存在
        if (FileUtils2.exists(span) && meta.mediaMeta != null
                && FileUtils2.getFileSize(span) == meta.mediaMeta.getSize()) {
            // 完整媒体文件存在，结束下载
            meta.syncStatus(Status.COMPLETED, true);
            // Reports the full size as both current and total, so listeners see the download as
            // complete.
            sender.sendProgress(meta.mediaMeta.getSize(), meta.mediaMeta.getSize(), meta);
            return; // done
        }

        // Missing media info is fetched by blocking calls on this thread. The rebuilt meta keeps
        // the course, episode meta and download time, but takes the episode from the server and
        // the format actually found, which may differ from the one asked for.
        if (meta.mediaMeta == null) {
            // 获取分集信息
            BaseRsp<Episode> episodeRsp = Api.createApi(courseId)
                    .episodeInfo(meta.episode.getId(), meta.episode.getBizType(), meta.episode.getBizId())
                    .blockingSingle();
            Episode episode = episodeRsp.getData();

            // 获取媒体元信息
            MediaMeta mediaMeta = fetchMediaMeta(
                    courseId, episode.getId(), mediaFormat, episode.getBizType(), episode.getBizId());
            if (mediaMeta == null) {
                throw new IOException("No media available for episode " + episode.getId());
            }
            int format = mediaMeta.getFormat();

            meta = new EpisodeDownloadMeta(meta.keCourse, episode, meta.episodeMeta, mediaMeta, format, meta.downloadTime);
        }

        meta.syncStatus(Status.RUNNING, true);

        // 尝试从缓存中拼接整个媒体文件
        boolean cached = tryCacheDownload(sender);
        // False covers every failure of the cache path, since tryCacheDownload turns exceptions
        // into false.
        if (cached) {
            meta.syncStatus(Status.COMPLETED, true);
            return; // done
        }

        // 执行整个URL文件下载
        new ResumableDownloadTask(
                httpClient, meta.mediaMeta.getUrl(), span, true)
                .download((curBytes, totalBytes, process) -> reportProgress(sender, curBytes, totalBytes, process), context);

        // Reached only when ResumableDownloadTask returns without throwing; its exceptions
        // propagate to the caller.
        meta.syncStatus(Status.COMPLETED, true);
    }

    /** 汇报进度 */
    private void reportProgress(ProgressSender sender, long curBytes, long totalBytes, Object process) {
        if (sender != null) {
            sender.sendProgress(curBytes, totalBytes, meta);
        }
    }

    /** 使用缓存中下载数据 */
    private boolean tryCacheDownload(ProgressSender sender) {
        try {
            CacheMediaAssembler assembler = new CacheMediaAssembler(httpClient, meta);
            // The assembler's progress passes its extra through as given, so fetchRange's calls
            // with a null extra reach the sender unchanged.
            return assembler.assemble((cur, total, extra) -> reportProgressStatic(sender, cur, total, extra));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 报告进度静态版本 */
    private static void reportProgressStatic(ProgressSender sender, long cur, long total, Object extra) {
        if (sender != null) {
            sender.sendProgress(cur, total, extra);
        }
    }

    /**
     * 获取分集媒体的信息
     *
     * @param courseId 课程id
     * @param episodeId 分集id
     * @param format 指定的格式
     * @param bizType 业务类型
     * @param bizId 业务id
     * @return 匹配到的媒体信息，无匹配时为第一个，列表为空时为 null
     */
    public static MediaMeta fetchMediaMeta(String courseId, long episodeId,
                                           int format, int bizType, long bizId) {
        // 获取媒体元信息
        BaseRsp<List<MediaMeta>> mediaMetaRsp = Api.createApi(courseId)
                .episodeMedia(episodeId, bizType, bizId)
                .blockingSingle();

        List<MediaMeta> metas = mediaMetaRsp.getData();
        if (CollectionUtils2.isEmpty(metas)) {
            return null;
        }

        // 获取指定格式的媒体信息
        MediaMeta mediaMeta = null;
        // The first meta with the requested format wins; for example, formats [1, 2, 2] asked for
        // 2 return the second entry.
        for (MediaMeta meta : metas) {
            if (meta.getFormat() == format) {
                mediaMeta = meta;
                break;
            }
        }

        // 没找到则使用第一个媒体信息
        if (mediaMeta == null) {
            mediaMeta = metas.get(0);
        }

        return mediaMeta;
    }

}
