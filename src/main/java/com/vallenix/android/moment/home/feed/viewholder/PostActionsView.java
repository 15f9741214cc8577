/*
 * Action bar for a feed post that shows forward, comment and like counts, each clickable. bind
 * writes the counts and attaches click handlers that capture the post and its filter set. Forward
 * and comment delegate to the filters. Like first updates the displayed count and selection from
 * the post's current state, then delegates. Every click is reported to analytics.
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
import com.vallenix.android.moment.post.data.Post;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.LikeAnimator;
import unnamed.PostActionFilters;

/**
 * 帖子item操作栏（转发、评论等）
 */
public class PostActionsView extends FbLinearLayout {

    @BindView(R.id.forward_count_view)
    TextView forwardCountView;
    @BindView(R.id.comment_count_view)
    TextView commentCountView;
    @BindView(R.id.like_count_view)
    TextView likeCountView;
    @BindView(R.id.like_anim_view)
    ImageView likeAnimView;
    @BindView(R.id.count_group)
    View countGroup;

    public PostActionsView(Context context) {
        this(context, null);
    }

    public PostActionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the actions layout into this view itself before binding, so the bound fields exist
     * as soon as construction ends.
     */
    public PostActionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.moment_post_item_actions_view, this);
        ButterKnife.bind(this);
    }

    public void bind(Post post, PostActionFilters actionFilter) {
        forwardCountView.setText(String.valueOf(post.getForwardNum()));
        // Handlers are reattached on each bind, so a recycled view acts on the newly bound post
        // and filters.
        forwardCountView.setOnClickListener((v) -> onForwardClick(actionFilter, post, v));

        commentCountView.setText(String.valueOf(post.getCommentNum()));
        commentCountView.setOnClickListener((v) -> onCommentClick(actionFilter, post, v));

        likeCountView.setText(String.valueOf(post.getLikeNum()));
        likeCountView.setSelected(post.getLiked());
        likeCountView.setOnClickListener((v) -> onLikeClick(post, actionFilter, v));
    }

    private static void onForwardClick(PostActionFilters actionFilter, Post post, View view) {
        // Forward is optional: with no forward filter the tap is only tracked.
        if (actionFilter.forwardFilter != null) {
            actionFilter.forwardFilter.apply(post);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onCommentClick(PostActionFilters actionFilter, Post post, View view) {
        // The detail filter is called without a null check, so any PostActionFilters passed to
        // bind needs one for comment taps.
        actionFilter.detailFilter.apply(post);
        EventTracker.logEvent(30040108L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLikeClick(Post post, PostActionFilters actionFilter, View view) {
        // The display is computed from the post before the filter runs. For example, not liked
        // with 5 likes shows selected and 6, while liked with 5 shows unselected and 4.
        if (!post.getLiked()) {
            LikeAnimator.playLikeAnimation(likeAnimView, likeCountView);
        }
        likeCountView.setSelected(!post.getLiked());
        likeCountView.setText(String.valueOf(post.getLikeNum() + (post.getLiked() ? -1 : 1)));
        if (actionFilter.secondaryFilter != null) {
            actionFilter.secondaryFilter.apply(post);
        }
        // The event chosen here reads getLiked() after the secondary filter has run, not the value
        // used for the display above.
        EventTracker.logEvent(post.getLiked() ? 30040110L : 30040109L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
