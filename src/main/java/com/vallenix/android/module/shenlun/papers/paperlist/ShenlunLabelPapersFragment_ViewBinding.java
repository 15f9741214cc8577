/*
 * Binds the paper list RecyclerView of a ShenlunLabelPapersFragment and clears it on unbind.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunLabelPapersFragment_ViewBinding implements Unbinder {
  private ShenlunLabelPapersFragment target;

  public ShenlunLabelPapersFragment_ViewBinding(ShenlunLabelPapersFragment target, View source) {
    this.target = target;

    // The content view from the list controller must contain R.id.list_view as a RecyclerView, or
    // this lookup throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ShenlunLabelPapersFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
