/*
 * Downloads a URL to a file through the shared HTTP client, reporting progress as percentages.
 * download wraps the blocking downloadTo in an Observable, forwarding its progress, error and
 * completion callbacks to the emitter. Data streams into a timestamped temporary file beside the
 * target, which is renamed onto the target only after the whole body is written.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import io.reactivex.Observable;

public class FileDownloader {
    public static Observable<Integer> download(final String url, final File file) {
        // throttleFirst passes at most one progress value per 100 ms window, so a late 100 can be
        // dropped while completion still arrives.
        return Observable.<Integer>create(emitter -> downloadInternal(url, file, emitter)).throttleFirst(100, TimeUnit.MILLISECONDS);
    }

    private static void downloadInternal(String url, File file, ObservableEmitter emitter) throws Exception {

        downloadTo(url, file, new ValueConsumer<Integer>() {
            @Override
            public void accept(Integer value) {
                emitter.onNext(value);
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                emitter.onError(throwable);
            }
        }, new Runnable() {
            @Override
            public void run() {
                emitter.onComplete();
            }
        });
    }

    /**
     * Blocks the calling thread until the body is fully read or an error occurs.
     */
    public static void downloadTo(String url, File file, ValueConsumer<Integer> progressConsumer, ValueConsumer<Throwable> errorConsumer, Runnable succRunnable) {
        File tempFile = null;

        BufferedSource source = null;
        BufferedSink sink = null;

        try {
            long total = 0;
            ResponseBody body;
            long contentLength;

            try {
                Request request = new Request.Builder().url(url).build();
                Response response = ApiServiceFactory.getInstance().getHttpClient().newCall(request).execute();
                // Any non-2xx status closes the response and throws, so the catch below reports it
                // through errorConsumer.
                if (response.code() / 100 != 2) {
                    response.close();
                    throw new RuntimeException(response.message());
                }

                body = response.body();
                contentLength = body.contentLength();
                source = body.source();

                // Same directory as the target so the final rename stays on one file system; the
                // millisecond suffix keeps a partial download off the target name.
                tempFile = new File(file.getCanonicalFile().getParentFile(), file.getName() + System.currentTimeMillis());
                sink = Okio.buffer(Okio.sink(tempFile));
                Buffer sinkBuffer = sink.buffer();

                long bytesRead;
                // Each read moves up to 8192 bytes into the sink's buffer and emit pushes them to
                // the file, so memory use stays bounded.
                while ((bytesRead = source.read(sinkBuffer, 8192)) != -1) {
                    sink.emit();

                    total += bytesRead;
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported. Example: 4096 of 16384 bytes gives 25; the product is computed as
                    // long before the cast.
                    if (contentLength > 0) {
                        progressConsumer.accept((int) (total * 100 / contentLength));
                    }
                }

                sink.flush();

                tempFile.renameTo(file);
                succRunnable.run();

            } catch (Exception e) {
                // The partial temporary file is deleted before the error is passed on.
                e.printStackTrace();
                if (tempFile != null) {
                    tempFile.delete();
                }

                errorConsumer.accept(e);
            }

        } finally {
            // Close failures are swallowed so one stream's failure cannot stop the other from
            // closing.
            try {
                if (sink != null) {
                    sink.close();
                }
            } catch (Exception e) {
            }
            try {
                if (source != null) {
                    source.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
