/*
 * Wraps an exam-experience article card in a self-contained linear layout. init inflates the item
 * layout into this view and binds its children; bindArticle then fills the author row and the
 * content and wires a click on the whole view. A click opens the article through the caller's
 * detail action and is reported to the analytics tracker. Subclasses can restyle the card
 * background and the follow control through the protected setters.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleUserInfoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ArticleActions;

public class ExamArticleView extends FbLinearLayout {

    @BindView(R.id.article_userinfo_view)
    ArticleUserInfoView articleUserinfoView;
    @BindView(R.id.article_content_view)
    ExamArticleContentView articleContentView;
    @BindView(R.id.container)
    View container;

    public ExamArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamArticleView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children to this view, and binding
        // must come after so the annotated fields point at those children.
        inflater.inflate(R.layout.moment_exam_article_item_view, this);
        ButterKnife.bind(this);
    }

    public void bindArticle(Article article, ArticleActions actions) {
        // A null article leaves the view untouched, including any click listener set for an
        // earlier article.
        if (article == null) {
            return;
        }

        articleUserinfoView.bind(article, actions);
        articleContentView.showArticle(article);
        // The listener captures this article and these actions, so each bind replaces the previous
        // one rather than stacking listeners.
        setOnClickListener(view -> {
            onItemClick(actions, article, view);
        });
    }

    private static void onItemClick(ArticleActions articleActions, Article article, View v) {
        if (articleActions != null && articleActions.onDetail != null) {
            articleActions.onDetail.apply(article);
        }

        // Tracking runs even when actions or its detail callback is null.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void setContainerBackground(Drawable background) {
        container.setBackground(background);
    }

    /**
     * Only the author row is restyled; the content view is left as it is.
     */
    protected void setFollowBackgroundResource(int resId) {
        articleUserinfoView.setFollowBackgroundResource(resId);
    }
}
