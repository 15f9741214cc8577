/*
 * Adapter for a user's posts that also tracks where the leading pinned posts end. That index is
 * passed to each view holder along with its position. It keeps the paging result it is given,
 * edits that item list in place for removal and update, and notifies the RecyclerView of each
 * change.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.post.UserPostsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户帖子列表适配器。
 *
 * 相对于feed流，新增一项：有可能插入置顶分隔线的位置。
 */
public class UserPostsAdapter extends PagingAdapter<Post, UserPostsViewHolder> {
    private PagingResult<Post> listData;
    /**
     * Index of the last pinned post in the leading run, or -1 if there is none.
     */
    private int topIndex = -1;  // 置顶线的位置
    private final PostActionFilters listener;

    public UserPostsAdapter(PagingAdapter.AdapterConfig config, PostActionFilters listener) {
        super(config);
        this.listener = listener;
    }

    @Override
    public void setResult(PagingResult result) {
        super.setResult(result);
        this.listData = result;
        // Recomputed for each new result, after the base class has been given it.
        updateTopIndex();
    }

    public List<Post> getPosts() {
        if (listData == null || listData.items == null) {
            // Returns a fresh empty list when nothing is loaded. Otherwise it returns the live
            // item list, so changes to it affect the adapter.
            return new ArrayList<>();
        }
        return listData.items;
    }

    /**
     * 查找置顶线的位置。
     */
    public void updateTopIndex() {
        topIndex = findTopIndex();
        // With no pinned posts the index stays -1 and the full refresh is skipped.
        if (topIndex >= 0) {
            // notify after ui data updated to show the top line.
            notifyDataSetChanged();
        }
    }

    private int findTopIndex() {
        // 假设置顶的 post 都在列表的前面
        if (listData == null || listData.items == null) {
            return -1;
        }

        List<Post> posts = listData.items;
        int i = 0;
        int splitIndex = -1;
        // Stops at the first unpinned post, so later pins are not counted. For example, flags
        // pinned, pinned, not, pinned give 1.
        for (i = 0; i < posts.size(); ++i) {
            Post data = posts.get(i);
            if (!data.isTop()) {
                break;
            }
            splitIndex = i;
        }

        return splitIndex;
    }

    protected UserPostsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new UserPostsViewHolder(parent);
    }

    @Override
    protected void bindItem(UserPostsViewHolder viewHolder, int postion) {
        bindViewHolder(viewHolder, postion);
    }

    protected void bindViewHolder(UserPostsViewHolder viewHolder, int postion) {
        viewHolder.bind(topIndex, postion, getItem(postion), listener);
    }

    /**
     * 删除一个用户帖子，通过直接修改列表数据。
     * @param post 要删除的帖子
     */
    public void removePost(Post post) {
        if (listData == null || CollectionUtils2.isEmpty(listData.items)) {
            return;
        }
        // Located through Post.equals; a post not in the list is ignored.
        int pos = listData.items.indexOf(post);
        if (pos < 0) {
            return;
        }
        listData.items.remove(pos);
        // A single removal is animated while items remain; removing the last one triggers a full
        // refresh.
        if (CollectionUtils2.isNotEmpty(listData.items)) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 修改一个用户帖子的信息，通过直接修改列表数据。
     * @param post 新的帖子，用来更新列表中帖子，请保持postId一致
     */
    public void updatePost(Post post) {
        if (post == null || listData == null || CollectionUtils2.isEmpty(listData.items)) {
            return;
        }
        int pos = listData.items.indexOf(post);
        if (pos < 0) {
            return;
        }
        // Copies state into the existing object rather than replacing it, then redraws only that
        // row.
        listData.items.get(pos).copyState(post);
        notifyItemChanged(pos);
    }
}
