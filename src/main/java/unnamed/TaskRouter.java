/*
 * Turns task JSON into the matching Task subclass and opens the right screen when a task is
 * tapped. parseTask reads the JSON once as a plain Task to learn its type, then reads it again as
 * the subclass for that type. That way the casts in performTaskAction match the runtime class.
 * performTaskAction first screens by status: it toasts and stops for timed-out or not-yet-open
 * tasks, and logs an event for open ones. It then rejects types the task reports as unsupported,
 * and finally dispatches to one opener per type. The PDF and lead-reading openers report the task
 * id through reportViewed.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;

public class TaskRouter {

    /**
     * Null or empty JSON yields null rather than a task.
     */
    public static Task parseTask(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        // This first pass is needed only for getType(); a type with no case below keeps this base
        // Task instance.
        Task task = JsonUtils3.fromJson(json, Task.class);
        switch (task.getType()){
            case Task.TYPE_PDF:
                task = JsonUtils3.fromJson(json, Task.PDFTask.class);
                break;
            case Task.TYPE_EXERCISE:
                task = JsonUtils3.fromJson(json, Task.ExerciseTask.class);
                break;
            case Task.TYPE_TAPING:
                task = JsonUtils3.fromJson(json, Task.TapingTask.class);
                break;
            case Task.TYPE_LIVING:
                task = JsonUtils3.fromJson(json, Task.LivingTask.class);
                break;
            case Task.TYPE_RECITE:
                task = JsonUtils3.fromJson(json, Task.ReciteTask.class);
                break;
            case Task.TYPE_LEAD_READING:
                task = JsonUtils3.fromJson(json, Task.LeadReadingTask.class);
                break;
            case Task.TYPE_LD_SENTENCE:
                task = JsonUtils3.fromJson(json, Task.LdSentenceTask.class);
                break;
            case Task.TYPE_WORD:
                task = JsonUtils3.fromJson(json, Task.WordTask.class);
                break;
        }
        return task;
    }

    public static void performTaskAction(FbActivity activity, String courseKey, int jamId, Task task, ValueConsumer<Integer> reportViewed) {
        // Only the two open statuses log an event; any other status, such as STATUS_OVER, goes on
        // to open the task without logging.
        switch (task.getStatus()) {
            case Task.STATUS_OVER_AND_CAN_NOT_OPEN:
                ToastUtils.showShort(R.string.kaoyan_leadstudy_task_action_toast_time_out);
                return;
            case Task.STATUS_NOT_OPEN:
                ToastUtils.showShort(R.string.kaoyan_leadstudy_task_action_toast_not_open);
                return;
            case Task.STATUS_OPEN_NOT_PASSED:
                EventTracker.logEvent(10018009L);
                break;
            case Task.STATUS_OPEN_PASSED:
                EventTracker.logEvent(10018010L);
                break;
            default:
                break;
        }

        // Runs after the status screen, so timed-out or unopened tasks get their status toast
        // rather than the unsupported-type toast.
        if (!task.isTypeLegal()) {
            ToastUtils.showShort(R.string.kaoyan_leadstudy_task_action_toast_unsupport_task);
            return;
        }

        switch (task.getType()) {
            case Task.TYPE_EXERCISE:
                // Each cast assumes the task came from parseTask, which builds the matching
                // subclass for every type handled here.
                openExerciseTask(activity, (Task.ExerciseTask) task);
                break;
            case Task.TYPE_TAPING:
                openTapingTask(activity, (Task.TapingTask) task);
                break;
            case Task.TYPE_LIVING:
                openLivingTask(activity, (Task.LivingTask) task);
                break;
            case Task.TYPE_PDF:
                openPdfTask(activity, (Task.PDFTask) task, reportViewed);
                break;
            case Task.TYPE_RECITE:
                openReciteTask(activity, (Task.ReciteTask) task);
                break;
            case Task.TYPE_LEAD_READING:
                openLeadReadingTask(activity, courseKey, jamId, (Task.LeadReadingTask) task, reportViewed);
                break;
            case Task.TYPE_LD_SENTENCE:
                openLdSentenceTask(activity, (Task.LdSentenceTask) task);
                break;
            case Task.TYPE_WORD:
                openWordTask(activity, (Task.WordTask) task);
                break;
            default:
                break;
        }
    }

    private static void openPdfTask(FbActivity activity, Task.PDFTask task, ValueConsumer<Integer> reportViewed) {
        // Without material info nothing opens and nothing is reported as viewed.
        if (CollectionUtils2.isEmpty(task.getMaterialInfo())) {
            return;
        }
        // Only material type 1 is opened; any other type gets a toast asking the user to upgrade
        // the app.
        if (task.getMaterialInfo().getMaterialType() != 1) {
            ToastUtils.showShort("该版本不支持打开此类型，请升级到最新版本");
            return;
        }
        KaoyanRouter.downloadAndOpenPdf(activity, task.getMaterialInfo().getUrl());
        // Marks the task viewed right after the open call.
        reportViewed.accept(task.getId());
    }


    private static void openExerciseTask(FbActivity activity, Task.ExerciseTask task) {
        // A status above 1 counts as finished and opens the report page; otherwise the exercise
        // itself opens.
        boolean finished = task.getStatus() > 1;
        if (finished) {
            KaoyanRouter.openExerciseReport(activity, task);
        } else {
            KaoyanRouter.openExercise(activity, task);
        }
    }

    private static void openTapingTask(FbActivity activity, Task.TapingTask task) {
        // Taped and live tasks both open through the same episode player.
        KaoyanRouter.playEpisode(activity, task.getEpisode());
    }

    private static void openLivingTask(FbActivity activity, Task.LivingTask task) {
        KaoyanRouter.playEpisode(activity, task.getEpisode());
    }

    private static void openReciteTask(FbActivity activity, Task.ReciteTask task) {
        KaoyanRouter.openReciteCard(activity, task);
    }

    private static void openLeadReadingTask(FbActivity activity, String courseKey, int jamId, Task.LeadReadingTask task, ValueConsumer<Integer> reportViewed) {
        boolean finished = task.getStatus() > 1;
        // Viewed is reported only while the task is unfinished (status 1 or below); the reading
        // screen opens either way, with courseKey and jamId.
        if (!finished) {
            reportViewed.accept(task.getId());
        }
        KaoyanRouter.openLeadReading(activity, courseKey, jamId, task);
    }

    private static void openLdSentenceTask(FbActivity activity, Task.LdSentenceTask task) {
        KaoyanRouter.openSentenceStudy(activity, task);
    }

    private static void openWordTask(FbActivity activity, Task.WordTask task) {
        // Same rule as exercises: a status above 1 opens the word report, otherwise the word
        // questions.
        boolean finished = task.getStatus() > 1;
        if (finished) {
            KaoyanRouter.openWordReport(activity, task);
        } else {
            KaoyanRouter.openWordQuestion(activity, task);
        }
    }
}
