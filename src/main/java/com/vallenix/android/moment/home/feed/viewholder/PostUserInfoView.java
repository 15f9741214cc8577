/*
 * Renders the author header of a feed post: avatar, role icon, a name colored by VIP status, a
 * formatted issue time, an authentication list, and either a follow button or a one-to-one booking
 * entry. Each bind rewrites these views from the given Post. The click handlers capture that post
 * and the PostActionFilters passed with it. Avatar, feedback and follow taps go to those filters,
 * while booking taps open a route directly.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.moment.user.data.UserRelation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.MomentAvatarLoader;
import unnamed.Callback2;
import unnamed.MomentDateFormatter;
import unnamed.EventTracker;
import unnamed.FollowButtonBinder;
import unnamed.FollowStateCache;
import unnamed.PostActionFilters;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserAuthBinder;
import unnamed.UserSession;
import unnamed.VipIconHelper;

public class PostUserInfoView extends FbLinearLayout {
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.vip_icon)
    ImageView vipIcon;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.feedback)
    View feedbackView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.follow_button)
    protected FollowButton followButton;
    @BindView(R.id.one2one_booking)
    View one2oneBookingView;
    @BindView(R.id.auth_list)
    RecyclerView authListView;

    public PostUserInfoView(Context context) {
        this(context, null);
    }

    public PostUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view itself and only then binds the annotated fields, because
     * the required-view lookups need the inflated children to exist.
     */
    public PostUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.moment_post_item_user_info_view, this);
        ButterKnife.bind(this);
    }

    public void bind(Post post, PostActionFilters filters) {
        bindWithBookingMode(post, filters, false);
    }

    /**
     * The booking entry replaces the follow button only when bookMode is set and the author has
     * booking enabled. Otherwise the follow button is made visible, and bindFollowButton may hide
     * it again. A null post or null user info returns before any view is touched, so the views
     * keep whatever an earlier bind put there.
     */
    public void bindWithBookingMode(Post post, PostActionFilters filters, boolean bookMode) {
        if (post == null || post.getUserInfo() == null) {
            return;
        }
        MomentAvatarLoader.loadAvatar(post.getUserInfo(), avatarView);
        VipIconHelper.setVipIcon(vipIcon, post.getUserInfo().getUserRole());
        nameView.setText(post.getUserInfo().getDisplayName());
        nameView.setTextColor(nameView.getContext().getResources().getColor(
                post.getUserInfo().isShowVip() ? R.color.moment_name_vip : R.color.moment_name_black));
        timeView.setText(MomentDateFormatter.formatSmartTime(post.getIssuedTime()));
        if (bookMode && post.getUserInfo().isOneToOneBookingEnable) {
            followButton.setVisibility(View.GONE);
            one2oneBookingView.setVisibility(View.VISIBLE);
            one2oneBookingView.setOnClickListener(v -> onOneToOneBookingClick(post, v));
        } else {
            followButton.setVisibility(View.VISIBLE);
            one2oneBookingView.setVisibility(View.GONE);
            bindFollowButton(post, followButton, filters.tertiaryFilter);
        }

        UserAuthBinder.bindAuthList(post.getUserInfo(), authListView);

        avatarView.setOnClickListener(v -> onAvatarClick(filters, post, v));
        // The feedback control is shown and wired only when primaryFilter is present, so
        // onFeedbackClick can call it without a null check.
        if (filters.primaryFilter != null) {
            feedbackView.setVisibility(VISIBLE);
            feedbackView.setOnClickListener(v -> onFeedbackClick(filters, post, v));
        } else {
            feedbackView.setVisibility(GONE);
        }
    }

    private void onOneToOneBookingClick(Post post, View view) {
        long tId = post.getUserInfo().teacherId;
        EventTracker.logEvent(20017073L);
        // Opens the time-selection route for the author's teacher id. entrySource appends that id,
        // so teacher 42 gives feeds_reserve_42.
        Router.getInstance().open(one2oneBookingView.getContext(), new RouteRequest.Builder()
                .setUrl("/one2one/teacher/choose_time")
                .putParam("teacherId", tId)
                .putParam("entrySource", "feeds_reserve_" + tId)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides the button when there is no relation or the relation targets the signed-in user; a
     * target id of 0 is never treated as the current user. A tap first updates the button through
     * setupFollowState, then passes the post to the callback and records the click.
     */
    private void bindFollowButton(Post post, final FollowButton followButton, Callback2<Post, Boolean> callback) {
        UserRelation userRelation = post.getUserRelation();
        // No follow button without a relation or on the current user's own posts
        if (userRelation == null || (userRelation.getTargetId() != 0 && userRelation.getTargetId() == UserSession.getInstance().getUserId())) {
            hideFollowButton();
            return;
        }

        FollowButtonBinder.setupFollowButton(followButton, userRelation);

        followButton.setOnClickListener(v -> {
            FollowButtonBinder.setupFollowState(followButton, userRelation, true);
            callback.apply(post);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A relation that already reports following hides the button unless FollowStateCache also
        // marks the author as followed. A relation that is not following always shows it: isFollow
        // true with cache false hides, while isFollow true with cache true shows.
        boolean followed = post.getUserInfo() != null && FollowStateCache.isFollowed(post.getUserInfo().getUserId());
        if (userRelation.isFollow() && !followed) {
            hideFollowButton();
        } else {
            showFollowButton();
        }
    }

    private static void onFeedbackClick(PostActionFilters filters, Post post, View view) {
        filters.primaryFilter.apply(post);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onAvatarClick(PostActionFilters filters, Post post, View view) {
        filters.homeFilter.apply(post.getUserInfo().getUserId());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showFollowButton() {
        followButton.setVisibility(VISIBLE);
    }

    /**
     * Public so owners can suppress the follow button after binding; a later bind may show it
     * again.
     */
    public void hideFollowButton() {
        followButton.setVisibility(GONE);
    }

    public void setFollowBackgroundResource(int resId) {
        followButton.setBackgroundResource(resId);
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE. Neither bind path touches the
     * time view's visibility, so the value persists across rebinds.
     */
    public void setTimeVisibility(int visibility){
        timeView.setVisibility(visibility);
    }

}
