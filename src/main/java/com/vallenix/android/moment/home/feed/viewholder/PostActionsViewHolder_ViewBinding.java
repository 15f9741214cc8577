/*
 * Connects a PostActionsViewHolder to its layout: the constructor resolves the five views by id
 * into the holder's fields and unbind clears them, after which those fields are null.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class PostActionsViewHolder_ViewBinding implements Unbinder {
  private PostActionsViewHolder target;

  @UiThread
  public PostActionsViewHolder_ViewBinding(PostActionsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so a mismatched
    // layout fails at construction.
    target.forwardCountView = Utils.findRequiredViewAsType(source, R.id.forward_count_view, "field 'forwardCountView'", TextView.class);
    target.commentCountView = Utils.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
    // count_group is found without a type and stored as a plain View.
    target.countGroup = Utils.findRequiredView(source, R.id.count_group, "field 'countGroup'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PostActionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw instead of clearing twice.
    this.target = null;

    target.forwardCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
    target.countGroup = null;
  }
}
