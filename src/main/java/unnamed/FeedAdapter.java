/*
 * Shows a paged mixed feed of articles and posts, choosing a holder by item class. It keeps the
 * result given to setResult so it can change the shown list in place. It can swap in a newer copy
 * of an article or post, remove a post, or set a favorite flag. Each change is followed by a
 * notice for just that row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;

public class FeedAdapter extends PagingAdapter<BaseData, RecyclerView.ViewHolder> {
    private final PostActionFilters viewConfig;
    private final ArticleActions articleViewConfig;

    /**
     * The result last given to setResult. While it is null, the edit methods below do nothing.
     */
    private PagingResult<BaseData> dataHolder;

    public FeedAdapter(AdapterConfig config, ArticleActions articleActions, PostActionFilters postActions) {
        super(config);
        this.viewConfig = postActions;
        this.articleViewConfig = articleActions;
    }

    @Override
    public void setResult(PagingResult<BaseData> result) {
        super.setResult(result);
        this.dataHolder = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        RecyclerView.ViewHolder holder;
        // Codes 1 and 3 match those getItemViewType returns, and also the article and post types
        // that DefaultFollowLoader reads from the feed.
        switch (itemType) {
            case 1:
                holder = new ArticleViewHolder(parent);
                break;
            case 3:
                holder = new PostViewHolder(parent);
                break;
            default:
                // Unknown types get an empty view, so an unexpected item draws nothing.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }

        return holder;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of other classes, such as the empty one, are left unbound.
        if (viewHolder instanceof PostViewHolder) {
            PostViewHolder holder = (PostViewHolder) viewHolder;
            holder.bind((Post) getItem(position), viewConfig);
        } else if (viewHolder instanceof ArticleViewHolder) {
            ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
            holder.bind((Article) getItem(position), articleViewConfig);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always left to the base class, whatever item it holds.
        if (position >= getItemCount() - 1) {
            return super.getItemViewType(position);
        }

        if (getItem(position) instanceof Article) {
            return 1;
        } else if (getItem(position) instanceof Post) {
            return 3;
        }

        return super.getItemViewType(position);
    }

    public void replaceArticle(Article article) {
        if (dataHolder != null && article != null) {
            // indexOf uses the items' equals, so a copy counts as found when equals matches an
            // existing entry. Adding the copy in front and removing the old entry, now one place
            // further on, swaps it in without changing the list size.
            int index = dataHolder.items.indexOf(article);
            if (index < 0) {
                return;
            }
            dataHolder.items.add(index, article);
            dataHolder.items.remove(index + 1);
            notifyItemChanged(index);
        }
    }

    public void replacePost(Post post) {
        if (dataHolder != null && post != null) {
            int index = dataHolder.items.indexOf(post);
            if (index < 0) {
                return;
            }
            dataHolder.items.add(index, post);
            dataHolder.items.remove(index + 1);

            notifyItemChanged(index);
        }
    }

    public void removePost(Post post) {
        // An empty list, or a post not in it, is ignored.
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items)) {
            return;
        }
        int index = dataHolder.items.indexOf(post);
        if (index < 0) {
            return;
        }

        dataHolder.items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Changes only the first item, article or post, whose id matches, then stops.
     */
    public void updateFavorState(long id, boolean state) {
        if (dataHolder == null || CollectionUtils2.isEmpty(dataHolder.items)) {
            return;
        }
        for (int i = 0; i < dataHolder.items.size(); i++) {
            BaseData item = dataHolder.items.get(i);
            if (item instanceof Article) {
                Article article = (Article) item;
                if (article.getId() == id) {
                    article.setFavor(state);
                    notifyItemChanged(i);
                    return;
                }
            }

            if (item instanceof Post) {
                Post post = (Post) item;
                if (post.getId() == id) {
                    post.setFavored(state);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

}
