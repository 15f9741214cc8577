/*
 * Binds the time and message TextViews of a Style5ViewHolder by id and nulls them on unbind. A
 * missing id or a non-TextView throws while binding.
 */
package com.vallenix.android.im.chat.view_holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;

import butterknife.internal.Utils;

public class Style5ViewHolder_ViewBinding implements Unbinder {
  private Style5ViewHolder target;

  public Style5ViewHolder_ViewBinding(Style5ViewHolder target, View source) {
    this.target = target;
    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
  }

  @Override
  public void unbind() {
    Style5ViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.messageView = null;
  }
}
