/*
 * Builds the header row of an article card: source name and avatar, a follow button, a feedback
 * icon and, for one category of article, an enrollment status label. bind runs four separate
 * steps, each of which shows or hides its part. Click handlers pass the article to a callback in
 * ArticleActions and then report the click to the analytics helper. Which controls appear depends
 * both on the article and on which callbacks the actions object carries.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.graphics.Color;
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
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.ui.FollowButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ArticleActions;
import unnamed.MomentAvatarLoader;
import unnamed.FollowStateCache;
import unnamed.StringUtils2;

public class ArticleUserInfoView extends FbLinearLayout {


    @BindView(R.id.avatar)
    ImageView avatarView;

    @BindView(R.id.name)
    TextView nameView;

    @BindView(R.id.follow_button)
    FollowButton followButton;

    @BindView(R.id.feedback)
    ImageView feedbackView;

    @BindView(R.id.enroll_status)
    TextView enrollStatus;


    public ArticleUserInfoView(Context context) {
        this(context, null);
    }

    public ArticleUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.moment_article_item_user_info_view, this);
        ButterKnife.bind(this);
    }

    /**
     * actions must be non-null whenever article is, because bindFollow, bindFeedback and
     * onAvatarClick read its fields directly. Only onRootClick checks it for null.
     */
    public void bind(Article article, ArticleActions actions) {
        // A null article returns before anything is set, so the views and listeners from the
        // previous bind stay in place.
        if (article == null) {
            return;
        }
        bindSourceInfo(article, actions);
        bindFollow(article, actions);
        bindFeedback(article, actions);
        bindEnrollStatus(article);

        setOnClickListener(view -> onRootClick(actions, article, view));
    }

    private static void onRootClick(ArticleActions actions, Article article, View view) {
        if (actions != null && actions.onDetail != null) {
            actions.onDetail.apply(article);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindSourceInfo(Article article, ArticleActions actions) {
        Column sourceInfo = article.getSourceInfo();
        if (sourceInfo != null) {
            nameView.setText(sourceInfo.getName());
            // The avatar is loaded only for a non-empty icon. Both name and avatar are left
            // untouched when the article has no source info.
            if (!StringUtils2.isEmpty((CharSequence) sourceInfo.getIcon())) {
                MomentAvatarLoader.loadAvatar(sourceInfo.getIcon(), avatarView);
            }
        }
        // This listener is set whether or not source info exists, and it forwards an avatar tap to
        // the onComment callback.
        avatarView.setOnClickListener(view -> onAvatarClick(actions, article, view));

    }

    private static void onAvatarClick(ArticleActions actions, Article article, View view) {
        if (actions.onComment != null) {
            actions.onComment.apply(article);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindFollow(Article article, ArticleActions actions) {
        // For this category the follow button is hidden and no follow listener is set, while
        // bindEnrollStatus shows the enrollment label instead.
        if (Article.isZhaoKao(article.getCategory())) {
            hideFollowButton();
            return;
        }
        Column sourceInfo = article.getSourceInfo();
        if (sourceInfo != null) {
            // The button is hidden only when the source is already an interest and the follow
            // state cache has no follow for its id. Otherwise it shows, as followed for an
            // interest and as follow for the rest. An interest with a cached follow shows as
            // followed, and a non-interest shows follow whatever the cache says.
            boolean followDataChange = FollowStateCache.isFollowed(sourceInfo.getId());
            if (sourceInfo.isInterest() && !followDataChange) {
                hideFollowButton();
            } else {
                showFollowButton();
                if (sourceInfo.isInterest()) {
                    followButton.showFollowed();
                } else {
                    followButton.showFollow();
                }
            }
        }
        // Without onComment (the follow action its builders set), the button is hidden even if it
        // was shown above. With it, a tap calls it and the returned value is not used.
        if (actions.onComment != null) {
            followButton.setOnClickListener(view -> onFollowClick(actions, article, view));
        } else {
            hideFollowButton();
        }
    }

    private static void onFollowClick(ArticleActions actions, Article article, View view) {
        Boolean result = actions.onComment.apply(article);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindFeedback(Article article, ArticleActions actions) {
        // The feedback icon is shown only when onShare is set, and a tap passes the article to it.
        if (actions.onShare != null) {
            showFeedback();
            feedbackView.setOnClickListener(view -> onFeedbackClick(actions, article, view));
        } else {
            hideFeedback();
        }

    }

    private static void onFeedbackClick(ArticleActions actions, Article article, View view) {
        Boolean result = actions.onShare.apply(article);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindEnrollStatus(Article article) {
        if (Article.isZhaoKao(article.getCategory())) {
            this.enrollStatus.setVisibility(View.VISIBLE);
            // Statuses 1 to 5 each set a label, a text color and a background, and any other value
            // hides the label. Color strings are #AARRGGBB or #RRGGBB, so #66FF7A00 in status 1 is
            // the status 2 orange at alpha 0x66 out of 0xFF.
            switch (article.getEnrollStatus()) {
                case 1:
                    this.enrollStatus.setText("即将报名");
                    this.enrollStatus.setTextColor(Color.parseColor("#66FF7A00"));
                    this.enrollStatus.setBackgroundResource(R.drawable.moment_enroll_status_progress);
                    break;
                case 2:
                    this.enrollStatus.setText("正在报名");
                    this.enrollStatus.setTextColor(Color.parseColor("#FF7A00"));
                    this.enrollStatus.setBackgroundResource(R.drawable.moment_enroll_status_progress);
                    break;
                case 3:
                    this.enrollStatus.setText("结束报名");
                    this.enrollStatus.setTextColor(Color.parseColor("#D6D7E0"));
                    this.enrollStatus.setBackgroundResource(R.drawable.moment_enroll_status_end);
                    break;
                case 4:
                    this.enrollStatus.setText("即将截止");
                    this.enrollStatus.setTextColor(Color.parseColor("#FF3938"));
                    this.enrollStatus.setBackgroundResource(R.drawable.moment_enroll_status_about_end);
                    break;
                case 5:
                    this.enrollStatus.setText("成绩通知");
                    this.enrollStatus.setTextColor(Color.parseColor("#00B95E"));
                    this.enrollStatus.setBackgroundResource(R.drawable.moment_enroll_status_notification);
                    break;
                default:
                    this.enrollStatus.setVisibility(View.GONE);
                    break;
            }
        } else {
            this.enrollStatus.setVisibility(View.GONE);
        }
    }

    private void showFollowButton() {
        followButton.setVisibility(VISIBLE);
    }

    /**
     * This is public so ArticleViewHolder.resetUserInfo can hide the button from outside. A later
     * bind may show it again.
     */
    public void hideFollowButton() {
        followButton.setVisibility(GONE);
    }

    private void showFeedback() {
        feedbackView.setVisibility(VISIBLE);
    }

    private void hideFeedback() {
        feedbackView.setVisibility(GONE);
    }

    /**
     * Lets callers restyle the follow button, and bind does not reset this background.
     */
    public void setFollowBackgroundResource(int rid) {
        followButton.setBackgroundResource(rid);
    }
}
