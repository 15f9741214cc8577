/*
 * Holds an exam-experience post card in a RecyclerView list, inflating the same item layout as the
 * standalone post view and binding its author row and content view. bindPost fills both for each
 * position.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;
import com.vallenix.android.moment.post.data.Post;

import unnamed.DimenUtils;
import unnamed.PostActionFilters;

public class ExamPostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.post_userinfo_view)
    PostUserInfoView postUserInfoView;
    @BindView(R.id.post_content_view)
    ExamPostContentView postContentView;

    public ExamPostViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moment_exam_post_item_view, parent, false));
        ButterKnife.bind(this, itemView);
        // Applied once per holder in the constructor, so recycled holders keep the 30 dp side
        // margin without resetting it on each bind.
        postContentView.setHorizontalMargin(DimenUtils.dpToPx(30));
    }

    public void bindPost(Post post, PostActionFilters actionFilters) {
        // Booking mode is on here, unlike ExamPostView, which passes false.
        postUserInfoView.bindWithBookingMode(post, actionFilters, true);
        postContentView.bind(post, actionFilters);
    }
}
