/*
 * Wraps a ZhaokaoView as a RecyclerView row. The constructor inflates the holder layout and binds
 * the inner view, and both bind and showLightDivider just forward to it.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;

import unnamed.ArticleActions;

public class ZhaokaoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.zhaokao_view)
    ZhaokaoView zhaokaoView;

    public ZhaokaoViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent
        // supplies only the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_zhaokao_item_view_holder, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bind(Article article, ArticleActions actions, boolean showDividerLight) {
        zhaokaoView.bind(article, actions, showDividerLight);
    }

    protected void showLightDivider() {
        zhaokaoView.showLightDivider();
    }
}
