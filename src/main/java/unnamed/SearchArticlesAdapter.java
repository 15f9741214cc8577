/*
 * Paging adapter for article search results. Zhaokao-category articles use a ZhaokaoViewHolder and
 * all other articles use an ArticleViewHolder. It keeps the paging result so updateArticle can
 * copy new state into the loaded article and refresh that one row.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoViewHolder;

public class SearchArticlesAdapter extends PagingAdapter<Article, RecyclerView.ViewHolder> {
    /**
     * Both constants only have to differ from the view types the base class uses for its own rows.
     */
    private final int zhaokaoViewType = 1989;
    private final int articleViewType = 1990;
    private final ArticleActions actionHandler;

    public SearchArticlesAdapter(PagingAdapter.AdapterConfig config, ArticleActions actionHandler) {
        super(config);
        this.actionHandler = actionHandler;
    }

    private PagingResult<Article> dataHolder;
    @Override
    public void setResult(PagingResult<Article> result) {
        super.setResult(result);
        this.dataHolder = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == zhaokaoViewType) {
            return new ZhaokaoViewHolder(parent);
        } else if (viewType == articleViewType) {
            return new ArticleViewHolder(parent);
        }
        // Returns null for a view type that is neither constant; such types come from the base
        // class, which handles its own rows.
        return null;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ZhaokaoViewHolder) {
            ((ZhaokaoViewHolder) holder).bind(getItem(position), actionHandler, true);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(getItem(position), actionHandler);
        }
    }

    public void updateArticle(Article article) {
        if (article == null) {
            return;
        }
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items)) {
            return;
        }
        int index = dataHolder.items.indexOf(article);
        if (index < 0) {
            return;
        }
        // State is copied into the stored object instead of replacing it, so the list keeps the
        // instance it holds. indexOf relies on equals.
        dataHolder.items.get(index).copyState(article);
        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is left to the base class, so getItem is called only for article rows.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }
        if (Article.isZhaoKao(getItem(position).getCategory())) {
            return zhaokaoViewType;
        } else {
            return articleViewType;
        }
    }
}
