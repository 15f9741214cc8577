/*
 * Binds the five action-bar views of PostActionsView from its inflated layout and clears them on
 * unbind. The text and image views are looked up with type checks, while the count group is looked
 * up as a plain View. Any missing id throws at construction. unbind nulls target first, so a
 * second call throws instead of repeating the work.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class PostActionsView_ViewBinding implements Unbinder {
    private PostActionsView target;

    public PostActionsView_ViewBinding(PostActionsView target, View source) {
        this.target = target;

        target.forwardCountView = Utils.findRequiredViewAsType(source, R.id.forward_count_view, "field 'forwardCountView'", TextView.class);
        target.commentCountView = Utils.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
        target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
        target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
        // count_group must exist in the layout for construction to succeed, even though only a
        // plain View is required.
        target.countGroup = Utils.findRequiredView(source, R.id.count_group, "field 'countGroup'");
    }

    @Override
    public void unbind() {
        PostActionsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.forwardCountView = null;
        target.commentCountView = null;
        target.likeCountView = null;
        target.likeAnimView = null;
        target.countGroup = null;
    }
}
