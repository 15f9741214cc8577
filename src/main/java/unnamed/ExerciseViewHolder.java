/*
 * Fills an exercise row from a task. Type 5 tasks get a fixed action label and open through
 * openTikuTask. Before opening, the row registers a result handler on the hosting screen, so a
 * successful return can change the task status and rebind the row. Other task types use the shared
 * action label and open through openTask.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ExerciseViewHolder extends RecyclerView.ViewHolder {
    public ExerciseViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_status_item, parent, false));
    }

    public void bind(Task task, long courseId) {
        bind(task, courseId, null);
    }

    public void bind(Task task, long courseId, ValueConsumer<Task> onTaskClicked) {
        if (task.getTaskType() == 5) {
            bindReportTask(task, courseId, onTaskClicked);
        } else {
            new ViewBinder(itemView)
                    .setText(R.id.exercise_title, task.getTitle())
                    .setText(R.id.question_count, task.getSubTitle());
            TaskActionTextBinder.bindActionText((TextView) itemView.findViewById(R.id.action_text), task);
            itemView.setOnClickListener(view -> {
                ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
                if (onTaskClicked != null) {
                    onTaskClicked.accept(task);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    /**
     * Only results carrying this request code are handled by onActivityResult.
     */
    private static final int REQUEST_CODE_LECTURE_DETAIL = 526;

    private void bindReportTask(final Task task, final long courseId, final ValueConsumer<Task> onTaskClicked) {
        new ViewBinder(itemView)
                .setText(R.id.exercise_title, task.getTitle())
                .setText(R.id.question_count, task.getSubTitle())
                .setText(R.id.action_text, task.getStatus() == Task.STATUS_FINISHED ? "查看报告" : "去完成");
        // The result handler is registered before the task is opened.
        itemView.setOnClickListener(view -> {
            registerResultListener(view.getContext(), task, courseId);
            ExerciseNavigator.openTikuTask(view.getContext(), task);
            if (onTaskClicked != null) {
                onTaskClicked.accept(task);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void registerResultListener(Context context, final Task task, final long courseId) {
        if (task.getTaskType() == 5) {
            // Finished tasks (STATUS_FINISHED) need no result listener.
            if (task.getStatus() == Task.STATUS_FINISHED) {
                return;
            }
            // Nothing is registered when the context does not implement ResultRegistrar. The
            // handler keeps this task and this courseId.
            if (context instanceof ExerciseNavigator.ResultRegistrar) {
                ExerciseNavigator.ResultRegistrar resultRegistrar = (ExerciseNavigator.ResultRegistrar) context;
                resultRegistrar.addHighlight((requestCode, resultCode, data) ->
                        onActivityResult(task, courseId, requestCode, resultCode, data));
            }
        }
    }

    private boolean onActivityResult(final Task task, long courseId, int requestCode, int resultCode, Intent data) {
        // Returns false for any other request code. For this code it returns true whether or not
        // the result succeeded.
        if (REQUEST_CODE_LECTURE_DETAIL != requestCode) {
            return false;
        }
        int en = resultCode;
        // A realResultCode extra overrides the result code. For example, a cancelled result whose
        // realResultCode is RESULT_OK counts as success.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("realResultCode")) {
            en = data.getIntExtra("realResultCode", 0);
        }
        if (en == Activity.RESULT_OK) {
            // The two-argument bind passes no callback, so after this rebind, clicks no longer
            // call onTaskClicked.
            task.setStatus(10);
            bind(task, courseId);
        }
        return true;
    }
}
