/*
 * Looks up the two text views of a LabelViewHolder in its row view and assigns them, then clears
 * them again on unbind.
 */
package com.vallenix.android.module.shenlun.papers.label;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class LabelViewHolder_ViewBinding implements Unbinder {
  private LabelViewHolder target;

  public LabelViewHolder_ViewBinding(LabelViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row or the view is not a TextView, so the
    // row layout must supply both ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    LabelViewHolder target = this.target;
    // The target field doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.count = null;
  }
}
