/*
 * Paging list adapter that shows exercises, creating one history view holder type and binding each
 * item with a shared listener.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.uni.feature.exercise.history.fragment.ExerciseHistoryViewHolder;

public class ExerciseHistoryAdapter extends PagingAdapter<Exercise, ExerciseHistoryViewHolder> {

    /**
     * One listener is passed to every bound holder.
     */
    private ExerciseHistoryViewHolder.Listener listener;

    public ExerciseHistoryAdapter(AdapterConfig adapterConfig,
                                  ExerciseHistoryViewHolder.Listener listener) {
        super(adapterConfig);
        this.listener = listener;
    }

    @Override
    protected ExerciseHistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder.
        return new ExerciseHistoryViewHolder(parent);
    }

    @Override
    protected void bindItem(ExerciseHistoryViewHolder holder, int position) {
        Exercise exercise = getItem(position);
        holder.bind(exercise, listener);
    }
}
