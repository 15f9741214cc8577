/*
 * Binds the view that opens member purchase in an EBookListFragment by id on construction, and
 * clears the field on unbind. A missing view or a second unbind call throws.
 */
package com.vallenix.android.module.vip.ebook.list;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class EBookListFragment_ViewBinding implements Unbinder {
  private EBookListFragment target;

  public EBookListFragment_ViewBinding(EBookListFragment target, View source) {
    this.target = target;

    target.toKnowVip = Utils.findRequiredView(source, R.id.to_know_vip, "field 'toKnowVip'");
  }

  @Override
  public void unbind() {
    EBookListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toKnowVip = null;
  }
}
