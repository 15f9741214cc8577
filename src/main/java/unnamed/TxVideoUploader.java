/*
 * Uploads local videos with TXUGCPublish after getting an upload signature. publish chains the
 * signature observable into publishAfterSign, which turns an unsuccessful response into an error
 * or else reports the start and returns an observable that runs doPublish. doPublish registers
 * callbacks, starts the upload, and stores the publisher only when the start succeeds. The
 * completion callback removes that entry and reports success or failure to the listener.
 */
package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import io.reactivex.Observable;

/**
 * Uploads videos to Tencent Cloud through TXUGCPublish, keeping the running uploads by video path.
 */
public class TxVideoUploader {

    /**
     * volatile lets the double-checked lock in getInstance hand out only a fully built instance.
     */
    private static volatile TxVideoUploader instance;

    /**
     * An entry exists from a successful start until completion or cancelPublish. A second publish
     * on the same path replaces the entry.
     */
    Map<String, TXUGCPublish> publishers = new ConcurrentHashMap<>();

    private TxVideoUploader() {

    }

    public static TxVideoUploader getInstance() {

        if (instance == null) {
            synchronized (TxVideoUploader.class) {
                if (instance == null) {
                    instance = new TxVideoUploader();
                }
            }
        }

        return instance;
    }

    public void publish(Observable<BaseRsp<UploadSign>> uploadSignObservable,
                        String videoPath, UploadListener publishListener) {
        // subscribeOn(io) runs both the signature request and doPublish on the io scheduler.
        // onData ignores the Boolean, so results reach callers only through the listener.
        uploadSignObservable
                .flatMap(d -> publishAfterSign(publishListener, videoPath, d))
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserverNew<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                    }
                });
    }

    private ObservableSource<Boolean> publishAfterSign(UploadListener publishListener,
                                                String videoPath, BaseRsp<UploadSign> d) throws Exception {
        // The error carries the response code and message, and onPublishStart is not called.
        if (!d.isSuccess()) {
            return Observable.error(new ApiRspContentException(d.getCode(), d.getMsg()));
        }
        UploadSign sign = d.getData();
        if (publishListener != null) {
            publishListener.onPublishStart(sign.fileId);
        }
        return createPublishObservable(sign, videoPath, publishListener);
    }

    public void cancelPublish(String videoPath) {
        // It is removed before the cancel call, so the completion callback's removal then finds
        // nothing. An unknown path does nothing.
        TXUGCPublish publisher = publishers.remove(videoPath);
        if (publisher != null) {
            publisher.canclePublish();
            RemoteLogger.getInstance().log("QqCloudUploader", null, String.format("publish video %s complete pause", videoPath));
        }
    }

    public boolean isPublishing(String videoPath) {
        return publishers.containsKey(videoPath);
    }

    public Observable<Boolean> createPublishObservable(UploadSign uploadSign, String videoPath,
                                                         UploadListener listener) {
        // doPublish runs once per subscription, so each subscribe starts a separate upload.
        return Observable.create(emitter -> doPublish(uploadSign, listener, videoPath, emitter));
    }

    /**
     * Emits whether publishVideo accepted the start, then completes. The upload's final result
     * arrives later through the listener.
     */
    private void doPublish(UploadSign uploadSign, UploadListener listener,
                           String videoPath, ObservableEmitter emitter) throws Exception {
        try {
            TXUGCPublish txugcPublish = new TXUGCPublish(AppContext.getContext(), uploadSign.fileId);
            txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    if (listener != null) {
                        listener.onPublishProgress2(uploadSign.fileId, uploadBytes, totalBytes);
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult TXPublishResult) {
                    publishers.remove(videoPath);
                    RemoteLogger.getInstance()
                            .log("QqCloudUploader", null, String.format("publish video %s complete %s, %s",
                                    videoPath, TXPublishResult.retCode, TXPublishResult.descMsg));
                    // A retCode of 0 means success. Any other code is treated as failure and its
                    // descMsg is logged.
                    boolean success = TXPublishResult.retCode == 0;
                    if (success) {
                        if (listener != null) {
                            listener.onPublishSuccess(uploadSign.fileId, TXPublishResult.videoId);
                        }
                    } else {
                        ApeLog.logError("QqCloudUploader", "qq cloud upload fail:" + TXPublishResult.descMsg);
                        if (listener != null) {
                            listener.onPublishFail(uploadSign.fileId);
                        }
                    }
                }
            });

            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = uploadSign.sign;
            param.videoPath = videoPath;

            RemoteLogger.getInstance().log("QqCloudUploader", null, String.format("publish video %s start", videoPath));
            int code = txugcPublish.publishVideo(param);
            // A non-zero start code calls onPublishFail at once and stores no entry. The
            // observable still emits false instead of an error.
            if (code != 0) {
                ApeLog.logError("QqCloudUploader", "qq cloud upload fai:" + code);
                RemoteLogger.getInstance().log("QqCloudUploader", null, String.format("publish video %s fail %s",
                        videoPath, code));
                if (listener != null) {
                    listener.onPublishFail(uploadSign.fileId);
                }
            } else {
                publishers.put(videoPath, txugcPublish);
            }
            emitter.onNext(code == 0);
            emitter.onComplete();

        } catch (Exception e) {
            // RxJava routes onError on a disposed emitter to its global error handler, so the
            // check avoids that. The listener is told of the failure either way.
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
            if (listener != null) {
                listener.onPublishFail(uploadSign.fileId);
            }
        }
    }

    /**
     * All methods are no-op defaults, so implementers override only the callbacks they need.
     */
    public interface UploadListener {
        default void onPublishStart(String fileId) {
        }

        default void onPublishProgress2(String fileId, long uploadBytes, long totalBytes) {
        }

        default void onPublishSuccess(String fileId, String videoId) {
        }

        default void onPublishFail(String fileId) {
        }
    }

    /** The listener under the name the upload manager gives it. */
    public interface PublishListener extends UploadListener {
    }
}
