/*
 * Binds the back icon and exercise list of LectureExerciseActivity from a root view, and clears
 * those fields again on unbind.
 */
package com.vallenix.android.ke.lecture.exercise;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class LectureExerciseActivity_ViewBinding implements Unbinder {
  private LectureExerciseActivity target;

  public LectureExerciseActivity_ViewBinding(LectureExerciseActivity target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent, and its error message names the field.
    target.backIcon = Utils.findRequiredView(source, R.id.back_icon, "field 'backIcon'");
    target.lectureExerciseList = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'lectureExerciseList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LectureExerciseActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIcon = null;
    target.lectureExerciseList = null;
  }
}
