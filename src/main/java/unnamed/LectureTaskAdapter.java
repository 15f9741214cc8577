/*
 * Shows a course's lecture tasks, each with a time, a name, a styled status label and a material
 * download link. The adapter fills and clears the list it was constructed with, so that list must
 * be non-null and is changed in place by setTasks and clearTasks. Tapping the status opens the
 * task for the course and is logged.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LectureTaskAdapter extends RecyclerView.Adapter {
    private final long courseId;
    private List<Task> tasks;

    public LectureTaskAdapter(long courseId, List<Task> tasks) {
        this.courseId = courseId;
        this.tasks = tasks;
    }

    public void setTasks(List<Task> tasks) {
        // The list is cleared before copying, unless it is the adapter's own list, which is kept as is.
        if (this.tasks != tasks) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
        }
        notifyDataSetChanged();
    }

    public void clearTasks() {
        this.tasks.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View taskView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_teacher_lecture_item_view, parent, false);
        TextView lectureStatus = taskView.findViewById(R.id.lecture_status);
        // Saves the layout's own typeface and colors on the label under its id before any binding
        // changes them, so the default case can restore them on a recycled view.
        lectureStatus.setTag(R.id.lecture_status, new Object[]{lectureStatus.getTypeface(), lectureStatus.getTextColors()});
        return new RecyclerView.ViewHolder(taskView) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View taskView = holder.itemView;
        ViewGroup.LayoutParams layoutParams = taskView.getLayoutParams();
        // Setting the same params object again requests a new layout for the row.
        taskView.setLayoutParams(layoutParams);
        Task task = tasks.get(position);
        TextView lectureTime = taskView.findViewById(R.id.lecture_time);
        lectureTime.setText(task.getSubTitle());
        TextView lectureName = taskView.findViewById(R.id.lecture_name);
        lectureName.setText(task.getTitle());
        TextView lectureStatus = taskView.findViewById(R.id.lecture_status);
        // The four listed statuses set the typeface and color. Any other status gets the style
        // the layout gave the label.
        switch(task.getStatus()) {
            case Task.STATUS_COMING:
                lectureStatus.setTypeface(Typeface.DEFAULT);
                lectureStatus.setTextColor(taskView.getResources().getColor(R.color.jpb_lecture_action_text_coming));
                break;
            case Task.STATUS_ONGOING:
            // Ongoing and unfinished tasks share the bold style and color.
            case Task.STATUS_UNFINISHED:
                lectureStatus.setTypeface(Typeface.DEFAULT_BOLD);
                lectureStatus.setTextColor(taskView.getResources().getColor(R.color.jpb_lecture_action_text_ongoing));
                break;
            case Task.STATUS_FINISHED:
                lectureStatus.setTypeface(Typeface.DEFAULT);
                lectureStatus.setTextColor(taskView.getResources().getColor(R.color.jpb_lecture_action_text_finished));
                break;
            default:
                Object[] defaultStyle = (Object[]) lectureStatus.getTag(R.id.lecture_status);
                lectureStatus.setTypeface((Typeface) defaultStyle[0]);
                lectureStatus.setTextColor((ColorStateList) defaultStyle[1]);
                break;
        }
        lectureStatus.setText(task.getStatusShowName());
        // A new listener is set on each bind, so a recycled label opens the task now bound to it.
        lectureStatus.setOnClickListener(view -> this.onActionClick(task, view));
        TextView downloadMaterialView = taskView.findViewById(R.id.download_material);
        TaskMaterialBinder.bindTask(task, downloadMaterialView);
        // Logged on every bind, so a row scrolled back into view logs again.
        EventTracker.logEvent(60010026);
    }

    private void onActionClick(Task task, View view) {
        // Passes the adapter's course id with the tapped task; the last argument is null.
        ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
        EventTracker.logEvent(60010050);
        // Reports the click to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
