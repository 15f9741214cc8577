/*
 * Binds the title, description and start button of a CramPageAdapter.ItemHolder by id; ButterKnife
 * throws if any is missing or has another type. unbind clears them, and a second unbind throws
 * because target is already null.
 */
package com.vallenix.android.module.vip.cram.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public final class CramPageAdapter$ItemHolder_ViewBinding implements Unbinder {
  private CramPageAdapter.ItemHolder target;

  public CramPageAdapter$ItemHolder_ViewBinding(CramPageAdapter.ItemHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.startChallenge = Utils.findRequiredViewAsType(source, R.id.startChallenge, "field 'startChallenge'", TextView.class);
  }

  @Override
  public void unbind() {
    CramPageAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.desc = null;
    target.startChallenge = null;
  }
}
