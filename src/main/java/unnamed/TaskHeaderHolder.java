/*
 * Inflates a task's header row and fills its title, step progress and expand arrow from a task
 * summary and the expanded flag the adapter passes in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.data.TrainingTaskSummary;

public class TaskHeaderHolder extends RecyclerView.ViewHolder {
    public TaskHeaderHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.article_training_home_task_header, parent, false));
    }

    /**
     * @param task 任务
     * @param expanded 任务是否被展开
     */
    public void bind(TrainingTaskSummary task, boolean expanded) {
        // Progress shows finished over total steps; for example, 3 of 5 steps done shows 3/5.
        // Expanded rows show the collapse arrow and collapsed rows the expand arrow.
        new ViewBinder(itemView)
                .setText(R.id.task_title, (CharSequence) task.getTaskTitle())
                // 步骤进度
                .setText(R.id.task_progress, String.format("%s/%s", task.getFinishCount(), task.getStepCount()))
                // 展开图标
                .setImageResource(R.id.expand_arrow, expanded ? R.drawable.expandable_cardview_arrow_collapse : R.drawable.expandable_cardview_arrow_expand);
    }
}
