/*
 * Wraps a video upload and a file download as EventStream sources. The upload passes the local
 * file and the signature data to TXUGCPublish and emits the resulting video id or an error. The
 * download writes an HTTP response body to a file, emits percentage progress as it goes, and then
 * completes or fails.
 */
package unnamed;

import com.vallenix.android.module.zixi.playback.snapshot.SignInfo;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import io.reactivex.Emitter;

public class VideoTransfer {
    public static EventStream<String> uploadVideo(final String videoPath, final SignInfo signInfo) {
        return EventStream.create(emitter -> startTxPublish(signInfo, videoPath, emitter));
    }

    private static void startTxPublish(SignInfo signInfo, final String videoPath, final Emitter emitter) throws Exception {
        TXUGCPublish tXUGCPublish = new TXUGCPublish(AppContext.get(), signInfo.getId());
        tXUGCPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            // Upload progress is ignored.
            public void onPublishProgress(long uploadBytes, long totalBytes) {
            }

            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult tXPublishResult) {
                // A return code of 0 means success: the video id is emitted with onNext and no
                // onComplete follows. Any other code is logged under "zixi_snapshot" and reported
                // through onError.
                if (tXPublishResult.retCode == 0) {
                    emitter.onNext(tXPublishResult.videoId);
                    return;
                }
                DebugLogger.DEFAULT_INSTANCE.reportDebug("zixi_snapshot", "tx publish complete fail:" + tXPublishResult.retCode);
                emitter.onError(new RuntimeException("上传腾讯云失败"));
            }
        });
        TXUGCPublishTypeDef.TXPublishParam tXPublishParam = new TXUGCPublishTypeDef.TXPublishParam();
        tXPublishParam.signature = signInfo.getSign();
        tXPublishParam.videoPath = videoPath;
        tXPublishParam.fileName = signInfo.getFileName();
        int publishVideo = tXUGCPublish.publishVideo(tXPublishParam);
        // A nonzero result means the upload did not start; it is logged and reported as an error.
        if (publishVideo != 0) {
            DebugLogger.DEFAULT_INSTANCE.reportDebug("zixi_snapshot", "tx publish start fail:" + publishVideo);
            emitter.onError(new RuntimeException("初始上传腾讯云失败"));
        }
    }

    public static EventStream<Integer> downloadProgress(final String url, final File file) {
        // Progress values pass through throttleFirst with a 100 ms window.
        return EventStream.<Integer>create(emitter -> downloadTo(url, file, emitter)).throttleFirst(100, TimeUnit.MILLISECONDS);
    }

    private static void downloadTo(String url, File file, Emitter emitter) throws Exception {
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = ApiServiceFactory.getInstance().getHttpClient().newCall(request).execute();
            // Any status outside 200–299 closes the response and throws, and the catch below turns
            // that into onError.
            if (response.code() / 100 != 2) {
                response.close();
                throw new RuntimeException(response.message());
            }
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            source = body.source();
            sink = Okio.buffer(Okio.sink(file));
            Buffer buffer = sink.buffer();
            long total = 0L;
            while (true) {
                // Reads up to 8192 bytes straight into the sink's own buffer, and emit pushes them
                // to the file, so no separate copy buffer is needed; -1 marks the end of the body.
                long read = source.read(buffer, 8192);
                if (read == -1L) {
                    break;
                }
                sink.emit();
                total += read;
                // progress in percent of the content length
                if (contentLength > 0) {
                    // E.g. 4096 of 16384 bytes gives 25; when the length is unknown (-1) or 0, no
                    // progress is emitted.
                    emitter.onNext((int) (100L * total / contentLength));
                }
            }
            sink.flush();
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        } finally {
            // The sink is closed before the source and any close error is ignored, so cleanup
            // never replaces the earlier onComplete or onError.
            try {
                if (sink != null) {
                    sink.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
