/*
 * Assigns the exercise row's time label, title label and icon image to the nested
 * ExerciseViewHolder fields. Each is found by id and checked against its class, and all are
 * cleared on unbind.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class ExerciseListViewHolder$ExerciseViewHolder_ViewBinding implements Unbinder {
  private ExerciseListViewHolder.ExerciseViewHolder target;

  public ExerciseListViewHolder$ExerciseViewHolder_ViewBinding(
      ExerciseListViewHolder.ExerciseViewHolder target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.exerciseIcon =
        Utils.findRequiredViewAsType(source, R.id.exercise_icon, "field 'exerciseIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExerciseListViewHolder.ExerciseViewHolder target = this.target;
    // The target is nulled before the fields, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.titleView = null;
    target.exerciseIcon = null;
  }
}
