/*
 * Renders the forward, comment and like counters under a feed post and passes taps to the caller's
 * PostActionCallbacks. bind sets texts and listeners on each call, replacing those of any earlier
 * post on a recycled holder. onLikeClick updates the like counter on screen before the callback
 * runs, and changes to the post object itself are left to the callback.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.vallenix.android.moment.R;

import com.vallenix.android.moment.post.data.Post;

import unnamed.EventLogger;
import unnamed.PostActionCallbacks;
import unnamed.LikeAnimationHelper;

public class PostActionsViewHolder extends RecyclerView.ViewHolder {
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

    public PostActionsViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Post post, final PostActionCallbacks callbacks) {
        forwardCountView.setText(String.valueOf(post.getForwardNum()));
        forwardCountView.setOnClickListener(view -> onForwardClick(callbacks, post, view));
        commentCountView.setText(String.valueOf(post.getCommentNum()));
        commentCountView.setOnClickListener(view -> onCommentClick(callbacks, post, view));
        likeCountView.setText(String.valueOf(post.getLikeNum()));
        // Selection drives the liked look; it is set from the post on every bind so recycled rows
        // do not keep an old state.
        likeCountView.setSelected(post.getLiked());
        likeCountView.setOnClickListener(view -> onLikeClick(post, callbacks, view));
    }

    private static void onForwardClick(PostActionCallbacks callbacks, Post post, View view) {
        // forwardAction may be null, and the tap then does nothing.
        if (callbacks.forwardAction != null) {
            callbacks.forwardAction.apply(post);
        }
    }

    private static void onCommentClick(PostActionCallbacks callbacks, Post post, View view) {
        callbacks.commentAction.apply(post);
        EventLogger.log(30040108L, new Object[0]);
    }

    private void onLikeClick(Post post, PostActionCallbacks callbacks, View view) {
        // The animation plays only when going from unliked to liked.
        if (!post.getLiked()) {
            LikeAnimationHelper.play(likeAnimView, likeCountView);
        }
        // Counter and selection come from the pre-tap state: a liked post with 10 likes shows 9
        // and unselected, an unliked one with 10 shows 11 and selected.
        likeCountView.setSelected(!post.getLiked());
        likeCountView.setText(String.valueOf(post.getLikeNum() + (post.getLiked() ? -1 : 1)));
        // likeAction may be null, in which case only the on-screen counter changes.
        if (callbacks.likeAction != null) {
            callbacks.likeAction.apply(post);
        }
        // The logged code depends on getLiked() read after the callback, so it reflects whatever
        // state the callback left on the post.
        EventLogger.log(post.getLiked() ? 30040110L : 30040109L, new Object[0]);
    }
}
