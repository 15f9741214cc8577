/*
 * Shows a post followed by its comments in one RecyclerView: position 0 is always the post detail,
 * every later position is a comment, and the load-more row is hidden. The adapter keeps the
 * PagingResult passed to setResult. insertReply, refreshItem and removeItem edit its items list
 * directly and then send the matching change notification. The adapter also remembers the last
 * bound post holder so callers can stop its video. It highlights one target comment for three
 * seconds the first time that comment is bound at position 1.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.detail.PostDetailViewHolder;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {

    /**
     * Passed to every comment holder on bind. Because the adapter holds it, all comments share the
     * same instance.
     */
    private final SparseBooleanArray expandedFlags = new SparseBooleanArray();

    private final PostActionFilters postDetailCallback;
    private final CommentViewHolder.CommentActionListener commentCallback;
    private final long highlightCommentId;
    private FbActivity activity;
    private PostDetailViewHolder postDetailHolder;
    /**
     * The same result given to setResult. The edit methods change its items in place, so they only
     * take effect after setResult has been called.
     */
    private PagingResult<BaseData> pageData;

    public CommentListAdapter(FbActivity activity,
                              PagingAdapter.AdapterConfig config,
                              PostActionFilters postCb,
                              CommentViewHolder.CommentActionListener commentCb,
                              long highlightCommentId) {
        super(config);
        postDetailCallback = postCb;
        commentCallback = commentCb;
        this.highlightCommentId = highlightCommentId;
        this.activity = activity;
    }

    @Override
    public void setResult(PagingResult<BaseData> d) {
        super.setResult(d);
        this.pageData = d;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == postDetail) {
            return new PostDetailViewHolder(parent);
        } else {
            return new CommentViewHolder(parent, true);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostDetailViewHolder) {
            PostDetailViewHolder detail = (PostDetailViewHolder) holder;
            detail.bind(activity, (Post) getItem(position), postDetailCallback);
            // The post's comment area shows only when there are more than two items. This is why
            // insertReply and removeItem redraw the whole list around that count.
            detail.setCommentVisible(getItemCount() > 2);
            postDetailHolder = detail;
        } else if (holder instanceof CommentViewHolder) {
            // Every comment is bound with the author of the post at position 0, which requires the
            // first item to be a Post.
            Comment comment = (Comment) getItem(position);
            ((CommentViewHolder) holder).bindComment(((Post) getItem(0)).getUserInfo(), null, comment,
                                                     expandedFlags, commentCallback, position);
            final int backgroundId;
            if (comment.isTopComment()) {
                backgroundId = R.color.moment_fafafb;
            } else {
                backgroundId = R.color.transparent;
            }
            // The highlight applies only when the target comment sits at position 1 and nothing
            // has been highlighted yet. The flag is never reset, so later binds show the normal
            // background.
            if (position == 1 && !hasHighlighted && highlightCommentId == comment.getId()) {
                // 高亮判断
                final int background = backgroundId;
                // After 3000 ms, highlightComment restores the background chosen above and the
                // normal divider colour.
                holder.itemView.postDelayed(() -> highlightComment(holder, background), 3 * 1000);
                holder.itemView.setBackgroundResource(R.drawable.moment_comment_hightlight);
                holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.transparent);
                hasHighlighted = true;
            } else {
                holder.itemView.setBackgroundResource(backgroundId);
                holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
            }
        }
    }

    private boolean hasHighlighted;

    private static void highlightComment(RecyclerView.ViewHolder holder, int background) {
        holder.itemView.setBackgroundResource(background);
        holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder vh, int position, LoadState loadState) {
        // The superclass binds first and the row is then hidden, so the load-more state is never
        // visible.
        super.bindLoadMore(vh, position, loadState);
        vh.itemView.setVisibility(View.GONE);
    }

    private final int postDetail = 1988;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return postDetail;
        }
        return super.getItemViewType(position);
    }

    public int insertReply(Comment parent, Comment reply) {
        // Returns a position: 0 when there is no data, 1 for a top-level reply, and otherwise the
        // parent's position, or 0 if the parent is not in the list.
        if (pageData == null || CollectionUtils2.isEmpty(pageData.items)) {
            return 0;
        }
        if (parent == null) {
            // A top-level reply goes directly after the post, at index 1.
            pageData.items.add(1, reply);
            // At exactly three items the count has just passed two, so a full redraw is used to
            // rebind the post's comment visibility. Otherwise a single insert at index 1 is
            // notified.
            if (getItemCount() == 3) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(1);
            }
            return 1;
        }
        // The reply goes first among the parent's children, and the child list is created when it
        // is empty. The parent's child count then rises by one.
        if (!CollectionUtils.isEmpty(parent.getChildComments())) {
            parent.getChildComments().add(0, reply);
        } else {
            List<Comment> subComments = new ArrayList<>();
            subComments.add(reply);
            parent.setChildComments(subComments);
        }
        parent.setChildCommentNum(parent.getChildCommentNum() + 1);
        int pos = pageData.items.indexOf(parent);
        if (pos < 0) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos);
        }
        return Math.max(0, pos);

    }

    public void refreshItem(BaseData item) {
        if (pageData == null || pageData.items == null || item == null) {
            return;
        }
        int pos = pageData.items.indexOf(item);
        if (pos < 0) {
            return;
        }
        // Adding at pos and then removing pos + 1 swaps the stored entry for the given instance,
        // which matched it by equals. The list size stays the same.
        pageData.items.add(pos, item);
        pageData.items.remove(pos + 1);
        notifyItemChanged(pos);
    }

    public void removeItem(BaseData item) {
        if (pageData == null || pageData.items == null || item == null) {
            return;
        }
        int pos = pageData.items.indexOf(item);
        if (pos < 0) {
            return;
        }
        pageData.items.remove(pos);
        // Once two or fewer items remain, the whole list is redrawn so that the post's comment
        // visibility is rebound.
        if (getItemCount() > 2) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isPostDetailReady() {
        boolean ready = false;
        if (postDetailHolder != null) {
            // Returns what stopVideoIfPlaying reports, or false when no post holder has been bound
            // yet.
            ready = postDetailHolder.stopVideoIfPlaying();
        }
        return ready;
    }
}
