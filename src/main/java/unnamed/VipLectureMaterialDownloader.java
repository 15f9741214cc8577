/*
 * Downloads a lecture material file and opens it as a PDF when done. downloadMaterial builds a
 * local file name in the device storage directory and checks that it resolves inside that
 * directory. It then asks the API for a download URL and flatMaps into an Observable that streams
 * the HTTP body to disk on the IO scheduler and emits percent progress on the main scheduler. The
 * observer shows a progress dialog on subscribe, dismisses it on error or completion, and on
 * completion opens the file if it exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLectureMaterialRequest;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhase;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

public class VipLectureMaterialDownloader {

    public static void downloadMaterial(Context context, long userLectureId, long moduleItemId, VIPLecturePhase.Material material) {
        // The progress dialog needs a live Activity, so a destroyed or non-Activity context ends
        // the call with no feedback.
        if (!(context instanceof Activity) || ((Activity) context).isDestroyed()) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog((Activity) context, null);

        // 本地文件
        String filename = String.format("%s%s.%s", material.getId(), material.getTitle(), StringUtils2.isEmpty(material.getFormat())? "pdf" : material.getFormat());
        // Example: id 12, title Notes and an empty format give 12Notes.pdf; the title is part of
        // the path.
        File downloadFile = new File(DeviceInfo2.getInstance().getStorageDir(), filename);
        File storageDir = new File(DeviceInfo2.getInstance().getStorageDir(), ".");
        // Canonical paths are compared, so a name that resolves outside storageDir, such as one
        // containing ../, stops the download with a toast before any request is made.
        if (!isInsideDir(storageDir, downloadFile)) {
            ToastUtils.showShort("下载失败");
            return;
        }

        VIPLectureMaterialRequest req = new VIPLectureMaterialRequest();
        req.setUserLectureId(userLectureId);
        req.setDayPlanModuleItemId(moduleItemId);

        // 请求下载链接
        VIPLectureKeApis.getInstance().getMaterialUrl(req).flatMap(rsp -> VipLectureMaterialDownloader.toDownloadObservable(downloadFile, rsp)).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // The dialog appears as soon as the chain is subscribed, before the URL request
                // returns.
                progressDialog.show();
            }

            @Override
            public void onNext(Integer integer) {
                // Progress values arrive already throttled to at most one per second.
                showDownloadingMessage(integer);
            }

            public void showDownloadingMessage(Integer progress) {
                progressDialog.setMessage("正在下载");
            }

            @Override
            public void onError(Throwable th) {
                progressDialog.dismiss();
                ToastUtils.showShort("下载失败");
            }

            @Override
            public void onComplete() {
                progressDialog.dismiss();
                // The file is opened only if the download left it on disk.
                if (FileUtils2.isFileExists(downloadFile)) {
                    ExternalAppLauncher.openPdfWithDefaultMessage(context, downloadFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Adding the trailing separator stops a sibling path such as storage2/x from matching a base
     * of storage. A failure to canonicalize counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static ObservableSource<? extends Integer> toDownloadObservable(File downloadFile, BaseRsp<String> rsp) throws Exception {
        // The response's data string is used directly as the download URL.
        return createDownloadObservable(rsp.getData(), downloadFile);
    }

    private static Observable<Integer> createDownloadObservable(
            final String link,
            final File downFile) {
        // throttleFirst forwards the first progress value in each one-second window and drops the
        // rest, so the dialog is not updated for every 8 KB chunk. onComplete and onError still
        // pass through.
        return Observable.<Integer>create(emitter -> downloadFile(link, downFile, emitter))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get());
    }

    private static void downloadFile(String link, File downFile, ObservableEmitter<Integer> emitter) throws Exception {
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            Request request = new Request.Builder()
                    .url(link)
                    .build();
            Response response = ApiServiceFactory.getInstance().getHttpClient().newCall(request).execute();
            int code = response.code();
            // Any 2xx status counts as success; for example, 206 passes and 304 takes the error
            // branch.
            if (code / 100 == 2) {
                ResponseBody body = response.body();
                long contentLength = body.contentLength();
                source = body.source();

                // 读到文件
                sink = Okio.buffer(Okio.sink(downFile));
                // Reads go straight into the sink's own buffer, and emit() after each read pushes
                // that chunk to the file without an extra copy.
                Buffer buffer = sink.buffer();
                long totalRead = 0;
                long readed = 0;

                // Each read takes at most 8192 bytes.
                long readPerUnit = 1024 * 8;
                while ((readed = source.read(buffer, readPerUnit)) != -1) {
                    sink.emit();
                    totalRead += readed;

                    // Example: 40960 of 81920 bytes read emits 50.
                    emitter.onNext((int) (totalRead * 100 / contentLength));
                }
                // 全部读取完成
                sink.flush();
                emitter.onComplete();
            } else {
                // The body is not read on this path, so the response is closed here; the thrown
                // exception reaches the catch and becomes onError.
                response.close();
                throw new RuntimeException(response.message());
            }
        } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
        } finally {
            // The sink is closed before the source, and close failures are ignored so they cannot
            // change the terminal event already sent.
            try {
                if (sink != null) {
                    sink.close();
                }
                if (source != null) {
                    source.close();
                }
            } catch (Exception ingore) {
            }
        }
    }
}
