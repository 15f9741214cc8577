/*
 * Binds one task row: an action button whose text and look come from TaskActionStyle, an optional
 * live-status label, plus the icon, title and a two-line subtitle. bind runs applyActionStyle,
 * bindStatus and buildSubTitle on every bind. Each branch sets visibility itself, so a reused row
 * never keeps the state of a previous task. Only the action button forwards the task to the
 * adapter's click callback.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.viewholder.TaskActionStyle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TaskViewHolder extends RecyclerView.ViewHolder {
    // ui
    private final ViewBinder viewHelper;

    public TaskViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_leadstudy_detail_task_item, parent, false));
        viewHelper = new ViewBinder(itemView);
    }

    public void bind(Task task, boolean isCurrentTask, ValueConsumer<Task> onClick) {
        applyActionStyle(task);
        bindStatus(task);
        viewHelper.loadImage(R.id.task_icon, task.getIcon())
                .setText(R.id.task_name, task.getTitle())
                .setText(R.id.sub_title, buildSubTitle(task, isCurrentTask))
                .setOnClickListener(R.id.task_action, (v) -> {
                    onClick.accept(task);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }

    private void applyActionStyle(Task task) {
        TaskActionStyle actionStyle;
        // For statuses 2 and 3, exercise (2) and word (8) tasks show SEE_REPORT, matching the
        // report pages TaskRouter opens for those types. Any unknown status gets EMPTY_STYLE.
        switch (task.getStatus()) {
            case Task.STATUS_OVER_AND_CAN_NOT_OPEN:
                actionStyle = TaskActionStyle.TIME_OUT;
                break;
            case Task.STATUS_NOT_OPEN:
                actionStyle = TaskActionStyle.LOCKED;
                break;
            case Task.STATUS_OPEN_NOT_PASSED:
                actionStyle = TaskActionStyle.OPENED;
                break;
            case Task.STATUS_OPEN_PASSED:
            case Task.STATUS_OVER:
                switch (task.getType()) {
                    case Task.TYPE_EXERCISE:
                    case Task.TYPE_WORD:
                        actionStyle = TaskActionStyle.SEE_REPORT;
                        break;
                    default:
                        actionStyle = TaskActionStyle.TO_REVIEW;
                }
                break;
            default:
                actionStyle = TaskActionStyle.EMPTY_STYLE;
                break;
        }

        // EMPTY_STYLE hides the button entirely; every other style sets text, background, weight
        // and color together, so a reused button is fully overwritten.
        if (actionStyle.equals(TaskActionStyle.EMPTY_STYLE)) {
            viewHelper.setVisible(R.id.task_action, false);
        } else {
            viewHelper.setVisible(R.id.task_action, true)
                    .setText(R.id.task_action, itemView.getResources().getString(actionStyle.getActionText()))
                    .setBackgroundResource(R.id.task_action, actionStyle.getBgRes())
                    .setTypeface(R.id.task_action, actionStyle.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                    .setTextColor(R.id.task_action, actionStyle.getTextColor());
        }
    }

    private void bindStatus(Task task) {
        // Only live tasks show the status label; every other task hides it, clearing whatever a
        // reused row showed.
        if (!(task instanceof Task.LivingTask)) {
            viewHelper.setVisible(R.id.status, false);
            return;
        }
        Task.LivingTask livingTask = (Task.LivingTask) task;
        // A live task without episode data also hides the label.
        if (CollectionUtils2.isEmpty(livingTask.getEpisode())) {
            viewHelper.setVisible(R.id.status, false);
            return;
        }

        String statusText;
        int statusColor;
        switch (livingTask.getEpisode().getPlayStatus()) {
            // Play status 0: the start time is read as epoch millis and shown as HH:mm in grey,
            // e.g. 19:30 gives "19:30开课" (class starts at 19:30).
            case 0:
                long start = livingTask.getEpisode().getStartTime();
                statusText = String.format("%s开课", new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start));
                statusColor = 0xff8a9095;
                break;
            // Play status 1 shows "live now" in orange; any other play status hides the label.
            case 1:
                statusText = "正在直播";
                statusColor = 0xffff6619;
                break;
            default:
                viewHelper.setVisible(R.id.status, false);
                return;
        }
        viewHelper.setVisible(R.id.status, true)
                .setText(R.id.status, statusText)
                .setTextColor(R.id.status, statusColor);
    }

    private String buildSubTitle(Task task, boolean isCurrentTask) {
        // The first line always shows the task target and ends with a newline; the status adds the
        // second line.
        String subTitle = String.format(Locale.getDefault(), "目标：%s\n", task.getTarget());
        switch (task.getStatus()) {
            case Task.STATUS_OVER_AND_CAN_NOT_OPEN:
            case Task.STATUS_OPEN_NOT_PASSED:
                // Timed-out and open-but-not-passed tasks both show the required completion time.
                subTitle = String.format("%s要求完成时间：%s", subTitle, task.getTargetTime());
                break;
            case Task.STATUS_OPEN_PASSED:
            case Task.STATUS_OVER:
                subTitle = String.format("%s任务已完成", subTitle);
                break;
            case Task.STATUS_NOT_OPEN:
                // The current task (the first in the list) shows its unlock time from
                // getTargetTime; later locked tasks say they unlock once the previous task is
                // finished.
                String unlockTime = isCurrentTask ? String.format("%s解锁时间：%s", subTitle, task.getTargetTime()) : String.format("%s完成上一任务后解锁", subTitle);
                subTitle = unlockTime;
                break;
        }
        // Any other status leaves only the target line with its trailing newline.
        return subTitle;
    }
}
