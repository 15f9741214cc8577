/*
 * Wires the sixteen annotated views of QuestionViewHolder to children of the row view, found by
 * id, and later releases them. ButterKnife.bind in the holder's constructor locates this class by
 * name and runs its constructor, so the fields and ids here must match the holder's annotations.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class QuestionViewHolder_ViewBinding implements Unbinder {
  private QuestionViewHolder target;

  /**
   * Each lookup is required: an absent id or a view of another type throws when the holder is
   * created, and the error message names the field. feedbackView is cast to ImageView here,
   * matching its declared type in the holder.
   */
  public QuestionViewHolder_ViewBinding(QuestionViewHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.authView = Utils.findRequiredViewAsType(source, R.id.auth, "field 'authView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'priceView'", TextView.class);
    target.freeView = Utils.findRequiredViewAsType(source, R.id.free_view, "field 'freeView'", TextView.class);
    target.questionTitleView = Utils.findRequiredViewAsType(source, R.id.question_item_title, "field 'questionTitleView'", TextView.class);
    target.questionContentContainer = Utils.findRequiredViewAsType(source, R.id.question_content_container, "field 'questionContentContainer'", ViewGroup.class);
    target.questionImgView = Utils.findRequiredViewAsType(source, R.id.question_item_img, "field 'questionImgView'", ImageView.class);
    target.questionContentView = Utils.findRequiredViewAsType(source, R.id.question_item_content, "field 'questionContentView'", TextView.class);
    target.readCountView = Utils.findRequiredViewAsType(source, R.id.read_count_view, "field 'readCountView'", TextView.class);
    target.commentCountView = Utils.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
    target.vipIconLand = Utils.findRequiredViewAsType(source, R.id.vip_icon_land, "field 'vipIconLand'", ImageView.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackView'", ImageView.class);
  }

  @Override
  public void unbind() {
    QuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.vipIcon = null;
    target.nameView = null;
    target.authView = null;
    target.priceView = null;
    target.freeView = null;
    target.questionTitleView = null;
    target.questionContentContainer = null;
    target.questionImgView = null;
    target.questionContentView = null;
    target.readCountView = null;
    target.commentCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
    target.vipIconLand = null;
    target.feedbackView = null;
  }
}
