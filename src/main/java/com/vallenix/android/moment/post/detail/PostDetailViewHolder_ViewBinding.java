/*
 * Connects a PostDetailViewHolder to its inflated layout. The constructor looks up each of the six
 * required views by id and stores it in the holder's field, and unbind clears those fields again.
 * One instance serves one target and can be unbound once.
 */
package com.vallenix.android.moment.post.detail;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostContentForDetailView;
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;

import butterknife.internal.Utils;

public class PostDetailViewHolder_ViewBinding implements Unbinder {
  private PostDetailViewHolder target;

  /**
   * Utils.findRequiredViewAsType throws IllegalStateException when the id is missing or the view
   * has another type. The quoted field name goes into that message.
   */
  public PostDetailViewHolder_ViewBinding(PostDetailViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", HorizontalExpandableTextView.class);
    target.postUserInfoView = Utils.findRequiredViewAsType(source, R.id.post_userinfo_view, "field 'postUserInfoView'", PostUserInfoView.class);
    target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_content_view, "field 'postContentView'", PostContentForDetailView.class);
    target.likedUsersView = Utils.findRequiredViewAsType(source, R.id.liked_users_view, "field 'likedUsersView'", LikedUsersView.class);
    target.relatedObjectContainer = Utils.findRequiredViewAsType(source, R.id.related_object_container, "field 'relatedObjectContainer'", ViewGroup.class);
    target.relatedObjectContent = Utils.findRequiredViewAsType(source, R.id.related_object_content, "field 'relatedObjectContent'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PostDetailViewHolder target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind call fails here
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.postUserInfoView = null;
    target.postContentView = null;
    target.likedUsersView = null;
    target.relatedObjectContainer = null;
    target.relatedObjectContent = null;
  }
}
