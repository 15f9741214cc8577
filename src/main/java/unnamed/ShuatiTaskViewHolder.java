/*
 * Inflates the card layout once per holder and resets every field on each bind, so a recycled card
 * keeps nothing from its previous task. The task type picks the card label and whether the live
 * exercise group shows. The status picks the action label. The avatar comes from the task's own
 * teacher or, failing that, the detail's teacher.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.vallenix.android.module.shuatiban.common.Task;

/**
 * A task card of the drill class: the kind of task, its title, subtitle and advice, its teacher,
 * and its state; a tap opens the task (ShuatibanNavigator.openTask).
 */
class ShuatiTaskViewHolder extends RecyclerView.ViewHolder {

    ShuatiTaskViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.stb_task_card_item, parent, false));
    }

    void bind(ShuatiDetail detail, Task task) {
        // Only live drill tasks show the live exercise group, and the material group is hidden for
        // every task.
        boolean live = task.getTaskType() == Task.TYPE_LIVE_SHUATI;
        ViewBinder viewBinder = new ViewBinder(itemView)
                .setText(R.id.card_name, cardName(task.getTaskType()))
                .setText(R.id.task_name, task.getTitle())
                .setText(R.id.task_desc, task.getSubTitle())
                .setText(R.id.hint, task.getSuggest())
                .setText(R.id.action, actionText(task.getStatus()))
                .setVisibility(R.id.action, View.VISIBLE)
                .setVisibility(R.id.live_exercise_group, live ? View.VISIBLE : View.GONE)
                .setVisibility(R.id.live_exercise_material_group, View.GONE);
        // With neither teacher set, null is passed to load, and the circle-cropped default avatar
        // is the placeholder.
        Teacher teacher = task.getTeacher() != null ? task.getTeacher() : detail.getTeacher();
        ImageLoader.with(itemView)
                .load(teacher != null ? teacher.getAvatar() : null)
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                .into((ImageView) viewBinder.findView(R.id.avatar));
        // The listener captures this bind's task, so rebinding the holder replaces it with the new
        // one.
        viewBinder.setOnClickListener(R.id.item, v -> ShuatibanNavigator.openTask(v.getContext(), task));
    }

    /**
     * Unknown task types get an empty label instead of keeping the previous card's text.
     */
    private static String cardName(int taskType) {
        switch (taskType) {
            case Task.TYPE_LIVE_SHUATI:
                return "直播刷题";
            case Task.TYPE_POST_EXERCISE:
                return "课后练习";
            case Task.TYPE_MICRO_LESSON:
                return "微课";
            case Task.TYPE_RAPID_CALC:
                return "速算练习";
            default:
                return "";
        }
    }

    /**
     * Any status other than coming or finished, including unknown values, shows the label that
     * asks the user to do the task.
     */
    private static String actionText(int status) {
        switch (status) {
            case Task.STATUS_COMING:
                return "未开始";
            case Task.STATUS_FINISHED:
                return "已完成";
            default:
                return "去完成";
        }
    }
}
