/*
 * Looks up all thirteen frame views of a ChatViewHolder by id and assigns them to its fields, then
 * nulls them all on unbind. Each lookup uses findRequiredViewAsType, so a layout that lacks one of
 * these ids, or holds a view of another type under it, throws while binding.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.customview.RoundTextView;

import butterknife.internal.Utils;

public class ChatViewHolder_ViewBinding implements Unbinder {
  private ChatViewHolder target;

  public ChatViewHolder_ViewBinding(ChatViewHolder target, View source) {
    this.target = target;
    // checkView is required here too, so binding fails on a layout without R.id.check.
    target.checkView = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkView'", ImageView.class);
    // The field is typed ViewGroup, so any ViewGroup under this id is accepted.
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", ViewGroup.class);
    target.leftMessageContainer = Utils.findRequiredViewAsType(source, R.id.left_message_container, "field 'leftMessageContainer'", ConstraintLayout.class);
    target.leftImageAvatar = Utils.findRequiredViewAsType(source, R.id.left_image_avatar, "field 'leftImageAvatar'", ImageView.class);
    target.leftTextAvatar = Utils.findRequiredViewAsType(source, R.id.left_text_avatar, "field 'leftTextAvatar'", RoundTextView.class);
    target.leftName = Utils.findRequiredViewAsType(source, R.id.left_name, "field 'leftName'", TextView.class);
    target.leftContentContainer = Utils.findRequiredViewAsType(source, R.id.left_content_container, "field 'leftContentContainer'", LinearLayout.class);
    target.rightMessageContainer = Utils.findRequiredViewAsType(source, R.id.right_message_container, "field 'rightMessageContainer'", ConstraintLayout.class);
    target.rightImageAvatar = Utils.findRequiredViewAsType(source, R.id.right_image_avatar, "field 'rightImageAvatar'", ImageView.class);
    target.rightTextAvatar = Utils.findRequiredViewAsType(source, R.id.right_text_avatar, "field 'rightTextAvatar'", RoundTextView.class);
    target.rightName = Utils.findRequiredViewAsType(source, R.id.right_name, "field 'rightName'", TextView.class);
    target.rightContentContainer = Utils.findRequiredViewAsType(source, R.id.right_content_container, "field 'rightContentContainer'", LinearLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  public void unbind() {
    // unbind works once: target is cleared first, and a repeated call throws before touching any
    // field.
    ChatViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkView = null;
    target.messageContainer = null;
    target.leftMessageContainer = null;
    target.leftImageAvatar = null;
    target.leftTextAvatar = null;
    target.leftName = null;
    target.leftContentContainer = null;
    target.rightMessageContainer = null;
    target.rightImageAvatar = null;
    target.rightTextAvatar = null;
    target.rightName = null;
    target.rightContentContainer = null;
    target.time = null;
  }
}
