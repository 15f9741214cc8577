/*
 * Shows paged ShenlunQuestion rows and remembers which are expanded by question id, so that state
 * comes back when a row is rebound after recycling. Holders report expand changes and clicks to
 * this adapter through ItemListener, and clicks go on to the callback. updateQuestion patches one
 * question's exercise id and status in place.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

public class ShenlunQuestionListAdapter extends PagingAdapter implements ShenlunQuestionViewHolder.ItemListener {

    private final Callback2<ShenlunQuestion, ShenlunQuestion> callback;
    /**
     * Ids of expanded questions, kept for as long as this adapter lives.
     */
    private Set<Long> selectedIds;

    public ShenlunQuestionListAdapter(LoadMoreCallback loadMoreCallback, Callback2<ShenlunQuestion, ShenlunQuestion> callback) {
        super(loadMoreCallback);
        selectedIds = new HashSet<>();
        this.callback = callback;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindQuestion((ShenlunQuestionViewHolder) holder, position);
    }

    protected ShenlunQuestionViewHolder createQuestionViewHolder(ViewGroup parent, int viewType) {
        return new ShenlunQuestionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shenlun_question_list_item, parent, false), this);
    }

    protected void bindQuestion(ShenlunQuestionViewHolder holder, int position) {
        ShenlunQuestion question = (ShenlunQuestion) getItem(position);
        // The holder gets whether this question's id is in the expanded set.
        holder.bind(question, selectedIds.contains(question.getQuestionId()));
    }

    @Override
    public void onQuestionExpand(ShenlunQuestion question, boolean selected) {
        if (selected) {
            // Adding an id already present and removing one that is absent both leave the set
            // unchanged.
            selectedIds.add(question.getQuestionId());
        } else {
            selectedIds.remove(question.getQuestionId());
        }
    }

    @Override
    public void onQuestionClick(ShenlunQuestion question) {
        callback.apply(question);
    }

    public void updateQuestion(long questionId, long exerciseId, boolean finished) {
        // The bound getItemCount() - 1 keeps the final adapter row out of the scan.
        for (int i = 0; i < getItemCount() - 1; i++) {
            ShenlunQuestion question = (ShenlunQuestion) getItem(i);
            if (question.getQuestionId() != questionId) {
                continue;
            }
            if (question.getExerciseId() != exerciseId) {
                question.setExerciseId(exerciseId);
            }
            // Status is 1 for finished and 0 for unfinished.
            if (question.getStatus() != (finished ? 1 : 0)) {
                question.setStatus(finished ? 1 : 0);
            }
            // Refreshes after a match even when neither field changed, then stops at that first
            // match.
            notifyDataSetChanged();
            break;
        }
    }
}
