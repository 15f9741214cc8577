/*
 * Builds a clip file for a room, fetches an upload signature, uploads the video and then reports
 * the uploaded URL through a SnapshotApi, all in one RxJava chain. Two AtomicReferences carry the
 * prepared file and the signature response between stages, so later stages and the retry predicate
 * read what earlier stages stored. The chain runs on the IO scheduler and delivers to the observer
 * on the main thread. upload supplies a default observer that turns results and errors into
 * toasts, and createSnapshotApi binds a lesson id and a business id to the ZixiKeApi calls.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.playback.snapshot.SignInfo;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.RspObserver;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;

/**
 * 生成并上传视频片段的上传器
 */
public class ClipUploader {

    /**
     * 生成并上传视频片段
     */
    public static void upload(long roomId, ClipUploader.SnapshotApi snapshotApi) {
        // Retrying is on here, so a failure that comes after a successful signature fetch restarts
        // the whole chain up to two more times.
        ClipUploader.uploadAndObserve(roomId, snapshotApi, new RspObserver<Boolean>() {
            @Override
            public void onRspSuccess(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean result) {
                // Only a false success value shows a toast; a true result is silent.
                if (!result) {
                    ToastUtils.showShort("设置剪辑信息失败");
                }
            }

            @Override
            public void onRspResult(BaseRsp<Boolean> rsp) {
                super.onRspResult(rsp);
                // For a non-success response, shows the server message, or a fallback that
                // includes the response code when the message is empty.
                ToastUtils.showShort(TextUtils.isEmpty(rsp.getMsg()) ? "剪辑上传失败 " + rsp.getCode() : rsp.getMsg());
            }

            @Override
            public void onApiException(final ApiException e) {
                super.onApiException(e);
                // The chain's own errors are RuntimeExceptions with user-facing text. When the
                // wrapped cause is a RuntimeException with a non-empty message, that text is
                // shown; otherwise the exception's own message is shown, or a generic fallback if
                // that message is empty.
                if (!(e.getCause() instanceof RuntimeException) ||
                        TextUtils.isEmpty(e.getCause().getMessage())) {
                    ToastUtils.showShort(TextUtils.isEmpty(e.getMessage()) ? "剪辑上传失败" : e.getMessage());
                } else {
                    ToastUtils.showShort(e.getCause().getMessage());
                }
            }
        }, true);
    }

    public static void uploadAndObserve(long roomId,
                                        SnapshotApi snapshotApi,
                                        RspObserver<Boolean> rspObserver,
                                        final boolean doRetry) {
        // Both references persist across retries; the signature slot keeps the last response,
        // which is what the retry predicate checks.
        final AtomicReference<File> fileRef = new AtomicReference<>();
        final AtomicReference<BaseRsp<SignInfo>> signInfoRef = new AtomicReference<>();

        // retry(2, ...) resubscribes from this create step, so the file is rebuilt and the
        // signature fetched again. It retries only when doRetry is set and either no signature
        // response exists yet or the last one succeeded. For example, a failed signature response
        // stores itself first and then throws, so the predicate sees isSuccess() false and stops
        // at once.
        Observable.create(emitter -> {
            try {
                // An exception and an invalid file both end the stream with the same
                // storage-permission error.
                File fileToUpload = SnapshotFiles.prepareSnapshotFile(roomId);
                if (FileUtils2.isValidFile(fileToUpload)) {
                    fileRef.set(fileToUpload);
                    emitter.onNext(fileToUpload);
                } else {
                    emitter.onError(new RuntimeException("生成剪辑失败，请检查应用存储权限"));
                }
            } catch (Exception e) {
                emitter.onError(new RuntimeException("生成剪辑失败，请检查应用存储权限"));
            }

        })
                .subscribeOn(IoScheduler.io())
                .flatMap(o -> snapshotApi.getUploadInfo2())
                .flatMap(rsp -> {
                    // Stored before the success check so that the retry predicate can see a failed
                    // signature.
                    signInfoRef.set(rsp);
                    if (!rsp.isSuccess()) {
                        DebugLogger.DEFAULT_INSTANCE.reportDebug("zixi_snapshot",
                                "get sign error:" + rsp.getCode());
                        throw new RuntimeException("上传时获取签名失败 " + rsp.getCode());
                    }
                    // The file is checked again because it may have become invalid after the first
                    // stage produced it.
                    File file = fileRef.get();
                    if (!FileUtils2.isValidFile(file)) {
                        DebugLogger.DEFAULT_INSTANCE.reportDebug("zixi_snapshot", "视频不存在:");
                        throw new RuntimeException("生成剪辑失败，请检查应用存储权限");
                    }
                    return VideoTransfer.uploadVideo(file.getAbsolutePath(),
                            signInfoRef.get().getData());
                })
                .flatMap(uploadedUrl -> {
                    // Reuses the signature stored by the previous stage and sends its id together
                    // with the uploaded URL.
                    SignInfo signInfo = signInfoRef.get().getData();
                    return snapshotApi.setSnapshotInfo2(signInfo.getId(), uploadedUrl);
                })
                .retry(2,
                        throwable -> doRetry &&
                                (signInfoRef.get() == null || signInfoRef.get().isSuccess())
                )
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(rspObserver);
    }

    /**
     * Server calls the uploader depends on: one returns the upload signature, and the other
     * records a signature id together with the uploaded URL.
     */
    public interface SnapshotApi {
        Observable<BaseRsp<SignInfo>> getUploadInfo2();

        Observable<BaseRsp<Boolean>> setSnapshotInfo2(String signId, String url);
    }

    /**
     * Each call creates a new ZixiKeApi client; the signature request asks for the mp4 type.
     */
    public static SnapshotApi createSnapshotApi(final long lessonId,
                                                final long bizId) {
        return new SnapshotApi() {
            @Override
            public Observable<BaseRsp<SignInfo>> getUploadInfo2() {
                return ZixiKeApi.create().getUploadInfo(lessonId, bizId, "mp4");
            }

            @Override
            public Observable<BaseRsp<Boolean>> setSnapshotInfo2(String signId, String url) {
                return ZixiKeApi.create().setSnapshotInfo(lessonId, bizId, signId, url);
            }
        };
    }
}
