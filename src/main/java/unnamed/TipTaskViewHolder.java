/*
 * Fills a default task row with title, subtitle, material link and action label. A tip line is
 * added only when the task has a special hint. One event is logged when the hint is shown, and
 * another when a row with a hint is clicked.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TipTaskViewHolder extends RecyclerView.ViewHolder {

    public TipTaskViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_detail_list_default_item, parent, false));
    }

    void bind(Task task, long courseId) {
        itemView.setOnClickListener(view -> {
            ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
            // The hint is checked when the click happens, and this event is logged only for rows
            // that have a hint.
            if (!TextUtils.isEmpty(task.getSpecialHint())) {
                EventTracker.logEvent(60010097L);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ((TextView) itemView.findViewById(R.id.service_title)).setText(task.getTitle());
        ((TextView) itemView.findViewById(R.id.service_time)).setText(task.getSubTitle());
        TaskMaterialBinder.bindTask(task, ((TextView) itemView.findViewById(R.id.download_material)));
        TextView tip = itemView.findViewById(R.id.tip);
        if (!TextUtils.isEmpty(task.getSpecialHint())) {
            tip.setText(task.getSpecialHint());
            tip.setVisibility(View.VISIBLE);
            // Logged on every bind that shows the hint, so rebinding the same row logs it again.
            EventTracker.logEvent(60010096L);
        } else {
            tip.setVisibility(View.GONE);
        }
        // Action label visibility and colour come from TaskActionTextBinder.
        TaskActionTextBinder.bindActionText(itemView.findViewById(R.id.action_text), task);
    }
}
