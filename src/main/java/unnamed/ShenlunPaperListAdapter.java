/*
 * Shows paged Paper items as rows from the paper list layout and passes row actions to the
 * listener. updateExercise lets outside code show a finished or restarted exercise on one paper in
 * place, without reloading the page.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.business.tiku.common.paper.data.PaperExercise;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.paperlist.PaperViewHolder;

public class ShenlunPaperListAdapter extends PagingAdapter {
    /**
     * item视图点击的listener
     */
    private final PaperViewHolder.PaperActionListener listener;

    public ShenlunPaperListAdapter(LoadMoreCallback loadMoreCallback, PaperViewHolder.PaperActionListener listener) {
        super(loadMoreCallback);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPaperViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindPaper((PaperViewHolder) holder, position);
    }

    protected PaperViewHolder createPaperViewHolder(ViewGroup parent, int viewType) {
        return new PaperViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shenlun_paper_list_item, parent, false));
    }

    protected void bindPaper(PaperViewHolder holder, int position) {
        holder.bind((Paper) getItem(position), listener);
    }

    public void updateExercise(long paperId, long exerciseId, boolean finished) {
        // The bound getItemCount() - 1 keeps the final adapter row out of the scan.
        for (int i = 0; i < getItemCount() - 1; i++) {
            Paper paper = (Paper) getItem(i);
            if (paper.getId() != paperId) {
                continue;
            }
            PaperExercise exercise = paper.getExercise();
            // The exercise is rewritten only when it is missing or its submitted state differs; a
            // matching one is left alone and no refresh happens.
            if (exercise == null || exercise.isSubmitted() != finished) {
                if (exercise == null) {
                    exercise = new PaperExercise();
                }
                // Status and finish count are both 1 when finished, else 0; exerciseId replaces
                // any earlier id.
                exercise.setStatus(finished ? 1 : 0);
                exercise.setId(exerciseId);
                exercise.setFinishCount(finished ? 1 : 0);
                paper.setExercise(exercise);
                notifyDataSetChanged();
            }
            // The loop stops at the first paper with this id, whether or not anything changed.
            break;
        }
    }
}
