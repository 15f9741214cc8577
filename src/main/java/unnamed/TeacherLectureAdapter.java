/*
 * Pages a teacher's lectures into rows that show time, name and a status label. The label's
 * typeface and colour follow the task status. Each row holder is created plain, and the label's
 * layout style is saved on the label itself so bindItem can restore it for statuses it does not
 * style. Tapping the status opens the task and logs an event. The base class binds the load-more
 * footer, which is then collapsed to zero height.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.paging.LoadState;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TeacherLectureAdapter extends PagingAdapter<Task, RecyclerView.ViewHolder> {

    /**
     * Passed to openTask for every tapped lecture.
     */
    private final long courseId;

    public TeacherLectureAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, long courseId) {
        super(loadMoreCallback);
        this.courseId = courseId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_teacher_lecture_item_view,
                parent, false);
        TextView statusView = itemView.findViewById(R.id.lecture_status);
        // Saves the layout's typeface and colour list under this id as a two-item array. The
        // default branch below reads them back in the same order.
        statusView.setTag(R.id.lecture_status, new Object[]{statusView.getTypeface(), statusView.getTextColors()});
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        final View itemView = viewHolder.itemView;
        // re-apply the layout params to request a new layout
        itemView.setLayoutParams(itemView.getLayoutParams());
        Task task = getItem(position);
        ((TextView) itemView.findViewById(R.id.lecture_time)).setText(task.getSubTitle());
        ((TextView) itemView.findViewById(R.id.lecture_name)).setText(task.getTitle());
        TextView statusView = itemView.findViewById(R.id.lecture_status);
        // The listed statuses each set typeface and colour. Any other status gets the style
        // the layout gave the label.
        switch (task.getStatus()) {
            case Task.STATUS_COMING:
                statusView.setTypeface(Typeface.DEFAULT);
                statusView.setTextColor(itemView.getResources().getColor(R.color.jpb_lecture_action_text_coming));
                break;
            // Ongoing and unfinished share the bold style.
            case Task.STATUS_ONGOING:
            case Task.STATUS_UNFINISHED:
                statusView.setTypeface(Typeface.DEFAULT_BOLD);
                statusView.setTextColor(itemView.getResources().getColor(R.color.jpb_lecture_action_text_ongoing));
                break;
            case Task.STATUS_FINISHED:
                statusView.setTypeface(Typeface.DEFAULT);
                statusView.setTextColor(itemView.getResources().getColor(R.color.jpb_lecture_action_text_finished));
                break;
            default:
                // Restores the saved style, so a recycled view does not keep a style set for
                // another status.
                Object[] defaultStyle = (Object[]) statusView.getTag(R.id.lecture_status);
                statusView.setTypeface((Typeface) defaultStyle[0]);
                statusView.setTextColor((ColorStateList) defaultStyle[1]);
                break;
        }
        statusView.setText(task.getStatusShowName());
        // Only the status label is clickable here, not the whole row.
        statusView.setOnClickListener(view -> {
            ExerciseNavigator.openTask(view.getContext(), courseId, task, null);
            EventTracker.logEvent(60010078L);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        TaskMaterialBinder.bindTask(task, ((TextView) itemView.findViewById(R.id.download_material)));
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder viewHolder, int position, LoadState loadState) {
        super.bindLoadMore(viewHolder, position, loadState);
        // After the base class binds the footer, its height is set to 0 so it takes no space. A
        // view without layout params is left as it is.
        if (viewHolder.itemView.getLayoutParams() != null) {
            viewHolder.itemView.getLayoutParams().height = 0;
            viewHolder.itemView.setLayoutParams(viewHolder.itemView.getLayoutParams());
        }
    }
}
