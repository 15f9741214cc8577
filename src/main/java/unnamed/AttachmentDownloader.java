/*
 * Downloads a notice attachment into a cache directory and shows its progress in the activity's
 * loading dialog. downloadAttachment takes an observable whose response data is the remote URL and
 * flat-maps it into FileDownloader.download, which writes to the file from getCachePath. It
 * observes on the main thread, so the dialog and toast calls run there. isCached and getCacheFile
 * resolve the same path, so a file written by a download is the one isCached later finds.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.notification_center.R;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.File;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;

public class AttachmentDownloader {
    /**
     * True when a file with this name already exists in the cache directory; the lookup goes
     * through getCacheFile, so it also creates that directory if it is absent.
     */
    public static boolean isCached(String fileName) {
        return FileUtils2.exists(getCachePath(fileName));
    }

    /**
     * finishCallback may be null, and it is only ever called with true, from onComplete; an error
     * never reaches it.
     */
    public static void downloadAttachment(final BaseActivity activity,
                                          Observable<BaseRsp<String>> remoteUrl,
                                          final String fileName, final ValueConsumer<Boolean> finishCallback) {
        final DialogManager dialogManager = activity.getDialogManager();
        // Each response emitted by remoteUrl starts a download, and every Integer that download
        // emits goes to onNext.
        remoteUrl.flatMap(response -> downloadFile(fileName, response))
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer progress) {
                        onProgress(progress);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears as soon as the subscription starts, before
                        // the URL request or any file write.
                        dialogManager.showLoading(activity, "正在下载");
                    }

                    public void onProgress(Integer progress) {
                        // The dialog text is replaced by the bare progress number, so a progress
                        // of 42 shows as "42".
                        dialogManager.showLoading(activity, String.valueOf(progress));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either step, fetching the URL or writing the file, ends
                        // here with a generic network error toast and the dialog closed.
                        ToastUtils.showShort(R.string.network_error);
                        dialogManager.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dialogManager.dismissLoading();
                        if (finishCallback != null) {
                            finishCallback.accept(true);
                        }
                        ToastUtils.showShort("下载成功");
                    }
                });
    }

    private static ObservableSource<Integer> downloadFile(String fileName, BaseRsp<String> response) throws Exception {
        // The response's data is used as the URL, and the target is the same file that
        // getCacheFile builds for this name.
        return FileDownloader.download(response.getData(), new File(getCachePath(fileName)))
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread());
    }

    private static String getCachePath(String fileName) {
        File file = getCacheFile(fileName);
        return file.getAbsolutePath();
    }

    public static File getCacheFile(String fileName) {
        // Files live in a "file" subdirectory of the external cache dir, which is created on
        // demand, so neither the download nor isCached has to create it first.
        File dir = new File(AppContext.getInstance().getExternalCacheDir(), "file");
        FileUtils2.mkdirIfNeed(dir);
        return new File(dir, fileName);
    }
}
