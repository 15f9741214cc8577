/*
 * Connects ItemsFragment's recyclerView and ptrFrameLayout fields to the views with ids list_view
 * and pull_refresh_container, and clears them on unbind.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.jiakao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class ItemsFragment_ViewBinding implements Unbinder {
  private ItemsFragment target;

  public ItemsFragment_ViewBinding(ItemsFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
  }

  @Override
  public void unbind() {
    ItemsFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ptrFrameLayout = null;
  }
}
