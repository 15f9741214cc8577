/*
 * Adapter for a question's detail page: adapter position 0 is the question header, and every later
 * position is a comment. It keeps its own reference to the paging result so addReply, replaceItem
 * and removeItem can change the items list in place and send the matching RecyclerView
 * notifications. bindItem also highlights the comment named by highlightCommentId once, for three
 * seconds. This works only when that comment is the first comment row.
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
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.moment.question.detail.QuestionDetailViewHolder;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public class QuestionCommentAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * View type for the header row at position 0; it only has to differ from the types the base
     * class returns.
     */
    private static final int QUESTION_DETAIL = 1988;
    /**
     * Number of rows before the first comment; only the comment at this position can be
     * highlighted.
     */
    private static final int HEADER_SIZE = 1;
    /**
     * Keeps each comment's expanded state by key across rebinds; it is passed to every
     * CommentViewHolder.
     */
    private final SparseBooleanArray expandedStates = new SparseBooleanArray();
    private final QuestionActions detailListener;
    private final CommentViewHolder.CommentActionListener commentListener;
    private final QuestionDetail questionDetail;
    private final long highlightCommentId;
    /**
     * Makes sure the highlight runs once, so scrolling back to the row doesn't flash it again.
     */
    private boolean hasHighlighted;
    private PagingResult<BaseData> dataHolder;

    public QuestionCommentAdapter(PagingAdapter.AdapterConfig config, QuestionDetail questionDetail,
                                  QuestionActions detailListener, CommentViewHolder.CommentActionListener commentListener,
                                  long highlightCommentId) {
        super(config);
        this.questionDetail = questionDetail;
        this.detailListener = detailListener;
        this.commentListener = commentListener;
        this.highlightCommentId = highlightCommentId;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == QUESTION_DETAIL) {
            return new QuestionDetailViewHolder(parent);
        } else {
            return new CommentViewHolder(parent, true);
        }
    }

    @Override
    public void setResult(PagingResult<BaseData> result) {
        super.setResult(result);
        // The result is kept so the mutating methods below can edit its items list directly; item
        // indexes match adapter positions, as addReply shows by inserting at 1 and notifying
        // position 1.
        dataHolder = result;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionDetailViewHolder) {
            QuestionDetailViewHolder viewHolder = (QuestionDetailViewHolder) holder;
            viewHolder.bind(questionDetail, detailListener);
            // Passes whether the count exceeds 2; addReply and removeItem do a full refresh around
            // that boundary so the header is rebound.
            viewHolder.updateCommentEmptyState(getItemCount() > 2);
        } else if (holder instanceof CommentViewHolder) {
            Comment comment = (Comment) getItem(position);
            ((CommentViewHolder) holder).bindComment(questionDetail.getQuestion().getQuestionUser(), null, comment, expandedStates, commentListener, position);
            int color = R.color.transparent;
            if (comment.isTopComment()) {
                color = R.color.moment_fafafb;
            }
            if (position == HEADER_SIZE && !hasHighlighted && highlightCommentId == comment.getId()) {
                int bg = color;
                // When the three-second delay ends, the holder may have been recycled. The
                // background is reset only if it is still attached and still shows the same
                // comment object.
                holder.itemView.postDelayed(() -> {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION && getItem(current) == comment) {
                        setCommentBackground(holder, bg);
                    }
                }, 3000);
                // The divider is made transparent during the highlight; setCommentBackground
                // restores the normal divider colour.
                holder.itemView.setBackgroundResource(R.drawable.moment_comment_hightlight);
                holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.transparent);
                hasHighlighted = true;
            } else {
                holder.itemView.setBackgroundResource(color);
                holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
            }
        }
    }

    private static void setCommentBackground(RecyclerView.ViewHolder holder, int bg) {
        holder.itemView.setBackgroundResource(bg);
        holder.itemView.findViewById(R.id.divider).setBackgroundResource(R.color.moment_comment_divider_dart);
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // The load-more row is always hidden, but the base class still binds it first.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return QUESTION_DETAIL;
        }
        return super.getItemViewType(position);
    }

    public int addReply(Comment comment, Comment reply) {
        // No loaded result means nowhere to insert; 0 is returned.
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items)) {
            return 0;
        }
        // 回复问题
        if (comment == null) {
            // A reply to the question itself goes right after the header, at index 1.
            dataHolder.items.add(1, reply);
            // A count of 3 after inserting means the first comment was just added. A full refresh
            // rebinds the header, so its empty state flips.
            if (getItemCount() == 3) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(1);
            }
            return 1;
        }

        // The reply is put first in the parent's child list, and a list is created when the parent
        // has none.
        if (!CollectionUtils.isEmpty(comment.getChildComments())) {
            comment.getChildComments().add(0, reply);
        } else {
            List<Comment> replyList = new ArrayList<>();
            replyList.add(reply);
            comment.setChildComments(replyList);
        }
        comment.setChildCommentNum(comment.getChildCommentNum() + 1);
        // indexOf relies on equals, so a parent that is not in the loaded list gives -1 and a full
        // refresh. The method then returns 0.
        int index = dataHolder.items.indexOf(comment);
        // 评论不在列表中
        if (index < 0) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(index);
        }
        return Math.max(0, index);
    }

    public void replaceItem(BaseData data) {
        if (dataHolder == null || dataHolder.items == null || data == null) {
            return;
        }
        int index = dataHolder.items.indexOf(data);
        if (index < 0) {
            return;
        }
        // Adds the new object in front of the equal old one, then removes the old one, which is
        // now at index + 1. For [H, A, B] with A' equal to A: [H, A', A, B] becomes [H, A', B].
        dataHolder.items.add(index, data);
        dataHolder.items.remove(index + 1);
        notifyItemChanged(index);
    }

    public void removeItem(BaseData data) {
        if (dataHolder == null || dataHolder.items == null || data == null) {
            return;
        }
        int index = dataHolder.items.indexOf(data);
        if (index < 0) {
            return;
        }
        dataHolder.items.remove(index);
        // Once the count drops to 2 or fewer, a full refresh is used instead of a removal
        // animation, so the header's empty state is rebound.
        if (getItemCount() > 2) {
            notifyItemRemoved(index);
        }else{
            notifyDataSetChanged();
        }
    }

}
