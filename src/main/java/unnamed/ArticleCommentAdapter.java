/*
 * Paged adapter for an article's comment list, where position 0 holds the Article and is shown by
 * a shared ArticleDetailView header and later positions hold comments. It keeps its own reference
 * to the latest PagingResult, so addComment, updateItem and removeItem can edit that item list in
 * place and send matching change notifications. A comment whose id equals the highlight id gets a
 * temporary highlight when first bound at position 1; it reverts after three seconds and happens
 * at most once per adapter. setArticleView must be called before the header holder is created.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.view.ArticleDetailView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章的评论列表有个Header
 */
public class ArticleCommentAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    /**
     * A single instance is passed to every bindComment call, so all comment holders share it.
     */
    private final SparseBooleanArray expandedFlags = new SparseBooleanArray();
    private final CommentViewHolder.CommentActionListener commentCallbacks;
    private final long highlightCommentId;
    /**
     * Same object given to super.setResult; the edit methods below change its items list directly.
     */
    private PagingResult<BaseData> pageData;
    private ArticleDetailView articleView;
    /**
     * Set once the highlight has been applied, so later binds of the same comment do not repeat
     * it.
     */
    private boolean highlighted;

    public ArticleCommentAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, CommentViewHolder.CommentActionListener callbacks,
                                 long commentId) {
        super(loadMoreCallback);
        this.commentCallbacks = callbacks;
        this.highlightCommentId = commentId;
    }

    @Override
    public void setResult(PagingResult<BaseData> result) {
        super.setResult(result);
        this.pageData = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the header. The same ArticleDetailView instance is wrapped each time. Its
        // comment section shows only when the adapter holds more than two rows, the same threshold
        // that removeItem and refreshHeader use.
        if (viewType == 1) {
            articleView.setCommentVisible(getItemCount() > 2);
            return new CommentHeaderViewHolder(articleView);
        } else {
            return new CommentViewHolder(parent, true);
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            Comment comment = (Comment) getItem(position);
            ((CommentViewHolder) holder).bindComment(null,
                    null, comment, expandedFlags, commentCallbacks, position);

            // The normal background is taken before the highlight branch so the delayed reset can
            // restore it: a grey tint for top comments, transparent otherwise.
            int background = comment.isTopComment() ?
                    R.color.moment_fafafb : R.color.transparent;
            // Highlight only applies when the first comment after the header matches
            // highlightCommentId and no highlight has happened yet. It is applied now, and a
            // runnable puts back the normal background and divider color 3000 ms later.
            if (position == 1 && !highlighted && highlightCommentId == comment.getId()) {
                holder.itemView.postDelayed(() -> {
                    holder.itemView.setBackgroundResource(background);
                    View divider = holder.itemView.findViewById(R.id.divider);
                    divider.setBackgroundResource(R.color.moment_comment_divider_dart);
                }, 3000L);
                holder.itemView.setBackgroundResource(R.drawable.moment_comment_hightlight);
                View divider = holder.itemView.findViewById(R.id.divider);
                divider.setBackgroundResource(R.color.transparent);
                highlighted = true;
            } else {
                holder.itemView.setBackgroundResource(background);
                View divider = holder.itemView.findViewById(R.id.divider);
                divider.setBackgroundResource(R.color.moment_comment_divider_dart);
            }
        } else if (holder instanceof CommentHeaderViewHolder) {
            // The header position holds an Article; only its liked users and like count are
            // rebound.
            Article article = (Article) getItem(position);
            articleView.setLikedUsers(article.getLikedUsers(), article.getLikeNum());
        }
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // The base binding runs first, then the load-more footer is hidden, so this list never
        // shows it.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type; other positions use the base adapter's types.
        if (position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    class CommentHeaderViewHolder extends RecyclerView.ViewHolder {
        CommentHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Does nothing and returns 0 when no data or no items are loaded. With no parent, the comment
     * goes in at index 1, right under the article, and 1 is returned. If that insert makes the
     * count exactly 3, the whole list is refreshed instead of one insert. With a parent, the reply
     * goes to the front of its children and the child count goes up by one. The parent's position
     * is returned, or 0 after a full refresh when the parent is not in the list.
     */
    public int addComment(Comment to, Comment item) {
        if (pageData == null || CollectionUtils2.isEmpty(pageData.items)) {
            return 0;
        }
        if (to == null) {
            pageData.items.add(1, item);
            if (getItemCount() == 3) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(1);
            }
            return 1;
        }

        if (!CollectionUtils.isEmpty(to.getChildComments())) {
            to.getChildComments().add(0, item);
        } else {
            List<Comment> list = new ArrayList<>();
            list.add(item);
            to.setChildComments(list);
        }
        to.setChildCommentNum(to.getChildCommentNum() + 1);
        int position = pageData.items.indexOf(to);
        if (position < 0) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
        return Math.max(0, position);
    }

    public void updateItem(BaseData item) {
        if (pageData == null || pageData.items == null || item == null) {
            return;
        }
        // indexOf uses equals, so the incoming object replaces whichever element equals it.
        int pos = pageData.items.indexOf(item);
        if (pos < 0) {
            return;
        }
        // Inserting first and then removing the old one swaps in the new instance: [A, B, C] with
        // B' equal to B gives [A, B', B, C], then [A, B', C].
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
        // When two or fewer rows remain, a full refresh replaces the removal animation so the
        // header can redraw.
        pageData.items.remove(pos);
        if (getItemCount() > 2) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until setArticleView has been called; re-evaluates comment visibility with the
     * same more-than-two-rows rule.
     */
    public void refreshHeader() {
        if (articleView != null) {
            articleView.setCommentVisible(getItemCount() > 2);
            notifyItemChanged(1);
        }
    }

    /**
     * A full refresh makes the header holder be created or rebound with the new view.
     */
    public void setArticleView(ArticleDetailView articleView) {
        this.articleView = articleView;
        notifyDataSetChanged();
    }
}
