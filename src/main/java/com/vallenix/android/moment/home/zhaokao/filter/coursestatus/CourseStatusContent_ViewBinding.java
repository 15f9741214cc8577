/*
 * Binds the required filter_group view as a CourseStatusFilterGroup, and fails when it is absent
 * or of another type. unbind clears the field, and a second unbind throws.
 */
package com.vallenix.android.moment.home.zhaokao.filter.coursestatus;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class CourseStatusContent_ViewBinding implements Unbinder {
  private CourseStatusContent target;

  public CourseStatusContent_ViewBinding(CourseStatusContent target, View source) {
    this.target = target;

    target.filterGroup = Utils.findRequiredViewAsType(source, R.id.filter_group, "field 'filterGroup'", CourseStatusFilterGroup.class);
  }

  @Override
  public void unbind() {
    CourseStatusContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterGroup = null;
  }
}
