/*
 * Shows an article's read, comment and like counts and handles taps on the like count. bind copies
 * the counts from the article and installs the like handler. The handler updates the display
 * straight away, plays an animation when liking, and hands the article to the onLike callback if
 * one is set.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ArticleActions;
import unnamed.LikeAnimator;

public class ArticleActionsView extends FbLinearLayout {

    @BindView(R.id.comment_count_view)
    TextView commentCountView;
    @BindView(R.id.read_count_view)
    TextView readCountView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;

    public ArticleActionsView(Context context) {
        this(context, null);
    }

    public ArticleActionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleActionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.moment_article_item_actions_view, this);
        ButterKnife.bind(this);
    }

    public void bind(Article article, ArticleActions articleActions) {
        readCountView.setText(String.valueOf(article.getVisitors()));
        commentCountView.setText(String.valueOf(article.getCommentNum()));
        likeCountView.setText(String.valueOf(article.getLikeNum()));
        likeCountView.setSelected(article.isLike());

        // The listener is replaced on each bind, so a tap always acts on the article from the
        // latest bind.
        likeCountView.setOnClickListener(view -> onLikeClick(article, articleActions, view));
    }

    private void onLikeClick(Article article, ArticleActions articleActions, View view) {
        // The animation plays only on the change to liked, not when unliking.
        if (!article.isLike()) {
            LikeAnimator.playLikeAnimation(likeAnimView, likeCountView);
        }
        // Both values come from the article's fields at tap time, not from what the view shows,
        // and this method does not change the article itself. With likeNum 10 and isLike false,
        // the view becomes selected and shows 11.
        likeCountView.setSelected(!article.isLike());
        likeCountView.setText(String.valueOf(article.getLikeNum() + (article.isLike() ? -1 : 1)));
        if (articleActions.onLike != null) {
            articleActions.onLike.apply(article);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
