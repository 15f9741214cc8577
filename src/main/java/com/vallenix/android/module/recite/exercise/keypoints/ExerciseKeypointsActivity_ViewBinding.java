/*
 * Binds ExerciseKeypointsActivity's viewPager field to the view_pager view in the given root and
 * clears it again on unbind.
 */
package com.vallenix.android.module.recite.exercise.keypoints;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.recite.exercise.R;

import butterknife.internal.Utils;

public class ExerciseKeypointsActivity_ViewBinding implements Unbinder {
  private ExerciseKeypointsActivity target;

  public ExerciseKeypointsActivity_ViewBinding(ExerciseKeypointsActivity target, View source) {
    this.target = target;

    // Throws if the root has no such view or it is not a ViewPager2.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    ExerciseKeypointsActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
