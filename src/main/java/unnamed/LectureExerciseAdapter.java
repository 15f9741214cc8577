/*
 * Renders the list from ExercisePager: items carrying a finish-status title are drawn as header
 * rows, and the rest become exercise rows with title, subtitle and a status label. Tapping an
 * exercise row starts it through LectureExerciseUtils and records the click with the analytics
 * helper. getItemViewType leaves the last adapter position to the superclass and classifies every
 * earlier position from its item.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.R;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LectureExerciseAdapter extends PagingAdapter<LectureExercise, RecyclerView.ViewHolder> {
    /**
     * Both values are returned only for positions before the last; any other view type from the
     * superclass gets an empty View in createItemViewHolder.
     */
    private static final int VIEW_TYPE_HEADER = 10001;
    private static final int VIEW_TYPE_ITEM = 10002;
    private String prefix;

    public LectureExerciseAdapter(String prefix, PagingAdapter.LoadMoreCallback callback) {
        super(callback);
        this.prefix = prefix;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ke_lecture_exercise_title_item, parent, false)) {
                };
            case VIEW_TYPE_ITEM:
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ke_lecture_exercise_item, parent, false)) {
                };
            default:
                // This empty View matches no type case in bindItem, so nothing is bound to it
                // there.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // A binder is created for each bind over the holder's root view, so no state carries over
        // between rows.
        ViewBinder viewBinder = new ViewBinder(holder.itemView);
        LectureExercise exercise = getItem(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                viewBinder.setText(R.id.finish_status, exercise.getFinishStatusTitle());
                break;
            case VIEW_TYPE_ITEM:
                // STATUS_FINISHED gets a grey, normal-weight label. Every other status gets a blue, bold
                // call to action.
                boolean finished = exercise.getStatus() == LectureExercise.STATUS_FINISHED;
                viewBinder.setText(R.id.exercise_title, exercise.getTitle())
                        .setText(R.id.exercise_subtitle, LectureExerciseUtils.getExerciseSubtitle(exercise))
                        .setText(R.id.exercise_status, finished ? "已完成" : "去完成")
                        .setTextColor(R.id.exercise_status, finished ? 0xFFCFD6E1 : 0xFF3C7CFC)
                        .setTypeface(R.id.exercise_status, finished ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
                // The listener is replaced on every bind, so a recycled view always opens the
                // exercise now at its position.
                holder.itemView.setOnClickListener(v -> onExerciseClick(exercise, v));
                break;
        }
    }

    private void onExerciseClick(LectureExercise exercise, View v) {
        LectureExerciseUtils.startExercise(v.getContext(), prefix, exercise);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions before getItemCount() - 1 are read with getItem. With 21 positions, 0 to
        // 19 are classified here and position 20 uses the superclass type.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        return getItem(position).getFinishStatusTitle() != null ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }
}
