/*
 * Places a scroll view holding a vertical list into the container, then rebuilds that list from
 * the view model's LiveData. Each data value clears the list and adds the optional content line,
 * then one clickable row per status. A failure value replaces everything with a single error line.
 * Both observers follow the activity's lifecycle, and each render call builds its own list.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallenix.android.training_camp.task.TaskCombineData;
import com.vallenix.android.training_camp.task.TaskStatus;

import java.util.List;

/**
 * The training camp's task page (TasksActivity): the camp's words, then one row per extreme task
 * stage with its state and its tasks (a tick before each one done). Tapping a stage hands it to the
 * screen's listener.
 */
public class TaskPageHelper {

    public interface OnStatusSelected {
        Void onSelected(TaskStatus status);
    }

    /**
     * Indexed by TaskStatus.getStatus(), so the order must match the state codes 0 to 3.
     */
    private static final int[] STATE_TEXTS = {
            R.string.camp_task_status_locked,
            R.string.camp_task_status_underway,
            R.string.camp_task_status_done,
            R.string.camp_task_status_achieved,
    };

    public static void render(AppCompatActivity activity, TasksViewModel viewModel, ViewGroup container,
                              OnStatusSelected listener) {
        ScrollView scroll = new ScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        container.addView(scroll);

        viewModel.getData().observe(activity, data -> show(list, data, listener));
        viewModel.getFailed().observe(activity, failed -> {
            // Comparing through Boolean.TRUE tolerates a null value, and false leaves whatever
            // rows are already shown.
            if (Boolean.TRUE.equals(failed)) {
                list.removeAllViews();
                list.addView(text(list, activity.getString(R.string.camp_task_load_failed)));
            }
        });
    }

    private static void show(LinearLayout list, TaskCombineData data, OnStatusSelected listener) {
        // Clearing first keeps rows from an earlier value, or the error line, from piling up.
        list.removeAllViews();
        if (data.getContent() != null) {
            list.addView(text(list, data.getContent()));
        }
        List<TaskStatus> statuses = data.getTaskStatuses();
        // With no statuses, only the content line, if any, remains.
        if (statuses == null) {
            return;
        }
        for (TaskStatus status : statuses) {
            StringBuilder sb = new StringBuilder();
            sb.append(status.getName() == null ? "" : status.getName());
            int state = status.getStatus();
            // A state outside the table adds no label: 2 appends " · " and the done text, while 4
            // or -1 shows the name alone.
            if (state >= 0 && state < STATE_TEXTS.length) {
                sb.append(" · ").append(list.getContext().getString(STATE_TEXTS[state]));
            }
            if (status.getExtremeAchievement() != null
                    && status.getExtremeAchievement().getExtremeDetailTaskList() != null) {
                for (TaskStatus.TaskAchievementItem item : status.getExtremeAchievement().getExtremeDetailTaskList()) {
                    sb.append('\n').append(item.isDone() ? "\u2713 " : "\u25cb ").append(item.getName() == null ? "" : item.getName());
                }
            }
            TextView row = text(list, sb.toString());
            // Each lambda captures its own loop's status, so a tap reports the stage of that row.
            row.setOnClickListener(v -> listener.onSelected(status));
            list.addView(row);
        }
    }

    private static TextView text(LinearLayout parent, String text) {
        TextView view = new TextView(parent.getContext());
        // 16 dp converted to pixels: at density 2 this gives 32 px at the sides and 16 px above
        // and below.
        int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setText(text);
        return view;
    }
}
