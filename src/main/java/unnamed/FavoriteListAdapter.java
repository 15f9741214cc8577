/*
 * Shows a user's favorites as article, post or question rows and lets callers remove or refresh
 * single entries. setResult keeps its own reference to the paging result, so getItemViewType,
 * removal and updates read and edit the same items list the base adapter shows. Each favorite's
 * type picks the view holder, and bindItem then passes the matching payload and callback.
 * removeItem and the update methods find an entry by id with linear scans.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.home.feed.viewholder.QuestionViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.favorite.Favorite;

public class FavoriteListAdapter extends PagingAdapter<Favorite, RecyclerView.ViewHolder> {
    private final PostActionFilters postCallback;
    private final ArticleActions articleCallback;
    private final QuestionActions questionCallback;
    /**
     * Null until setResult runs; until then every lookup returns -1 and view types fall back to
     * the base adapter.
     */
    private PagingResult<Favorite> pagingData;

    public FavoriteListAdapter(LoadMoreCallback callback, ArticleActions articleCallback, PostActionFilters postCallback, QuestionActions quesionCallback) {
        super(callback);
        this.articleCallback = articleCallback;
        this.postCallback = postCallback;
        this.questionCallback = quesionCallback;
    }

    @Override
    public void setResult(PagingResult<Favorite> productPagingResult) {
        super.setResult(productPagingResult);
        pagingData = productPagingResult;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is an article, 3 a post and 5 a question; any other type gets a holder wrapping
        // an empty View, which bindItem leaves unbound.
        switch (viewType) {
            case 1:
                return new ArticleViewHolder(parent);
            case 3:
                return new PostViewHolder(parent);
            case 5:
                return new QuestionViewHolder(parent);
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so the item at this position must carry the payload
        // matching the type the holder was created for.
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(getItem(position).getPost(), postCallback);
        } else if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind(getItem(position).getArticle(), articleCallback);
        } else if(holder instanceof QuestionViewHolder){
            ((QuestionViewHolder) holder).bind(getItem(position).getQuestion(), questionCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the items, such as rows the base adapter adds after them, keep the base
        // view type.
        if (pagingData == null || CollectionUtils2.isEmpty(pagingData.items)) {
            return super.getItemViewType(position);
        }
        if (pagingData.items.size() <= position) {
            return super.getItemViewType(position);
        }
        return pagingData.items.get(position).getType();
    }

    public void removeItem(final BaseData item) {
        int idx = -1;
        // An Attribute can match an article or a post by id, while a Post or Article matches only
        // its own type; any other data, or no match, leaves the list untouched.
        if(item instanceof Attribute){
            idx = findAttributePosition((Attribute)item);
        }else if(item instanceof Post){
            idx = findPostPosition((Post) item);
        }else if(item instanceof Article){
            idx = findArticlePosition((Article)item);
        }
        if (idx < 0) {
            return;
        }
        // Removing the last entry triggers a full refresh instead of a single-item removal.
        pagingData.items.remove(idx);
        if (CollectionUtils2.isNotEmpty(pagingData.items)) {
            notifyItemRemoved(idx);
        } else {
            notifyDataSetChanged();
        }
    }

    public void updatePost(Post post) {

        int idx = findPostPosition(post);
        if (idx < 0) {
            return;
        }
        Post target = pagingData.items.get(idx).getPost();
        if (target == null) {
            return;
        }
        // The found entry is updated in place from the passed post, so the list keeps its own
        // object.
        target.copyState(post);
        notifyItemChanged(idx);
    }

    public void updateArticle(Article article){
        int idx = findArticlePosition(article);
        if(idx < 0){
            return;
        }
        Article target = pagingData.items.get(idx).getArticle();
        if(target == null){
            return;
        }
        target.copyState(article);
        notifyItemChanged(idx);
    }

    private int findAttributePosition(Attribute attribute){
        if(attribute == null || pagingData == null || CollectionUtils2.isEmpty(pagingData.items)){
            return -1;
        }
        // The first matching entry wins; type 5 entries are never matched here.
        for(int i=0;i<pagingData.items.size();i++){
            Favorite favorite = pagingData.items.get(i);
            if(favorite.getType() == 1){
                if(favorite.getArticle() != null && favorite.getArticle().getId() == attribute.getId()){
                    return i;
                }
            }else if(favorite.getType() == 3){
                if(favorite.getPost() != null && favorite.getPost().getId() == attribute.getId()){
                    return i;
                }
            }
        }
        return -1;
    }

    private int findPostPosition(Post post) {
        if (post == null || pagingData == null || CollectionUtils2.isEmpty(pagingData.items)) {
            return -1;
        }
        for (int i = 0; i < pagingData.items.size(); i++) {
            Favorite m = pagingData.items.get(i);
            if (m.getType() == 3) {
                if (m.getPost() != null && m.getPost().getId() == post.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findArticlePosition(Article article){
        if (article == null || pagingData == null || CollectionUtils2.isEmpty(pagingData.items)) {
            return -1;
        }
        for (int i = 0; i < pagingData.items.size(); i++) {
            Favorite m = pagingData.items.get(i);
            if (m.getType() == 1) {
                if (m.getArticle() != null && m.getArticle().getId() == article.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
