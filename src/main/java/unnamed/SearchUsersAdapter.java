/*
 * Displays user search results, creating a SearchUsersViewHolder for each row. Each user is passed
 * along with the two Callback2 functions taken at construction.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.search.user.SearchUsersViewHolder;

public class SearchUsersAdapter extends PagingAdapter<UserMainPageInfo, SearchUsersViewHolder> {

    /**
     * Both callbacks are handed unchanged to every bound holder, and the adapter itself never
     * calls them.
     */
    private final Callback2<UserMainPageInfo, Boolean> followPredicate;
    private final Callback2<UserMainPageInfo, Boolean> blockPredicate;
    private PagingResult<UserMainPageInfo> dataSource;

    public SearchUsersAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, Callback2<UserMainPageInfo, Boolean> followPredicate, Callback2<UserMainPageInfo, Boolean> blockPredicate) {
        super(loadMoreCallback);
        this.followPredicate = followPredicate;
        this.blockPredicate = blockPredicate;
    }

    @Override
    public void setResult(PagingResult pagingResult) {
        super.setResult(pagingResult);
        // The base class receives the result first, and then the adapter keeps its own reference.
        this.dataSource = pagingResult;
    }

    @Override
    protected SearchUsersViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SearchUsersViewHolder(parent);
    }

    @Override
    protected void bindItem(SearchUsersViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position), followPredicate, blockPredicate);
    }
}
