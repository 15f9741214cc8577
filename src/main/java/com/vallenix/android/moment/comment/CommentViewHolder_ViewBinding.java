/*
 * Connects a CommentViewHolder to the views in its item layout and later disconnects it,
 * implementing Butter Knife's Unbinder. The constructor finds each view by id in the source view
 * and assigns it directly into the holder's fields, so those fields must be reachable from this
 * package. unbind nulls the same fields so the holder no longer refers to the layout. The two are
 * meant to be paired: one constructor call, then at most one unbind.
 */
package com.vallenix.android.moment.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  /**
   * Every lookup uses a required-view helper, so a layout missing any of these ids fails here
   * during construction instead of leaving a null field. The quoted string names the field in that
   * failure's message.
   */
  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    // The typed lookup also checks the view's class; for example, the view under
    // expand_collapse_text must be a CommentExpandableTextView.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.comment_item_container, "field 'rootView'", ViewGroup.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.expandableTextView = Utils.findRequiredViewAsType(source, R.id.expand_collapse_text, "field 'expandableTextView'", CommentExpandableTextView.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", RecyclerView.class);
    // These untyped lookups assign a plain View, so any view class in the layout is accepted for
    // this field and the other two below.
    target.secondaryCommentContainer = Utils.findRequiredView(source, R.id.secondary_comment_container, "field 'secondaryCommentContainer'");
    target.secondaryCommentView = Utils.findRequiredViewAsType(source, R.id.secondary_comment, "field 'secondaryCommentView'", TextView.class);
    target.secondaryImages = Utils.findRequiredViewAsType(source, R.id.secondary_images, "field 'secondaryImages'", RecyclerView.class);
    target.viewAllReplyView = Utils.findRequiredViewAsType(source, R.id.view_all_reply, "field 'viewAllReplyView'", TextView.class);
    target.createTimeView = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTimeView'", TextView.class);
    target.replayCommentView = Utils.findRequiredViewAsType(source, R.id.replay_comment, "field 'replayCommentView'", TextView.class);
    target.authListView = Utils.findRequiredViewAsType(source, R.id.auth_list_view, "field 'authListView'", RecyclerView.class);
    target.secondarySenderName = Utils.findRequiredViewAsType(source, R.id.secondary_sender_name, "field 'secondarySenderName'", TextView.class);
    target.secondaryAvatarView = Utils.findRequiredViewAsType(source, R.id.secondary_avatar, "field 'secondaryAvatarView'", ImageView.class);
    target.secondary_receiver_name_author_label = Utils.findRequiredView(source, R.id.secondary_receiver_name_author_label, "field 'secondary_receiver_name_author_label'");
    target.nameAuthorLabel = Utils.findRequiredView(source, R.id.name_author_label, "field 'nameAuthorLabel'");
    target.momentFeedback = Utils.findRequiredView(source, R.id.moment_feedback, "field 'momentFeedback'");
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here. Adding a view binding therefore means
    // adding a line in both places.
    target.rootView = null;
    target.avatarView = null;
    target.vipIcon = null;
    target.nameView = null;
    target.likeCountView = null;
    target.expandableTextView = null;
    target.images = null;
    target.secondaryCommentContainer = null;
    target.secondaryCommentView = null;
    target.secondaryImages = null;
    target.viewAllReplyView = null;
    target.createTimeView = null;
    target.replayCommentView = null;
    target.authListView = null;
    target.secondarySenderName = null;
    target.secondaryAvatarView = null;
    target.secondary_receiver_name_author_label = null;
    target.nameAuthorLabel = null;
    target.momentFeedback = null;
  }
}
