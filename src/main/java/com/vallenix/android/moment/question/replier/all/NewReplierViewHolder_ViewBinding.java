/*
 * Assigns the six row views of NewReplierViewHolder from their ids under the given root, and nulls
 * them on unbind. Each lookup uses findRequiredViewAsType, so a missing view or a view of the
 * wrong type makes construction throw instead of leaving a field null. The holder's bind method
 * relies on all six being set.
 */
package com.vallenix.android.moment.question.replier.all;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class NewReplierViewHolder_ViewBinding implements Unbinder {
  private NewReplierViewHolder target;

  public NewReplierViewHolder_ViewBinding(NewReplierViewHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.authInfoView = Utils.findRequiredViewAsType(source, R.id.auth_info, "field 'authInfoView'", TextView.class);
    // replier_info must exist in the layout even though bind always hides it, or this lookup
    // throws.
    target.replierInfoView = Utils.findRequiredViewAsType(source, R.id.replier_info, "field 'replierInfoView'", TextView.class);
    target.replierAsk = Utils.findRequiredViewAsType(source, R.id.replier_ask, "field 'replierAsk'", TextView.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewReplierViewHolder target = this.target;
    // Unbinding twice throws here, since the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.nameView = null;
    target.authInfoView = null;
    target.replierInfoView = null;
    target.replierAsk = null;
    target.vipIcon = null;
  }
}
