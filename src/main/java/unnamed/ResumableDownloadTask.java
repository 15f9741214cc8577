/*
 * Downloads a URL into filePath through a sibling .tmp file and moves that file into place only
 * after the whole body is written. When resume is on and a tmp file exists, it asks for the
 * remaining bytes with a Range header and appends them. A 416 reply discards the tmp file and
 * restarts from the beginning. The DownloadContext status is checked before each request and after
 * every chunk, so a pause or cancel ends the download with an IOException and leaves the tmp file
 * in place.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import com.vallenix.android.downloader.FileMeta;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.taskqueue.request.Status;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ResumableDownloadTask implements Downloader {

    private final OkHttpClient client;
    private final String url;
    private final String filePath;
    /**
     * Only the four-argument constructor sets this; the FileMeta constructor turns it off, so
     * those downloads start from byte 0.
     */
    private final boolean resume;

    public ResumableDownloadTask(OkHttpClient client, FileMeta meta, String filePath) {
        this(client, meta.sourceUrl, filePath, false);
    }

    public ResumableDownloadTask(OkHttpClient client, String url, String filePath,
                                 boolean resume) {
        this.client = client;
        this.url = url;
        this.filePath = filePath;
        this.resume = resume;
    }

    @Override
    public void download(ProgressSender progressSender, DownloadContext context)
            throws IOException {
        File file = new File(filePath);
        File tmpFile = new File(file.getParentFile(), file.getName() + ".tmp");
        // The parent directory must exist before the tmp sink is opened below.
        file.getParentFile().mkdirs();

        Request.Builder requestBuilder = new Request.Builder();
        // Counts the bytes already on disk and starts the progress count, so a resumed download
        // reports overall bytes. With a 300-byte tmp file the request sends Range bytes=300- and
        // progress starts at 300.
        long loaded = 0;

        BufferedSink sink;
        if (resume && tmpFile.exists()) {
            // Download resume if tmp file left.
            requestBuilder.addHeader("Range",
                    String.format(Locale.ENGLISH, "bytes=%d-", tmpFile.length()));
            loaded = tmpFile.length();
            sink = Okio.buffer(Okio.appendingSink(tmpFile));
        } else {
            // Without resume, opening the sink truncates any existing tmp file.
            sink = Okio.buffer(Okio.sink(tmpFile));
        }

        BufferedSource source = null;
        try {
            Request request = requestBuilder.url(this.url).build();
            checkStatus(context);
            Response response = client.newCall(request).execute();

            // A 416 reply means the requested range cannot be satisfied, for example when the tmp
            // file is already as long as the resource. The tmp file is then deleted and a plain
            // request without a range is sent.
            if (response.code() == 416) {
                response.close();
                Util.closeQuietly(sink);
                FileUtils.delete(tmpFile); // delete bad temporary file
                loaded = 0;
                checkStatus(context);
                response = client.newCall(new Request.Builder().url(this.url).build())
                        .execute();
                sink = Okio.buffer(Okio.sink(tmpFile));
            }

            // This check runs after the 416 retry, so a failed retry also throws here; any status
            // outside 2xx fails.
            if (response.code() / 100 != 2) {
                throw new HttpStatusException(response.code(), response);
            }

            // A ranged request answered with anything but 206 carries the full body, so the tmp
            // file is rewritten from byte 0.
            if (loaded > 0 && response.code() != 206) {
                Util.closeQuietly(sink);
                loaded = 0;
                sink = Okio.buffer(Okio.sink(tmpFile));
            }

            ResponseBody body = response.body();
            // The value is -1 when the length is unknown. For a 206 reply it counts only the
            // remaining bytes, while loaded also includes the bytes already on disk.
            long total = body.contentLength();

            source = body.source();

            Buffer sinkBuffer = sink.buffer();
            long readCount;
            // Up to 4096 bytes are read straight into the sink's buffer, and emit pushes them to
            // the file, so each chunk goes out before the next is read.
            while ((readCount = source.read(sinkBuffer, 4096)) != -1) {
                sink.emit();
                loaded += readCount;
                if (progressSender != null) {
                    progressSender.sendProgress(loaded, total, this.url);
                }

                checkStatus(context);
            }

            sink.flush();

            // This is reached only after the full body is read; any exception, including a pause
            // or cancel, leaves the tmp file behind.
            FileUtils.move(tmpFile, file);
        } finally {
            // Both streams are closed on every exit; on success the sink was already flushed.
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }
    }

    /**
     * A null context never stops the download; the status name becomes the exception message.
     */
    public void checkStatus(DownloadContext context) throws IOException {
        if (context != null
                && (context.getStatus() == Status.PAUSED
                || context.getStatus() == Status.CANCELLED)) {
            throw new IOException(context.getStatus().name());
        }
    }
}
