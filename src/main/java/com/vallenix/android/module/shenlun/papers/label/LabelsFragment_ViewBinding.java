/*
 * Binds the list RecyclerView of a LabelsFragment and clears it on unbind.
 */
package com.vallenix.android.module.shenlun.papers.label;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class LabelsFragment_ViewBinding implements Unbinder {
  private LabelsFragment target;

  public LabelsFragment_ViewBinding(LabelsFragment target, View source) {
    this.target = target;

    // Throws if the content view has no R.id.list_view or if that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LabelsFragment target = this.target;
    // Clearing twice throws, since the first unbind already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
