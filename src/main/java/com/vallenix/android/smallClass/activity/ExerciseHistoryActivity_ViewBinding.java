/*
 * Binds rootContainer from the root_container view when constructed and clears it on unbind, so
 * views are not held after teardown.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.vallenix.android.smallClass.R;

import butterknife.internal.Utils;

public class ExerciseHistoryActivity_ViewBinding implements Unbinder {
  private ExerciseHistoryActivity target;

  public ExerciseHistoryActivity_ViewBinding(ExerciseHistoryActivity target, View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ExerciseHistoryActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
  }
}
