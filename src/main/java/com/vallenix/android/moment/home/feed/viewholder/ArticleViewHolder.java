/*
 * Holds one article row in a RecyclerView, made of a user-info header, a content body and an
 * actions bar. bind hands the same article and actions to all three parts and makes a tap on the
 * row open the detail through onDetail.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ArticleActions;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.article_userinfo_view)
    ArticleUserInfoView articleUserinfoView;

    @BindView(R.id.article_content_view)
    ArticleContentView articleContentView;

    @BindView(R.id.article_actions_view)
    ArticleActionsView articleActionsView;

    public ArticleViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself. The parent is
        // passed only so the root's layout params are resolved.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_article_item_view, parent, false));
    }

    public ArticleViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(Article article, ArticleActions actions) {
        // A null article skips the whole bind, leaving the previous row content and listeners in
        // place.
        if (article == null) {
            return;
        }
        articleUserinfoView.bind(article, actions);
        articleContentView.showArticle(article);
        articleActionsView.bind(article, actions);
        itemView.setOnClickListener(view -> onItemClick(actions, article, view));
    }

    private static void onItemClick(ArticleActions actions, Article article, View view) {
        // actions itself must not be null here, unlike in ArticleUserInfoView.onRootClick, which
        // checks it.
        if (actions.onDetail != null) {
            actions.onDetail.apply(article);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void resetUserInfo() {
        articleUserinfoView.hideFollowButton();
    }
}
