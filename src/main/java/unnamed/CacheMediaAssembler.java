/*
 * Rebuilds an episode's full media file from the spans an ExoPlayer cache already holds, and fills
 * any holes with HTTP range requests. assemble opens the cache for this version and format, picks
 * the key with the most cached bytes and streams into a ".tmp" file beside the target. It appends
 * when that file already exists, so an earlier partial run is resumed. writeSpans walks the spans
 * in position order, copies each cached span file, calls fetchRange for the gaps before and after
 * them and reports progress through the sender; the temp file is renamed only after the byte count
 * matches the media size.
 */
package unnamed;

import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class CacheMediaAssembler {

    // 网络请求客户端
    private final OkHttpClient httpClient;
    // 下载meta数据
    private final EpisodeDownloadMeta meta;

    public CacheMediaAssembler(OkHttpClient httpClient, EpisodeDownloadMeta meta) {
        this.httpClient = httpClient;
        this.meta = meta;
    }

    /**
     * 尝试缓存下载器拼接完整文件
     *
     * @return 是否下载完整文件
     */
    public boolean assemble(ProgressSender sender) throws IOException {
        // The target is the episode's version path for this format, for example <course
        // dir>/42/3/42_2 for episode 42, data version 3 and format 2.
        final String filePath = DownloadPaths.getVersionDir(meta.keCourse,
                meta.episode.getId(), meta.episode.getReplayDataVersion(), meta.mediaFormat);

        // 目标文件是否存在
        if (FileUtils2.exists(filePath)) {
            return false;
        }

        // The cache directory is the one MediaCacheFactory names for the same version and format.
        MediaCacheConfig config = MediaCacheFactory.createCache(meta.keCourse,
                meta.episode.getId(), meta.episode.getReplayDataVersion(), meta.mediaFormat);
        Cache cache = CacheManager.getInstance().getCache(config);
        // 获取缓存大小最大的一个key
        String cacheKey = findLargestCacheKey(cache);
        // Null when no key holds a single cached byte, so there is nothing to reuse.
        if (cacheKey == null) {
            return false;
        }

        // 获取所有缓存空间
        NavigableSet<CacheSpan> spans = cache.getCachedSpans(cacheKey);
        if (CollectionUtils2.isEmpty(spans)) {
            return false;
        }

        final String tmpFilePath = filePath + ".tmp";
        final File tmpFile = new File(tmpFilePath);

        // An existing temp file is appended to, and its length becomes the start offset, so spans
        // already written are skipped on this run.
        try (BufferedSink sink = Okio.buffer(FileUtils2.exists(tmpFile)
                ? Okio.appendingSink(tmpFile) : Okio.sink(tmpFile))) {
            // 获取当前输出文件已写入的数据量
            long current = FileUtils2.getFileLength(tmpFile) > 0 ? FileUtils2.getFileSize(tmpFilePath) : 0L;

            // 遍历每一个缓存空间
            writeSpans(sink, current, sender, cacheKey, spans);
            sink.flush();
        }

        // A false rename result makes MediaDownloader fall back to a full download.
        if (!FileUtils2.exists(filePath)) {
            // 文件不存在才重命名
            return new File(tmpFilePath).renameTo(new File(filePath));
        }

        // The target appeared while writing, so the temp file is left in place.
        return false;
    }

    /**
     * Needs current to equal the bytes already in the sink. Example with size 1000, cached spans
     * [0,400) and [600,800) and current 0: the first span is appended (current 400), bytes 400–599
     * are fetched and then the second span is appended (800), and bytes 800–999 are fetched after
     * the loop, which leaves current at 1000.
     */
    public void writeSpans(BufferedSink sink, long current,
                           ProgressSender sender, String key, NavigableSet<CacheSpan> spans) throws IOException {
        final long totalLength = meta.mediaMeta.getSize();
        // 遍历完整文件中的所有缓存空间
        CacheSpan span = spans.first();
        while (span != null) {
            // Holes, placeholders without a file and open-ended spans add no bytes; the gap they
            // leave is fetched when the next usable span or the end is reached.
            if (!span.isCached // 缓存中不存在时
                    || span.file == null // 空缓存占位时
                    || span.isOpenEnded()) { // 无结束位置时
                span = spans.higher(span);
                logSpan(current, "hole span ", span);
                continue;
            }

            // A span that starts before current is skipped whole, even when it reaches past
            // current; any bytes it held beyond current come back later as a fetched gap.
            if (current > span.position) {
                // 当前已经超过了这个缓存的位置(已拼接过了)，跳过
                logSpan(current, "skip span ", span);
                span = spans.higher(span);
                continue;
            }

            // 当前已写入数据小于缓存位置，需要使用网络请求补齐
            if (current < span.position) {
                logSpan(current, "gap span ", span);
                // fetchRange throws unless exactly span.position - current bytes arrive, so after
                // this step current equals span.position.
                current += fetchRange(key, sink, current, span.position - current, sender);
                sender.sendProgress(current, totalLength, meta);
            }

            logSpan(current, "append span ", span);

            // 将当前缓存块文件拼接进目标文件
            try (Source spanSource = Okio.source(span.file)) {
                // writeAll returns the number of bytes copied from the span file, which moves
                // current past the span.
                current += sink.writeAll(spanSource);
            }
            sender.sendProgress(current, totalLength, meta);

            // 下一个缓存块
            span = spans.higher(span);
        }

        // When the last usable span ends at 800 of 1000, this fetches the final 200 bytes.
        if (current < totalLength) {
            // 需要重新通过网络补齐最后一段数据
            current += fetchRange(key, sink, current, totalLength - current, sender);
        }

        sink.flush();
        sender.sendProgress(current, totalLength, meta);
        logSpan(current, " finished totalLength = " + totalLength, null);

        // Spans that run past the media size leave current unequal to totalLength; the exception
        // leaves assemble before the rename, so the temp file is never promoted.
        if (current != totalLength) {
            // 长度不满足媒体长度
            throw new IOException("Error totalLength wrong");
        }
    }

    /**
     * 从网络下载指定范围的数据段
     *
     * @param sink 下载到的数据保存在此
     * @param offset 读取偏移
     * @param length 需读取长度
     * @param onProgress 下载进度回调
     * @return 实际写入数据长度
     */
    private long fetchRange(String key, BufferedSink sink, long offset, long length, ProgressSender onProgress) throws IOException {
        Request.Builder rqBuilder = new Request.Builder();
        // The range is inclusive at both ends: offset 100 with length 50 gives "bytes=100-149".
        String rangeValue = String.format(Locale.ENGLISH, "bytes=%d-%d", offset, offset + length - 1);
        rqBuilder.addHeader("Range", rangeValue);
        // 执行网络请求
        Request request = rqBuilder.url(key).build();
        Response response = httpClient.newCall(request).execute();

        // 不满足请求的范围
        if (response.code() == 416) {
            response.close();
            throw new IOException("Error http range not satisfiable");
        }

        final long totalLength = meta.mediaMeta.getSize();
        // Only a partial response, or a full 200 response when the whole file was asked for, matches the range.
        if (response.code() != 206 && !(response.code() == 200 && offset == 0 && length == totalLength)) {
            response.close();
            throw new IOException("Error http range response : " + response.code());
        }
        long downloadLength = 0;
        // Reading straight into the sink's own buffer and calling emit pushes each chunk of up to
        // 4096 bytes to the temp file; bytes written before a failure stay there and are picked up
        // by the next resume.
        try (BufferedSource source = response.body().source()) {
            long bytesRead;
            Buffer buffer = sink.buffer();

            // 循环读取数据流
            while ((bytesRead = source.read(buffer, 4096L)) != -1L) {
                // 将数据刷将进 BufferedSink 的缓冲区
                sink.emit();
                downloadLength += bytesRead;
                // 汇报进度
                onProgress.sendProgress(offset + downloadLength, totalLength, null);
                onProgress.sendProgress(offset + downloadLength, totalLength, meta);
            }

            if (downloadLength != length) {
                throw new IOException("Error require : " + length + " but got : " + downloadLength);
            }

            logSpan(offset, "read form remote " + downloadLength, null);
        }

        return downloadLength;
    }

    /** 仅输出日志 */
    private void logSpan(long current, String phase, CacheSpan span) {
    }

    /** 找到缓存大小最大的key */
    private static String findLargestCacheKey(Cache cache) {
        // Keys are ranked by the summed length of their cached spans; a key needs more than zero
        // cached bytes to be chosen, and on a tie the key seen first is kept.
        String maxKey = null;
        long maxCache = 0;
        Set<String> keys = cache.getKeys();
        for (String key : keys) {
            final Set<CacheSpan> spans = cache.getCachedSpans(key);
            long cacheSize = 0L;
            for (CacheSpan span : spans) {
                if (span.isCached) {
                    cacheSize += span.length;
                }
            }

            if (cacheSize > maxCache) {
                maxCache = cacheSize;
                maxKey = key;
            }
        }

        return maxKey;
    }

}
