/*
 * Binds KYUnionExamCourseActivity's title and list fields to views in its layout; no title bar is
 * bound here. The constructor fails if either view is missing. unbind nulls both fields and throws
 * IllegalStateException on a second call.
 */
package com.vallenix.android.module.kaoyan.account.course;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYUnionExamCourseActivity_ViewBinding implements Unbinder {
  private KYUnionExamCourseActivity target;

  public KYUnionExamCourseActivity_ViewBinding(KYUnionExamCourseActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    KYUnionExamCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
