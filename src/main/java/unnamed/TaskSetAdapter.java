/*
 * Shows a task set as a header row at position 0 followed by one row per sub-task, each routed by
 * its task type to an episode, exercise, material or generic holder. updateDetail replaces the
 * whole list from a TaskSetDetail and must be called before any row can bind, since the header
 * reads that detail. Before the swap, episode watch state is copied from the previous detail so a
 * refresh keeps it.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.module.jingpinban.tasks.task_set.TaskSetDetail;
import com.vallenix.android.module.jingpinban.tasks.viewholder.TaskGroupHeadViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TaskSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Task> tasks = new ArrayList<>();
    private TaskSetDetail taskSetDetail;
    private long taskSetId;
    private int headerType;

    public TaskSetAdapter(long taskSetId, int headerType) {
        this.taskSetId = taskSetId;
        this.headerType = headerType;
    }

    public void updateDetail(TaskSetDetail taskSetDetail) {
        // Must run before the field is overwritten, because it compares the new detail with the
        // previous one.
        copyEpisodeWatch(taskSetDetail);
        this.taskSetDetail = taskSetDetail;
        tasks.clear();
        tasks.addAll(taskSetDetail.getSubTasks());
        notifyDataSetChanged();
    }

    private void copyEpisodeWatch(TaskSetDetail taskSetDetail) {
        if (this.taskSetDetail != null && CollectionUtils.isNotEmpty(this.taskSetDetail.getSubTasks())
                && taskSetDetail != null && CollectionUtils.isNotEmpty(taskSetDetail.getSubTasks())) {
            List<Task> subTasks = taskSetDetail.getSubTasks();
            List<Task> originSubTasks = this.taskSetDetail.getSubTasks();
            // Tasks are paired by index over the shorter list; e.g. old [episode, exercise] and
            // new [episode, material] copies watch state only at index 0, where both types match
            // and it is an episode.
            for (int i = 0; i < subTasks.size() && i < originSubTasks.size(); i++) {
                Task task = subTasks.get(i);
                Task originTask = originSubTasks.get(i);
                if (task.getTaskType() == originTask.getTaskType() && task.isEpisodeTask()) {
                    Task.EpisodeTask episodeTask = ((Task.EpisodeTask) task.getTaskInfo());
                    Task.EpisodeTask originEpisodeTask = ((Task.EpisodeTask) originTask.getTaskInfo());
                    // Either side lacking task info or an episode skips the copy for that index.
                    if (episodeTask != null && originEpisodeTask != null &&
                            episodeTask.getEpisode() != null && originEpisodeTask.getEpisode() != null) {
                        episodeTask.getEpisode().setEpisodeWatch(originEpisodeTask.getEpisode().getEpisodeWatch());
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 9:
            case 6:
                return new EpisodeViewHolder(parent);
            case 11:
            case 16:
            case 19:
                return new ExerciseViewHolder(parent);
            case 90005:
            case 4:
            case 5:
                return new ExerciseViewHolder(parent);
            case 10001:
                return new TaskGroupHeadViewHolder(parent);
            case 7:
                return new MaterialViewHolder(parent);
            default:
                return new SimpleTaskViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header; its type 10001 maps to TaskGroupHeadViewHolder.
        if (position == 0) {
            ((TaskGroupHeadViewHolder) holder).bindTaskHeader(headerType, taskSetDetail.getTypeName(), taskSetDetail.getTitle());
            return;
        }
        // 卡片间的间距
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The first task row sits flush under the header, and later rows are pulled up 15dp so
        // cards overlap.
        marginLayoutParams.topMargin = position == 1 ? 0 : -DensityUtils.dp(15);
        holder.itemView.setLayoutParams(marginLayoutParams);

        int taskType = getItemViewType(position);
        // Row positions are offset by one for the header, so position 1 shows the first task.
        Task task = tasks.get(position - 1);
        switch (taskType) {
            case 1:
            case 9:
            case 6:
                ((EpisodeViewHolder) holder).bind(task);
                break;
            case 11:
            case 16:
            case 19:
                ((ExerciseViewHolder) holder).bind(task, taskSetId);
                break;
            case 90005:
            case 4:
            case 5:
                ((ExerciseViewHolder) holder).bind(task, taskSetId);
                break;
            case 7:
                ((MaterialViewHolder) holder).bind(task);
                break;
            default:
                ((SimpleTaskViewHolder) holder).bind(task, taskSetId);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty task list shows nothing, not even the header; otherwise there is one extra row,
        // e.g. 4 tasks give 5.
        return ListUtils.isEmpty(tasks) ? 0 : tasks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 10001 : tasks.get(position - 1).getTaskType();
    }
}
