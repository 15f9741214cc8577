/*
 * Shows friend search results in a paging list. The two hooks that PagingAdapter calls are routed
 * to typed versions that build a SearchResultViewHolder and hand each item to it. The current
 * keyword goes to every bind.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.search.common.SearchResult;

public class FriendSearchAdapter extends PagingAdapter {
    /**
     * Read at bind time, so only rows bound after setKeyword pick up a new value; setting it does
     * not rebind rows already on screen.
     */
    private String keyword;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int pos) {
        bindItem((SearchResultViewHolder) holder, pos);
    }

    public FriendSearchAdapter(LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected SearchResultViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new SearchResultViewHolder(parent);
    }

    protected void bindItem(SearchResultViewHolder holder, int position) {
        // Every paged item must be a SearchResult.SearchItem, or this cast fails.
        holder.bind(keyword, (SearchResult.SearchItem) getItem(position));
    }
}
