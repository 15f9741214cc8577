/*
 * Binds the time and message TextViews of a SystemMessageViewHolder by id and clears them on
 * unbind. A missing id or wrong type throws while binding.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;

import butterknife.internal.Utils;

public class SystemMessageViewHolder_ViewBinding implements Unbinder {
  private SystemMessageViewHolder target;

  public SystemMessageViewHolder_ViewBinding(SystemMessageViewHolder target, View source) {
    this.target = target;
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemMessageViewHolder target = this.target;
    // unbind works once; after that target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.messageView = null;
  }
}
