/*
 * Displays post search results, binding each post with the shared PostActionFilters. It keeps the
 * latest paging result so updatePost can refresh one item in place. updatePost finds a matching
 * post by equality, copies state from the given post into the stored item and redraws that row.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

public class SearchPostAdapter extends PagingAdapter<Post, PostViewHolder> {
    private final PostActionFilters statusHelper;
    private PagingResult<Post> dataSource;

    public SearchPostAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, PostActionFilters statusHelper) {
        super(loadMoreCallback);
        this.statusHelper = statusHelper;
    }

    @Override
    public void setResult(PagingResult pagingResult) {
        super.setResult(pagingResult);
        // updatePost searches this stored result, so before the first setResult it has nothing to
        // update.
        this.dataSource = pagingResult;
    }

    @Override
    protected PostViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createPostViewHolder(parent);
    }

    @Override
    protected void bindItem(PostViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position), statusHelper);
    }

    protected PostViewHolder createPostViewHolder(ViewGroup parent) {
        return new PostViewHolder(parent);
    }

    public void updatePost(Post post) {
        if (post == null) {
            return;
        }
        if (dataSource == null || CollectionUtils2.isEmpty(dataSource.items)) {
            return;
        }
        // indexOf relies on Post equality, and a post absent from the loaded pages is ignored.
        int index = dataSource.items.indexOf(post);
        if (index < 0) {
            return;
        }
        Post item = dataSource.items.get(index);
        item.copyState(post);
        notifyItemChanged(index);
    }
}
