/*
 * Caches PDFs in a folder of the app's external cache, one file per URL named by the URL's hash.
 * isPdfCached checks whether that file exists. downloadPdf fetches into it on an IO thread while a
 * loading dialog on the main thread shows progress, then reports success through the callback.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;

import java.io.File;
import java.util.Locale;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

public class ReadTrainPdfUtils {
    public static boolean isPdfCached(String urlPath) {
        // Goes through getPdfPath, so the check also creates the folder when it is missing.
        String path = getPdfPath(urlPath);
        return FileUtils2.exists(path);
    }

    public static void downloadPdf(BaseActivity activity, String urlPath, ValueConsumer<Boolean> onComplete) {
        DialogManager dialogManager = activity.getDialogManager();
        FileDownloader.download(urlPath, new File(getPdfPath(urlPath)))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        updateProgress(integer);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears as soon as the download is subscribed, before
                        // any progress arrives.
                        dialogManager.showLoading(activity, "正在下载");
                    }

                    public void updateProgress(Integer integer) {
                        // Each progress value replaces the loading text and is shown as a bare
                        // number.
                        dialogManager.showLoading(activity, String.valueOf(integer));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown, and the callback is never called, so
                        // callers hear only of success.
                        ToastUtils.showShort(R.string.network_error);
                        dialogManager.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        dialogManager.dismissLoading();
                        // A null onComplete means the caller needs no notice, and the success
                        // toast still shows.
                        if (onComplete != null) {
                            onComplete.accept(true);
                        }
                        ToastUtils.showShort("下载成功");
                    }
                });
    }

    public static String getPdfPath(String urlPath) {
        File dir = new File(AppContext.getContext().getExternalCacheDir(), "readtrain");
        FileUtils2.mkdirIfNeed(dir);
        // The same URL always maps to the same file name, which is what lets isPdfCached find
        // earlier downloads.
        return new File(dir, String.format(Locale.CHINESE, "%s.pdf", HashUtils.hash(urlPath))).getAbsolutePath();
    }
}
