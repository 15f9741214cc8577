/*
 * Binds the root container and product view of ShenlunPayActivity; the root container later hosts
 * the pay bar. Both lookups are required, and unbind clears them once, throwing on a second call.
 */
package com.vallenix.android.module.shenlun.correct_count.pay;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunPayActivity_ViewBinding implements Unbinder {
  private ShenlunPayActivity target;

  public ShenlunPayActivity_ViewBinding(ShenlunPayActivity target, View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.productView = Utils.findRequiredViewAsType(source, R.id.product_view, "field 'productView'", ShenlunPayProductView.class);
  }

  @Override
  public void unbind() {
    ShenlunPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.productView = null;
  }
}
