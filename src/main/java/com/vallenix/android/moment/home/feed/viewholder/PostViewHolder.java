/*
 * Holds one post row in a RecyclerView, made of user-info, content and actions sub-views that each
 * bind from the same Post and PostActionFilters. Unlike PostUserInfoView.bind, this holder always
 * passes booking mode as true, so authors with booking enabled show the booking entry instead of
 * the follow button.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.post.data.Post;

import unnamed.DimenUtils;
import unnamed.PostActionFilters;

public class PostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.post_userinfo_view)
    protected PostUserInfoView postUserInfoView;
    @BindView(R.id.post_content_view)
    PostContentView postContentView;
    @BindView(R.id.post_actions_view)
    PostActionsView postActionsView;

    public PostViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_post_item_view, parent, false));
    }

    public PostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Applies a fixed 30-unit horizontal margin, converted to pixels, once at creation; bind
        // does not reapply it.
        postContentView.setHorizontalMargin(DimenUtils.toPx(30));
    }

    public void bind(Post post, PostActionFilters actionFilters) {
        postUserInfoView.bindWithBookingMode(post, actionFilters, true);
        postContentView.bind(post, actionFilters);
        postActionsView.bind(post, actionFilters);
    }

    /**
     * Looks the view up on every call and does nothing when the layout has no view with that id.
     */
    public void hideFromView() {
        View v = itemView.findViewById(R.id.from);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }
}
