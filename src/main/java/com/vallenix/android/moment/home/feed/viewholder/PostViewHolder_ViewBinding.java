/*
 * Assigns PostViewHolder's three sub-view fields from the row view and nulls them on unbind. Each
 * lookup is required and typed, so a missing id or a different view class fails when the holder is
 * created. Calling unbind a second time throws.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class PostViewHolder_ViewBinding implements Unbinder {
  private PostViewHolder target;

  public PostViewHolder_ViewBinding(PostViewHolder target, View source) {
    this.target = target;

    target.postUserInfoView = Utils.findRequiredViewAsType(source, R.id.post_userinfo_view, "field 'postUserInfoView'", PostUserInfoView.class);
    target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_content_view, "field 'postContentView'", PostContentView.class);
    target.postActionsView = Utils.findRequiredViewAsType(source, R.id.post_actions_view, "field 'postActionsView'", PostActionsView.class);
  }

  @Override
  public void unbind() {
    PostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postUserInfoView = null;
    target.postContentView = null;
    target.postActionsView = null;
  }
}
