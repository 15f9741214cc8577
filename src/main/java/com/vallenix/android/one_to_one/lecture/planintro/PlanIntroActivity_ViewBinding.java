/*
 * Connects PlanIntroActivity's recyclerView field to its layout. The constructor looks up
 * R.id.recycler_view in the given root and fails if that view is absent or is not a RecyclerView.
 * unbind clears the field and the target, and throws if it is called twice.
 */
package com.vallenix.android.one_to_one.lecture.planintro;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class PlanIntroActivity_ViewBinding implements Unbinder {
  private PlanIntroActivity target;

  public PlanIntroActivity_ViewBinding(PlanIntroActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlanIntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
