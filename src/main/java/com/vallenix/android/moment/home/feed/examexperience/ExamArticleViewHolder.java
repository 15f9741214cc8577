/*
 * Holds one exam-experience article card for a RecyclerView list. The constructor inflates the
 * same item layout as the standalone article view and binds the author row and content view, and
 * bindArticle fills them for each position. Tapping the item runs the caller's detail action when
 * present and reports the click to analytics.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleUserInfoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ArticleActions;

public class ExamArticleViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.article_userinfo_view)
    ArticleUserInfoView articleUserinfoView;
    @BindView(R.id.article_content_view)
    ExamArticleContentView articleContentView;

    public ExamArticleViewHolder(ViewGroup parent) {
        // attachToRoot is false so the parent's layout params apply while RecyclerView stays in
        // charge of adding the item.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_exam_article_item_view, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void bindArticle(Article article, ArticleActions actions) {
        if (article == null) {
            return;
        }

        articleUserinfoView.bind(article, actions);
        articleContentView.showArticle(article);
        // Set on every bind so a recycled holder opens the article it now shows; a null article
        // returns early and keeps the old listener.
        itemView.setOnClickListener(view ->{
            onItemClick(actions, article, view);
        });
    }

    private static void onItemClick(ArticleActions articleActions, Article article, View v) {
        if (articleActions != null && articleActions.onDetail != null) {
            articleActions.onDetail.apply(article);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
