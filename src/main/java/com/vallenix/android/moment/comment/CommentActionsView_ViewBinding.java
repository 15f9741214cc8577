/*
 * Fills a CommentActionsView's eight view fields by looking up each id inside the given source
 * view, and clears them again on unbind. Each lookup fails with an exception naming the field if
 * the id is absent or the view has another type, so the layout must provide all eight.
 */
package com.vallenix.android.moment.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class CommentActionsView_ViewBinding implements Unbinder {
  private CommentActionsView target;

  /**
   * source is the view the ids are searched in; CommentActionsView binds itself, so it is both
   * target and source.
   */
  public CommentActionsView_ViewBinding(CommentActionsView target, View source) {
    this.target = target;

    target.inputView = Utils.findRequiredViewAsType(source, R.id.input, "field 'inputView'", TextView.class);
    target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);
    target.commentBtn = Utils.findRequiredViewAsType(source, R.id.comment_btn, "field 'commentBtn'", ImageView.class);
    target.commentCountView = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCountView'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeBtn'", ImageView.class);
    target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
    target.favoriteBtn = Utils.findRequiredViewAsType(source, R.id.favorite_btn, "field 'favoriteBtn'", ImageView.class);
    target.shareBtn = Utils.findRequiredViewAsType(source, R.id.share_btn, "field 'shareBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentActionsView target = this.target;
    // A second unbind finds target already null and throws, since target is cleared before the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputView = null;
    target.actionContainer = null;
    target.commentBtn = null;
    target.commentCountView = null;
    target.likeBtn = null;
    target.likeAnimView = null;
    target.favoriteBtn = null;
    target.shareBtn = null;
  }
}
