/*
 * Looks up the holder's inner view by id on construction and clears it on unbind; the target is
 * nulled first, so a second unbind throws.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ZhaokaoViewHolder_ViewBinding implements Unbinder {
  private ZhaokaoViewHolder target;

  public ZhaokaoViewHolder_ViewBinding(ZhaokaoViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type.
    target.zhaokaoView = Utils.findRequiredViewAsType(source, R.id.zhaokao_view, "field 'zhaokaoView'", ZhaokaoView.class);
  }

  @Override
  public void unbind() {
    ZhaokaoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.zhaokaoView = null;
  }
}
