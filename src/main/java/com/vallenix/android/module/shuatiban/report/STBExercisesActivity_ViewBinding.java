/*
 * Looks up R.id.recycler_view as a RecyclerView in a source view and assigns it to the activity's
 * field, and clears that field again on unbind.
 */
package com.vallenix.android.module.shuatiban.report;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.shuatiban.R;

import butterknife.internal.Utils;

public class STBExercisesActivity_ViewBinding implements Unbinder {
  private STBExercisesActivity target;

  public STBExercisesActivity_ViewBinding(STBExercisesActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    STBExercisesActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
