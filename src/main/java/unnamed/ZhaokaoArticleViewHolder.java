/*
 * Article view holder that binds exactly as its parent does and then calls showLightDivider after
 * every bind.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoViewHolder;

public class ZhaokaoArticleViewHolder extends ZhaokaoViewHolder {

    public ZhaokaoArticleViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(Article data, ArticleActions actions, boolean isInDetail) {
        super.bind(data, actions, isInDetail);
        showLightDivider();
    }
}
