/*
 * Builds route requests for the lead-study screens, sales guide, exercises, word tasks, recitation
 * cards, sentence study and episode playback, and hands each one to the shared Router. Most paths
 * are filled from a course prefix that comes from the caller or the task. The methods are
 * independent and keep no state. The one method that does not route downloads a PDF into the
 * external cache and opens it with an external app, showing progress in the activity's progress
 * dialog; a cached copy skips the download.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.leadstudy.data.LeadStudyEpisode;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;

import java.io.File;
import java.util.Locale;

public class KaoyanRouter {
    /**
     * The guide key appears both in the center URL and in the pay URL, so with tiCourse "abc" the
     * payUrl parameter is "/abc/kaoyanleadlearning/pay".
     */
    public static void openSaleGuide(Context context, String tiCourse, int selectedGuideId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/sale/guide/center/%s", "kaoyanleadlearning"))
                .putParam("payUrl", String.format("/%s/%s/pay", tiCourse, "kaoyanleadlearning"))
                .putParam("selectedGuideId", selectedGuideId)
                .putParam("tiCourse", tiCourse)
                .build());
    }

    /**
     * CLEAR_TOP brings an existing detail screen for this path forward and closes everything above
     * it. The camp id selects what it shows, while openLeadStudyDetailByContent sends a content id
     * to the same path.
     */
    public static void openLeadStudyDetailByCamp(Context context, String tiCourse, int campId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/leadstudy/detail", tiCourse))
                .putParam("campId", campId)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build());
    }

    /**
     * Uses the same path and flag as the camp variant but is keyed by a long content id, together
     * with a fixed from value.
     */
    public static void openLeadStudyDetailByContent(Context context, String tiCourse, long contentId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/leadstudy/detail", tiCourse))
                .putParam("contentId", contentId)
                .putParam("from", 88)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build());
    }

    /**
     * A destroyed activity gets nothing, since both the dialog and the launch would act on a
     * screen that is gone.
     */
    public static void downloadAndOpenPdf(final FbActivity activity, String pdfUrl) {
        if (activity.isDestroyed()) {
            return;
        }
        activity.getDialogManager().showProgressDialog(activity, "正在下载pdf");
        // The cache name is the hash of the URL plus .pdf, so the same URL always maps to the same
        // file and a second call finds it.
        File dstPdf = new File(activity.getExternalCacheDir(), HashUtils.hash(pdfUrl) + ".pdf");
        // On a hit the PDF opens at once; the dialog shown just above is dismissed first so it
        // does not stay over the viewer.
        if (FileUtils2.exists(dstPdf)) {
            activity.getDialogManager().dismissProgressDialog();
            ExternalAppLauncher.openPdfWithDefaultMessage(activity, dstPdf.getAbsolutePath());
        } else {
            // The download goes to a .tmp sibling and is renamed to the .pdf name only on
            // completion, so the existence check above never sees a partly written file.
            final File tmp = new File(dstPdf.getParent(), dstPdf.getName() + ".tmp");
            // The download runs on the IO scheduler, while the progress, error and completion
            // callbacks run on the main thread, where the dialog and toast calls belong.
            FileDownloader.download(pdfUrl, tmp)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.get())
                    .subscribe(
                            integer -> KaoyanRouter.showDownloadProgress(activity, integer),
                            throwable -> KaoyanRouter.showDownloadError(activity, throwable),
                            () -> KaoyanRouter.finishDownload(tmp, dstPdf, activity)
                    );
        }
    }

    /**
     * Called for each progress value; showing the dialog again with new text updates the label, so
     * 42 gives a label ending in 42%.
     */
    private static void showDownloadProgress(FbActivity activity, Integer progress) throws Exception {
        activity.getDialogManager().showProgressDialog(activity, "正在下载 PDF " + progress + "%");
    }

    /**
     * Dismisses the dialog and shows a short failure toast. The final .pdf name is never created
     * on this path, so a later call downloads again.
     */
    private static void showDownloadError(FbActivity activity, Throwable throwable) throws Exception {
        activity.getDialogManager().dismissProgressDialog();
        ToastUtils.showShort("下载失败");
    }

    /**
     * Moves the finished .tmp file onto the cache name before opening it, so the viewer receives
     * the final path.
     */
    private static void finishDownload(File tmp, File dstPdf, FbActivity activity) throws Exception {
        FileUtils.move(tmp, dstPdf);
        activity.getDialogManager().dismissProgressDialog();
        ExternalAppLauncher.openPdfWithDefaultMessage(activity, dstPdf.getAbsolutePath());
    }

    /**
     * The path carries both the course prefix and the exercise id, so prefix "abc" and id 5 give
     * "/abc/camp/exercise/5".
     */
    public static void openExercise(Context context, Task.ExerciseTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/camp/exercise/%s", task.getCoursePrefix(), task.getExerciseId()))
                .putParam("from", 22)
                .putParam("supportAnn", true)
                .build());
    }

    public static void openExerciseReport(Context context, Task.ExerciseTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/report", task.getCoursePrefix()))
                .putParam("courseId", task.getCourseId())
                .putParam("exerciseId", task.getExerciseId())
                .putParam("from", 22)
                .putParam("supportAnn", true)
                .build());
    }

    /**
     * Word ids travel as one comma-joined string, so ids 3, 7 and 9 become "3,7,9".
     */
    public static void openWordQuestion(Context context, Task.WordTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/camp/word/question", task.getCoursePrefix()))
                .putParam("taskId", task.getId())
                .putParam("wordIds", StringUtils.join(task.getWordIds().toArray(), ","))
                .putParam("allWordCnt", task.getAllWordCnt())
                .putParam("curWordCnt", task.getCurWordCnt())
                .putParam("bizId", task.getBizId())
                .putParam("bizType", task.getBizType())
                .build());
    }

    /**
     * Only play status 1 and 3 open the player. Statuses 0, 2 and 4 show a toast saying why
     * playback is not possible, and any other value does nothing.
     */
    public static void playEpisode(Context context, LeadStudyEpisode episode) {
        switch (episode.getPlayStatus()) {
            case 0:
                ToastUtils.showShort("直播课暂未开始");
                return;
            case 1:
            case 3:
                // Locale.US keeps the %d episode id in ASCII digits whatever the device locale is.
                Router.getInstance().open(context, new RouteRequest.Builder()
                        .setUrl(String.format(Locale.US, "/%s/episode/%d/play", episode.getKePrefix(), episode.getId()))
                        .putParam("bizId", episode.getBizId())
                        .putParam("bizType", episode.getBizType())
                        .putParam("favoriteEnable", false)
                        .build());
                return;
            case 2:
                ToastUtils.showShort("课时正在准备中，稍后可回放收看");
                return;
            case 4:
                ToastUtils.showShort("直播课已过期");
                return;
        }
    }

    public static void openReciteCard(Context context, Task.ReciteTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/kpxx/carddetail", task.getCoursePrefix()))
                .putParam("reciteBookId", task.getReciteBookId())
                .putParam("bizId", task.getBizId())
                .putParam("bizType", task.getBizType())
                .build());
    }

    /**
     * Unlike the other task routes, the course comes from the tiCourse argument rather than from
     * the task, and the camp id is sent alongside the task id.
     */
    public static void openLeadReading(Context context, String tiCourse, int campId, Task.LeadReadingTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/leadread/detail", tiCourse))
                .putParam("campId", campId)
                .putParam("taskId", task.getId())
                .build());
    }

    /**
     * The task's ld-sentence id is sent under the plain key sentenceId, together with the action
     * and biz identifiers.
     */
    public static void openSentenceStudy(Context context, Task.LdSentenceTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/sentence/study", task.getCoursePrefix()))
                .putParam("sentenceId", task.getLdsentenceId())
                .putParam("actionId",task.getActionId())
                .putParam("bizId", task.getBizId())
                .putParam("bizType", task.getBizType())
                .build());
    }

    /**
     * Report counterpart of openWordQuestion: it uses the same path family but sends only the task
     * and biz identifiers, not the word list.
     */
    public static void openWordReport(Context context, Task.WordTask task) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/camp/word/report", task.getCoursePrefix()))
                .putParam("taskId", task.getId())
                .putParam("bizId", task.getBizId())
                .putParam("bizType", task.getBizType())
                .build());
    }
}
