/*
 * Downloads a task step's PDF material into the app's external cache and opens it with an external
 * viewer. The file path, built from the current user id, task id and step id, is the only state: a
 * file present at that path counts as downloaded. startDownloadOrOpen therefore either opens the
 * file straight away or downloads it first and opens it on success. Download progress and results
 * are reported through the activity's loading dialog and through toasts.
 */
package unnamed;

import unnamed.Consumer;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.article_training.R;

import java.io.File;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MaterialCacheManager {
    public static boolean isDownloaded(long taskId, long stepId) {
        return FileUtils2.exists(materialFilePath(taskId, stepId));
    }

    public static void startDownloadOrOpen(FbActivity activity, long taskId, long stepId, String materialUrl) {
        if (isDownloaded(taskId, stepId)) {
            openMaterial(taskId, stepId);
        } else {
            downloadMaterial(activity, taskId, stepId, materialUrl, success -> onDownloadFinished(taskId, stepId, success));
        }
    }

    private static void onDownloadFinished(long taskId, long stepId, Boolean success) {
        if (success) {
            openMaterial(taskId, stepId);
        } else {
            // After a failed download, this toast follows the network-error toast that onError has
            // already shown.
            ToastUtils.showShort( "下载失败");
        }
    }

    public static void openMaterial(long taskId, long stepId) {
        if (!isDownloaded(taskId, stepId)) {
            ToastUtils.showShort("文件不存在");
            return;
        }
        ExternalAppLauncher.openPdfWithDefaultMessage(AppContext2.getApp(), materialFilePath(taskId, stepId));
    }

    public static void downloadMaterial(FbActivity activity, long taskId, long stepId,
                                        String materialUrl, Consumer<Boolean> callback) {
        DialogManager dialog = activity.getDialogManager();
        // Subscription work runs on the scheduler from IoScheduler, while every callback below is
        // observed on the one from MainScheduler, where the dialog and toast calls are made.
        FileDownloader.download(materialUrl, new File(materialFilePath(taskId, stepId)))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to Integer and shown as the loading text,
                        // replacing the initial message; a non-Integer emission would throw
                        // ClassCastException.
                        showProgress((Integer) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        dialog.showLoading(activity, "正在下载");
                    }

                    public void showProgress(Integer progress) {
                        dialog.showLoading(activity, String.valueOf(progress));
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShort(R.string.network_error);
                        if (callback != null) {
                            callback.accept(false);
                        }
                        dialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        // The dialog is dismissed before the callback runs, so the success path
                        // opens the file with the dialog already gone; the success toast comes
                        // last.
                        dialog.dismissLoading();
                        if (callback != null) {
                            callback.accept(true);
                        }
                        ToastUtils.showShort( "下载成功");
                    }
                });
    }

    private static String materialFilePath(long taskId, long stepId) {
        File dir = new File(AppContext2.getApp().getExternalCacheDir(), "article_training/material");
        // This runs on every path lookup, so even isDownloaded creates the cache directory as a
        // side effect. The name joins the user, task and step ids: user 7, task 12 and step 3 give
        // 7_12_3.pdf, which keeps each user's copies apart.
        FileUtils.createOrExistsDir(dir);
        String userId = String.valueOf(UserSession.getInstance().getUserId());
        return new File(dir, String.format("%s_%s_%s.pdf", userId, taskId, stepId)).getAbsolutePath();
    }
}
