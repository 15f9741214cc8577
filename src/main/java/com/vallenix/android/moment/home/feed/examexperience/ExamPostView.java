/*
 * Presents a post card in the exam-experience feed as a self-contained linear layout. init
 * inflates the post item layout into this view, binds its children and sets the content's side
 * margin; bindPost then fills the author row and the content. The protected setters let subclasses
 * restyle the card by forwarding background, follow button, line limit, margin, text color and
 * time visibility to the child views.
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
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;
import com.vallenix.android.moment.post.data.Post;

import unnamed.DimenUtils;
import unnamed.PostActionFilters;

public class ExamPostView extends FbLinearLayout {

    @BindView(R.id.post_userinfo_view)
    PostUserInfoView postUserInfoView;
    @BindView(R.id.post_content_view)
    ExamPostContentView postContentView;
    @BindView(R.id.container)
    View container;

    public ExamPostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExamPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamPostView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.moment_exam_post_item_view, this);
        ButterKnife.bind(this);
        // Set once at init: 30 dp converted to pixels for the screen density. The list holder
        // applies the same value.
        postContentView.setHorizontalMargin(DimenUtils.dpToPx(30));
    }

    public void bindPost(Post post, PostActionFilters actionFilters) {
        // Booking mode is false here, whereas ExamPostViewHolder passes true, so the two
        // presentations bind the author row differently.
        postUserInfoView.bindWithBookingMode(post, actionFilters, false);
        postContentView.bind(post, actionFilters);
    }

    protected void setContainerBackground(Drawable background) {
        container.setBackground(background);
    }

    protected void setFollowBackgroundResource(int resId) {
        postUserInfoView.setFollowBackgroundResource(resId);
    }

    /**
     * Like the other setters, this only forwards and must follow init, because the child fields
     * stay null until binding runs.
     */
    protected void setMaxContentLines(int lines) {
        postContentView.setMaxContentLines(lines);
    }

    protected void setContentMargin(int margin) {
        postContentView.setContentMargin(margin);
    }

    protected void setContentTextColor(int color) {
        postContentView.setContentTextColor(color);
    }

    protected void setTimeVisibility(int timeVisibility) {
        postUserInfoView.setTimeVisibility(timeVisibility);
    }
}
