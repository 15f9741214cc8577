/*
 * Renders the task list as one header row at position 0 followed by one row per task of the
 * current LeadStudyTask. Position 0 gets view type 111 and becomes a TitleViewHolder showing
 * finished/total counts. Every other position maps to task index position - 1. setLeadStudyTask
 * swaps the model and redraws all rows; with no model or no tasks only the header is shown.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.LeadStudyTask;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;

import java.util.Locale;

public class LeadStudyTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ValueConsumer<Task> onTaskClick;
    private LeadStudyTask leadStudyTask;

    public LeadStudyTaskListAdapter(ValueConsumer<Task> onTaskClick) {
        this.onTaskClick = onTaskClick;
    }

    /**
     * Replaces the whole model and redraws every row, because both the item count and the header
     * counts can change.
     */
    public void setLeadStudyTask(LeadStudyTask leadStudyTask) {
        this.leadStudyTask = leadStudyTask;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 111 is the header type that getItemViewType returns for position 0; any other type
        // builds a task row.
        if (viewType == 111) {
            return new TitleViewHolder(parent);
        }
        return new TaskViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bindTaskCount(leadStudyTask);
        } else if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bind(leadStudyTask.getTasks().get(position - 1), position == 1, onTaskClick);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // 头部标题
            return 111;
        }
        // Task rows keep the adapter's default view type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils2.isEmpty(leadStudyTask) || CollectionUtils2.isEmpty(leadStudyTask.getTasks())) {
            // 头部标题
            return 1;
        }
        // Example: 3 tasks give 4 items, with the header at 0 and tasks at 1 to 3.
        return leadStudyTask.getTasks().size() + 1;
    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(ViewGroup parent) {
            super(ListTitleViews.createListTitle(parent, R.string.kaoyan_leadstudy_list_title_curr_task, R.drawable.kaoyan_leadstudy_title_icon_curr_task));
        }

        public void bindTaskCount(LeadStudyTask leadStudyTask) {
            int finishCnt = 0;
            int totalCnt = 0;
            if (CollectionUtils2.isNotEmpty(leadStudyTask)) {
                // Missing counts show as 0: a null model reads "(0/0)", and 2 finished of 5 reads
                // "(2/5)".
                finishCnt = CollectionUtils2.isEmpty(leadStudyTask.getFinishedTaskCnt()) ? 0 : leadStudyTask.getFinishedTaskCnt();
                totalCnt = CollectionUtils2.isEmpty(leadStudyTask.getTaskCnt()) ? 0 : leadStudyTask.getTaskCnt();
            }
            new ViewBinder(itemView)
                    .setVisible(R.id.sub_title, true)
                    .setText(R.id.sub_title, String.format(Locale.getDefault(), "(%d/%d)", finishCnt, totalCnt));
        }
    }
}
