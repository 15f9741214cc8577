/*
 * Paging adapter for questions. It creates one content view holder per item and binds each with
 * the shared actions bundle, so item events reach those callbacks.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.homepage.question.QuestionContentViewHolder;
import com.vallenix.android.moment.question.data.Question;

public class QuestionContentAdapter extends PagingAdapter {
    private PagingResult<Question> questions;
    private QuestionActions actions;

    public QuestionContentAdapter(PagingAdapter.AdapterConfig config, QuestionActions actions) {
        super(config);
        this.actions = actions;
    }

    @Override
    public void setResult(PagingResult a) {
        super.setResult(a);
        // Keeps its own typed reference to the latest result after the base adapter has taken it.
        questions = a;
    }

    protected QuestionContentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new QuestionContentViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int postion) {
        // The cast holds because createItemViewHolder only builds QuestionContentViewHolder.
        bindViewHolder((QuestionContentViewHolder) viewHolder, postion);
    }

    protected void bindViewHolder(QuestionContentViewHolder viewHolder, int postion) {
        // Reads the item through the base adapter's getItem and casts it to Question.
        viewHolder.bind((Question) getItem(postion), actions);
    }
}
