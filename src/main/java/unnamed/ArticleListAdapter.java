/*
 * Paged adapter like the feed adapter: every item is an Article bound to an ArticleViewHolder with
 * the shared actions. It also calls resetUserInfo after each bind and blanks the footer's no-more
 * hint when the list is short.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.paging.LoadState;

/**
 * 文章短文列表
 */
public class ArticleListAdapter extends PagingAdapter {

    private final ArticleActions actions;

    public ArticleListAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback, ArticleActions actions) {
        super(loadMoreCallback);
        this.actions = actions;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindArticle((ArticleViewHolder) holder, position);
    }

    protected ArticleViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent);
    }

    /**
     * resetUserInfo runs after bind, so it acts on the state that bind just set.
     */
    protected void bindArticle(ArticleViewHolder holder, int position) {
        holder.bind(((Article) getItem(position)), actions);
        holder.resetUserInfo();
    }

    @Override
    protected void bindLoadMore(RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindLoadMore(holder, position, state);
        // The count includes the footer row being bound. For example, 15 articles plus the footer
        // give 16, which is under 20, so the hint text is cleared. At 20 or more rows, the text
        // set by the base binding stays.
        if (getItemCount() < 20) {
            TextView noMore = holder.itemView.findViewById(R.id.paging_no_more_hint);
            noMore.setText(null);
        }
    }
}
