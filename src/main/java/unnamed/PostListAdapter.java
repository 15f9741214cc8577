/*
 * Shows a paged list of posts, all with one holder type. It keeps the result given to setResult so
 * new posts can be put at the top and changed posts can update the matching row in place.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

public class PostListAdapter extends PagingAdapter<Post, RecyclerView.ViewHolder> {
    private final PostActionFilters config;

    private PagingResult<Post> postData;

    public PostListAdapter(AdapterConfig config, PostActionFilters filters) {
        super(config);
        this.config = filters;
    }

    @Override
    public void setResult(PagingResult<Post> result) {
        super.setResult(result);
        this.postData = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        return new PostViewHolder(parent);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        PostViewHolder holder = (PostViewHolder) viewHolder;
        holder.bind(getItem(position), config);
        // Every row is bound with the shared filters, and then hideFromView is called on it.
        holder.hideFromView();
    }

    public void prependPost(Post post) {
        if (post == null) {
            return;
        }
        if (postData == null || postData.items == null) {
            return;
        }
        // Inserted at index 0 and announced there, so the new post appears first.
        postData.items.add(0, post);
        notifyItemInserted(0);
    }

    public void updatePost(Post post) {
        if (post == null) {
            return;
        }
        if (postData == null || CollectionUtils2.isEmpty(postData.items)) {
            return;
        }
        // The matching entry is found by equals and stays the same object. Only its state is
        // copied from the given post, and then that row is redrawn.
        int index = postData.items.indexOf(post);
        if (index < 0) {
            return;
        }

        Post item = postData.items.get(index);
        item.copyState(post);

        notifyItemChanged(index);
    }
}
