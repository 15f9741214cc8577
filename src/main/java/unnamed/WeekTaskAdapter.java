/*
 * Shows a week's tasks as overlapping cards, each with the teacher's avatar, a title, a time and a
 * status action. The adapter fills and clears the list given to its constructor, so that list must
 * be non-null and is changed in place. Tapping the action opens the task for the course and is
 * logged.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class WeekTaskAdapter extends RecyclerView.Adapter {
    private final long courseId;
    private List<Task> tasks;

    public WeekTaskAdapter(long courseId, List<Task> tasks) {
        this.courseId = courseId;
        this.tasks = tasks;
    }

    public void setTasks(List<Task> tasks) {
        // Passing the held list itself skips the copy, since clearing it first would leave it
        // empty.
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
        View taskView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_calendar_week_task_item_view, parent, false);
        return new RecyclerView.ViewHolder(taskView) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Task task = tasks.get(position);
        View taskView = holder.itemView;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) taskView.getLayoutParams();
        // Rows after the first get a negative 15dp top margin, so each overlaps the row above by
        // 15dp. The first row gets 0, which also resets a recycled view. The params are changed in
        // place.
        layoutParams.topMargin = -DensityUtils2.dpToPx(position == 0 ? 0.0F : 15.0F);
        ImageView teacherAvatar = taskView.findViewById(R.id.teacher_avatar);
        // Stays empty when the task or its teacher is missing.
        String teacherAvatarUrl = "";
        if (task != null && task.getTeacher() != null) {
            // Asks for an avatar URL sized 35dp by 35dp, converted to pixels.
            teacherAvatarUrl = task.getTeacher().getAvatarUrl(
                    DensityUtils2.dpToPx(35.0F),
                    DensityUtils2.dpToPx(35.0F)
            );
        }
        // The avatar is cropped to a circle, with a default image as the placeholder.
        ImageLoader.with(taskView)
                .load(teacherAvatarUrl)
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                .into(teacherAvatar);
        TextView taskTitle = taskView.findViewById(R.id.task_title);
        taskTitle.setText(task.getTitle());
        TextView taskTime = taskView.findViewById(R.id.task_time);
        taskTime.setText(task.getSubTitle());
        TextView statusAction = taskView.findViewById(R.id.status_action);
        // Only the four listed statuses restyle the action. Other statuses keep the gravity,
        // background and color of the recycled view.
        switch(task.getStatus()) {
            // Ongoing and unfinished tasks share the centered text and active background, while
            // finished tasks are right-aligned on white.
            case Task.STATUS_ONGOING:
            case Task.STATUS_UNFINISHED:
                statusAction.setGravity(Gravity.CENTER);
                statusAction.setBackgroundResource(R.drawable.jpb_calendar_week_task_action_bg_active);
                statusAction.setTextColor(taskView.getResources().getColor(R.color.jpb_calendar_week_action_text_ongoing));
                break;
            case Task.STATUS_FINISHED:
                statusAction.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                statusAction.setBackgroundColor(taskView.getResources().getColor(R.color.white_default));
                statusAction.setTextColor(taskView.getResources().getColor(R.color.jpb_calendar_week_action_text_finished));
                break;
            case Task.STATUS_COMING:
                statusAction.setGravity(Gravity.CENTER);
                statusAction.setBackgroundResource(R.drawable.jpb_calendar_week_task_action_bg_coming);
                statusAction.setTextColor(taskView.getResources().getColor(R.color.jpb_calendar_week_action_text_coming));
                break;
        }
        statusAction.setText(task.getStatusShowName());
        // This runs after the switch, so an empty status name removes whatever background the
        // switch set.
        if (TextUtils.isEmpty(task.getStatusShowName())) {
            statusAction.setBackground(null);
        }
        // A new listener on each bind ties a recycled view to its current task.
        statusAction.setOnClickListener(view -> this.onActionClick(task, view));
        // Logged on every bind, including rebinds while scrolling.
        EventTracker.logEvent(60010023);
    }

    private void onActionClick(Task task, View view) {
        // Opens the task with the adapter's course id and a null last argument, then logs the
        // event and reports the click to analytics.
        ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
        EventTracker.logEvent(60010049);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
