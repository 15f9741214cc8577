/*
 * A paging adapter for phrases. Rows are created with one holder type and bound with the item at
 * their position and a listener shared by every row.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.im.chat.phrase.Phrase;
import com.vallenix.android.im.chat.phrase.list.PhraseListItemViewHolder;

public class PhraseListAdapter extends PagingAdapter<Phrase, PhraseListItemViewHolder> {
    private PagingResult<Phrase> result;
    private PhraseListItemViewHolder.Listener itemListener;

    public PhraseListAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, PhraseListItemViewHolder.Listener itemListener) {
        super(loadMoreCallback);
        this.itemListener = itemListener;
    }

    /**
     * Passes the result to the base paging adapter and also keeps its own reference.
     */
    @Override
    public void setResult(PagingResult result) {
        super.setResult(result);
        this.result = result;
    }

    @Override
    protected PhraseListItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        return new PhraseListItemViewHolder(parent);
    }

    @Override
    protected void bindItem(PhraseListItemViewHolder holder, int position) {
        holder.bind(getItem(position), itemListener);
    }
}
