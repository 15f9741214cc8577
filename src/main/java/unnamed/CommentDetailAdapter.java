/*
 * Shows a primary comment and its replies in a paging list. Position 0 always uses view type 1 and
 * a PrimaryCommentViewHolder; later positions use CommentViewHolder with the parent comment's
 * sender passed in. The adapter keeps its own reference to the PagingResult given to setResult, so
 * insertReply, updateItem and removeItem edit its items list directly and then notify. A reply at
 * position 1 whose id matches the highlight id gets a highlight background the first time it is
 * bound, and its normal look returns after three seconds.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.comment.detail.PrimaryCommentViewHolder;
import com.vallenix.android.paging.LoadState;

public class CommentDetailAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * Passed to every view holder at bind time, so selection state lives in the adapter and
     * survives rebinding.
     */
    private final SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private final CommentViewHolder.CommentActionListener actionListener;
    private final Callback2<Comment, Boolean> predicate;
    private PagingResult<BaseData> dataHolder;
    private final long highlightCommentId;
    /**
     * Set once the highlight is shown, so rebinding or scrolling back does not show it again.
     */
    private boolean highlightHandled;
    private Comment parentComment;

    public CommentDetailAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback,
                           CommentViewHolder.CommentActionListener actionListener,
                           Callback2<Comment, Boolean> predicate) {
        // A highlight id of 0 matches only a comment whose id is 0.
        this(loadMoreCallback, actionListener, predicate, 0);
    }

    public CommentDetailAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback,
                           CommentViewHolder.CommentActionListener actionListener,
                           Callback2<Comment, Boolean> predicate,
                           long highlightCommentId) {
        super(loadMoreCallback);
        this.actionListener = actionListener;
        this.predicate = predicate;
        this.highlightCommentId = highlightCommentId;
    }

    @Override
    public void setResult(PagingResult<BaseData> result) {
        super.setResult(result);
        dataHolder = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 1, including types from the paging base, gets a reply holder.
        if (viewType != 1) {
            return new CommentViewHolder(parent, true);
        } else {
            return new PrimaryCommentViewHolder(parent, true);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Every item row is cast to Comment, so the items list must hold only Comments.
        Comment data = (Comment) getItem(position);
        if (holder instanceof PrimaryCommentViewHolder) {
            ((PrimaryCommentViewHolder) holder).bindData(data, selectedPositions, actionListener, predicate, position);
        } else if (holder instanceof CommentViewHolder) {
            CommentViewHolder holder2 = (CommentViewHolder) holder;
            holder2.bindComment(null, parentComment == null ? null : parentComment.getSenderUser(), data, selectedPositions, actionListener, position);
            int bkgId = data.isTopComment() ? R.color.moment_fafafb : R.color.transparent;
            // Only position 1, the first row under the primary comment, is checked for the
            // highlight.
            if (position == 1 && !highlightHandled && data.getId() == highlightCommentId) {
                highlightHandled = true;
                // After 3000 ms, restores the normal background and divider on whatever row this
                // holder shows at that moment.
                holder2.itemView.postDelayed(() -> setHighlight(holder, bkgId), 3000);
                holder2.itemView.setBackgroundResource(R.drawable.moment_comment_hightlight);
                holder2.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.transparent);
            } else {
                holder2.itemView.setBackgroundResource(bkgId);
                holder2.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
            }
        }
    }

    private static void setHighlight(RecyclerView.ViewHolder holder, int bkgId) {
        holder.itemView.setBackgroundResource(bkgId);
        holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindLoadMore(holder, position, loadState);
        // The base class binds the load-more row, and then the row is hidden.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public int insertReply(Comment comment) {
        // Returns 0 when nothing is loaded; otherwise returns 1, the index where the reply goes.
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items)) {
            return 0;
        }
        // Index 1 puts the reply directly under the primary comment, ahead of the loaded replies.
        dataHolder.items.add(1, comment);
        // If the count is 3 right after the insert, the whole list is refreshed instead of
        // animating one row.
        if (getItemCount() == 3) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(1);
        }

        return 1;
    }

    public void updateItem(BaseData comment) {
        if (dataHolder == null || dataHolder.items == null || comment == null) {
            return;
        }
        // indexOf uses equals, so the match may be a different instance from comment.
        int pos = dataHolder.items.indexOf(comment);
        if (pos < 0) {
            return;
        }
        // Adding the new instance and then removing the old one at pos + 1 swaps it in place.
        dataHolder.items.add(pos, comment);
        dataHolder.items.remove(pos + 1);
        notifyItemChanged(pos);
    }

    public void removeItem(BaseData comment) {
        if (dataHolder == null || dataHolder.items == null || comment == null) {
            return;
        }
        int pos = dataHolder.items.indexOf(comment);
        if (pos < 0) {
            return;
        }
        dataHolder.items.remove(pos);
        // At two rows or fewer, the whole list is refreshed instead of animating the removal.
        if (getItemCount() > 2) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setParentComment(Comment parentComment) {
        this.parentComment = parentComment;
    }
}
