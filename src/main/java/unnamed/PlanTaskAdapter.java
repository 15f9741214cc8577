/*
 * Shows plan tasks as numbered cells and keeps a single selection by flipping the selected flags
 * on the task objects in the list it was given, so the caller's list sees the change. A click
 * redraws the previously and newly selected cells and reports the new task to the callback.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PlanTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<PlanTask> tasks;
    private final ValueConsumer<PlanTask> onSelectCallback;

    public PlanTaskAdapter(List<PlanTask> tasks, ValueConsumer<PlanTask> onSelectCallback) {
        this.tasks = tasks;
        this.onSelectCallback = onSelectCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.o2o_lecture_plan_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used, and views are looked up
        // again on every bind.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlanTask task = tasks.get(position);
        ViewBinder viewBinder = new ViewBinder(holder.itemView);
        // The title is set and then hidden, so only the order number shows.
        viewBinder
                .setText(R.id.name, task.getTitle())
                .setVisibility(R.id.name, View.GONE)
                .setText(R.id.order, String.valueOf(task.getIndex()));

        RoundCornerButton order = (RoundCornerButton) holder.itemView.findViewById(R.id.order);
        Resources resources = holder.itemView.getResources();
        if (task.isSelected()) {
            order.withBackgroundColor(resources.getColor(R.color.o2o_lecture_color));
            order.setTextColor(Color.WHITE);
        } else if (task.isFocus()) {
            order.withBackgroundColor(resources.getColor(R.color.fb_black));
            order.setTextColor(Color.WHITE);
        } else {
            order.withBackgroundColor(Color.TRANSPARENT);
            // Cells that are neither selected nor focused use the lecture colour for type 5 tasks
            // and black for all others.
            order.setTextColor(resources.getColor(task.getType() != 5 ? R.color.fb_black : R.color.o2o_lecture_color));
        }
        holder.itemView.setOnClickListener(view -> onItemClicked(task, position, view));
    }


    private void onItemClicked(PlanTask task, int position, View view) {
        if (onSelectCallback == null) {
            // Every path ends with the click tracking call, including clicks ignored because there
            // is no callback or the task is already selected.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (task.isSelected()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Falls back to index 0 when no task is flagged, so in that case the first task is
        // cleared.
        int oldSelectedIndex = 0;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).isSelected()) {
                oldSelectedIndex = i;
                break;
            }
        }
        tasks.get(oldSelectedIndex).setSelected(false);
        task.setSelected(true);

        // Both rows are refreshed. With the selection at 2 and a click on 5, rows 2 and 5 are
        // redrawn, using the position captured when the listener was bound.
        notifyItemChanged(oldSelectedIndex);
        notifyItemChanged(position);

        onSelectCallback.accept(task);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
