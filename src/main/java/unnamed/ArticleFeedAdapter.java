/*
 * Paged adapter that shows every item as an ArticleViewHolder bound with the shared
 * ArticleActions. Creating and binding go through the protected createHolder and bindArticle, so
 * subclasses can override them. Every item must be an Article, since bindArticle casts without
 * checking.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;

public class ArticleFeedAdapter extends PagingAdapter {
    private final ArticleActions actions;

    public ArticleFeedAdapter(PagingAdapter.LoadMoreCallback loadMoreCallback,
                              ArticleActions actions) {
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

    /**
     * viewType is ignored; every row gets the same holder type.
     */
    protected ArticleViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(parent);
    }

    protected void bindArticle(ArticleViewHolder holder, int position) {
        holder.bind(((Article) getItem(position)), actions);
    }
}
