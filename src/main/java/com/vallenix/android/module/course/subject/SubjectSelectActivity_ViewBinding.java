/*
 * Binds the activity's container FrameLayout found in the given source view, and fails at once if
 * the view is missing or has the wrong type. unbind clears the field and the target; a second call
 * throws because the target is already null.
 */
package com.vallenix.android.module.course.subject;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.module.course.R;

import butterknife.internal.Utils;

public class SubjectSelectActivity_ViewBinding implements Unbinder {
  private SubjectSelectActivity target;

  public SubjectSelectActivity_ViewBinding(SubjectSelectActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  public void unbind() {
    SubjectSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
