/*
 * Shows pages of questions in a paging list, creating a QuestionViewHolder for every view type.
 * Each item is bound with the shared answer listener and a flag for whether its id is in the
 * checked set. The adapter owns that set and hands it out through getCheckedIds.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.uni.feature.question.list.data.Question;
import com.vallenix.android.uni.feature.question.list.fragment.QuestionViewHolder;

import java.util.HashSet;
import java.util.Set;

public class QuestionListAdapter3 extends PagingAdapter {

    private QuestionViewHolder.ItemListener answerListener;
    /**
     * Callers change this set through getCheckedIds, and the adapter reads it only at bind time,
     * so rows already on screen keep their old checked state until they are bound again.
     */
    private Set<Integer> checkedIds = new HashSet<>();

    public QuestionListAdapter3(PagingAdapter.LoadMoreCallback loadMore, QuestionViewHolder.ItemListener answerListener) {
        super(loadMore);
        this.answerListener = answerListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newQuestionViewHolder(parent, viewType);
    }

    protected QuestionViewHolder newQuestionViewHolder(ViewGroup parent, int viewType) {
        return new QuestionViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder h, int position) {
        bindQuestionViewHolder((QuestionViewHolder) h, position);
    }

    protected void bindQuestionViewHolder(QuestionViewHolder h, int position) {
        Question question = (Question) getItem(position);
        // A null item is skipped, and the holder keeps whatever it showed before.
        if(question != null){
            h.bind(question, answerListener, checkedIds.contains(question.getQuestionId()));
        }
    }

    public Set<Integer> getCheckedIds() {
        return checkedIds;
    }
}
