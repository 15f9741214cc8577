/*
 * Fills a default task row with title, subtitle and material link, and makes the whole row open
 * the task through the navigator.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SimpleTaskViewHolder extends RecyclerView.ViewHolder {

    public SimpleTaskViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_default_item, parent, false));
    }

    public void bind(Task task, long courseId) {
        bind(task, courseId, null);
    }

    public void bind(Task task, long courseId, ValueConsumer<Task> onTaskClicked) {
        // On click the task opens before the optional callback runs, and the click is recorded
        // last.
        itemView.setOnClickListener(view -> {
            ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
            if (onTaskClicked != null) {
                onTaskClicked.accept(task);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ((TextView) itemView.findViewById(R.id.service_title)).setText(task.getTitle());
        ((TextView) itemView.findViewById(R.id.service_time)).setText(task.getSubTitle());
        // The download label is set by TaskMaterialBinder from the task itself.
        TaskMaterialBinder.bindTask(task, ((TextView) itemView.findViewById(R.id.download_material)));
    }
}
