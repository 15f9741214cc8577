/*
 * Shows plan tasks as grid cells, each with its order number colored by the task's state. A click
 * moves the selection from the first selected task to the clicked one, refreshes both cells, and
 * reports the new task to onTaskSelected. The task list is the caller's own list, and setSelected
 * changes it in place.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PlanTaskAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PlanTask> tasks;
    private final ValueConsumer<PlanTask> onTaskSelected;

    public PlanTaskAdapter2(List<PlanTask> tasks, ValueConsumer<PlanTask> onTaskSelected) {
        this.tasks = tasks;
        this.onTaskSelected = onTaskSelected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.o2o_lecture_plan_item, parent, false);

        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PlanTask task = tasks.get(position);

        new ViewBinder(holder.itemView)
                .setText(R.id.name, task.getTitle())
                .setVisibility(R.id.name, View.GONE)
                .setText(R.id.order, String.valueOf(task.getIndex()));

        RoundCornerButton v = holder.itemView.findViewById(R.id.order);
        Resources resources = holder.itemView.getResources();
        // Selected styling wins over focus. Unfocused tasks of type 5 get the lecture color as
        // text on a clear background.
        if (task.isSelected()) {
            v.withBackgroundColor(resources.getColor(R.color.o2o_lecture_color));
            v.setTextColor(Color.WHITE);
        } else if (task.isFocus()) {
            v.withBackgroundColor(resources.getColor(R.color.fb_black));
            v.setTextColor(Color.WHITE);
        } else {
            v.withBackgroundColor(Color.TRANSPARENT);
            v.setTextColor(resources.getColor(task.getType() == 5 ? R.color.o2o_lecture_color : R.color.fb_black));
        }

        // The listener captures the task and position from this binding.
        holder.itemView.setOnClickListener(
                v1 -> onItemClick(task, position, v1));
    }

    private void onItemClick(PlanTask task, int position, View v) {
        // With no callback, or when the task is already selected, only the click is tracked and
        // the selection stays the same.
        if (onTaskSelected == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (task.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // If no task is selected, clicked stays 0 and task 0 is cleared. For example, with task 3
        // selected and task 5 clicked, task 3 is cleared, task 5 is set, and cells 3 and 5 are
        // rebound.
        int clicked = 0;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isSelected()) {
                clicked = i;
                break;
            }
        }
        tasks.get(clicked).setSelected(false);
        task.setSelected(true);
        notifyItemChanged(clicked);
        notifyItemChanged(position);
        onTaskSelected.accept(task);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

}
