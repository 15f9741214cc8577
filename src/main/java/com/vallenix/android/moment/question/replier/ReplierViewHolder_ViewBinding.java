/*
 * Connects ReplierViewHolder's six @BindView fields to views in the row's source view and nulls
 * them on unbind. Each lookup is required and checked against the expected class, so a layout
 * missing any of these ids fails when the holder is bound, not later when a field is used.
 */
package com.vallenix.android.moment.question.replier;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ReplierViewHolder_ViewBinding implements Unbinder {
  private ReplierViewHolder target;

  /**
   * The target is kept only so unbind can clear the same holder's fields later.
   */
  public ReplierViewHolder_ViewBinding(ReplierViewHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.authInfoView = Utils.findRequiredViewAsType(source, R.id.auth_info, "field 'authInfoView'", TextView.class);
    target.replierInfoView = Utils.findRequiredViewAsType(source, R.id.replier_info, "field 'replierInfoView'", TextView.class);
    target.replierAsk = Utils.findRequiredViewAsType(source, R.id.replier_ask, "field 'replierAsk'", TextView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReplierViewHolder target = this.target;
    // A second unbind throws because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view so the holder no longer points at the row's views.
    target.avatarView = null;
    target.nameView = null;
    target.authInfoView = null;
    target.replierInfoView = null;
    target.replierAsk = null;
    target.vipIcon = null;
  }
}
