/*
 * Fills BaseMsgViewHolder's eight view fields by looking up each id under the row's root view and
 * casting it to the field's type. unbind releases them again. Each binding object serves one
 * holder and can be unbound once; a second call throws instead of silently doing nothing. The left
 * fields cover received messages and the right fields cover sent ones.
 */
package com.vallenix.android.kefu.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.kefu.R;

import butterknife.internal.Utils;

public class BaseMsgViewHolder_ViewBinding implements Unbinder {
  private BaseMsgViewHolder target;

  public BaseMsgViewHolder_ViewBinding(BaseMsgViewHolder target, View view) {
    this.target = target;

    // findRequiredViewAsType checks the view against the given class, so a layout whose id points
    // at another widget type fails here, not later in bind.
    target.timeView = Utils.findRequiredViewAsType(view, R.id.msg_item_time, "field 'timeView'", TextView.class);
    target.leftContainer = Utils.findRequiredViewAsType(view, R.id.left_message_container, "field 'leftContainer'", ViewGroup.class);
    target.leftAvatarView = Utils.findRequiredViewAsType(view, R.id.left_image_avatar, "field 'leftAvatarView'", ImageView.class);
    target.leftContentContainer = Utils.findRequiredViewAsType(view, R.id.left_content_container, "field 'leftContentContainer'", ViewGroup.class);
    target.leftNickName = Utils.findRequiredViewAsType(view, R.id.left_nick_name, "field 'leftNickName'", TextView.class);
    // The right-side views have no nickname field, because only received messages show a name.
    target.rightContainer = Utils.findRequiredViewAsType(view, R.id.right_message_container, "field 'rightContainer'", ViewGroup.class);
    target.rightAvatarView = Utils.findRequiredViewAsType(view, R.id.right_image_avatar, "field 'rightAvatarView'", ImageView.class);
    target.rightContentContainer = Utils.findRequiredViewAsType(view, R.id.right_content_container, "field 'rightContentContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BaseMsgViewHolder target = this.target;
    // The target being null means unbind already ran for this binding instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the holder's references to the views once the binding is
    // released.
    target.timeView = null;
    target.leftContainer = null;
    target.leftAvatarView = null;
    target.leftContentContainer = null;
    target.leftNickName = null;
    target.rightContainer = null;
    target.rightAvatarView = null;
    target.rightContentContainer = null;
  }
}
