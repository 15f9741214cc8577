/*
 * Finds the recycler and OK views by id under the given root and stores them in
 * CourseFilterLabelView's fields. unbind clears them once and throws if it is called again.
 */
package com.vallenix.android.module.vip.course.filterlabel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class CourseFilterLabelView_ViewBinding implements Unbinder {
  private CourseFilterLabelView target;

  public CourseFilterLabelView_ViewBinding(CourseFilterLabelView target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycleView'", RecyclerView.class);
    // OK is taken as a plain View, so any view class with this id is accepted.
    target.okView = Utils.findRequiredView(source, R.id.ok, "field 'okView'");
  }

  @Override
  public void unbind() {
    CourseFilterLabelView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.okView = null;
  }
}
