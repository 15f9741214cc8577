/*
 * A PagingAdapter whose items are LessonData rows. createItemViewHolder inflates one row layout
 * into a bare holder, and bindItem fills in the lesson's time range. bindItem also routes the
 * playback and questions taps to Callback. Loading more is handled by the LoadMoreCallback given
 * to the superclass.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.gridroom.drill.LessonData;

/**
 * Rows of a study room's past lessons: the lesson's time, and its playback and questions buttons.
 */
public class QuestionListPresenter extends PagingAdapter<Object, RecyclerView.ViewHolder> {

    public interface Callback {
        void onPlayback(LessonData lesson);

        void onQuestions(LessonData lesson);
    }

    private final Callback callback;

    public QuestionListPresenter(LoadMoreCallback loadMoreCallback, Callback callback) {
        super(loadMoreCallback);
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zixi_history_lesson_item, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Items are typed Object in the adapter, so each is cast here; an item that is not a
        // LessonData throws ClassCastException.
        LessonData lesson = (LessonData) getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.lesson_time)).setText(
                ZixiTimeFormatter.formatDateTimeRange(lesson.getClassStartTime(), lesson.getClassEndTime()));
        // Listeners are set again on each bind, so a recycled row reports the lesson it now shows.
        holder.itemView.findViewById(R.id.lesson_playback).setOnClickListener(v -> callback.onPlayback(lesson));
        holder.itemView.findViewById(R.id.lesson_questions).setOnClickListener(v -> callback.onQuestions(lesson));
    }
}
