/*
 * Binds ShippingAddressResultActivity's RecyclerView field from source in Butter Knife style.
 * unbind clears it once and throws IllegalStateException on a second call.
 */
package com.vallenix.android.module.kaoyan.groupbuy.address;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.groupbuy.R;

import butterknife.internal.Utils;

public class ShippingAddressResultActivity_ViewBinding implements Unbinder {
  private ShippingAddressResultActivity target;


  public ShippingAddressResultActivity_ViewBinding(ShippingAddressResultActivity target, View source) {
    this.target = target;

    // Fails with this description if the layout has no view with id recyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShippingAddressResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
