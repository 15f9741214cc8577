/*
 * Binds KYPublicCourseActivity's three view fields to views in its inflated layout and clears them
 * again. The constructor looks up each view by id and type and fails if one is missing. unbind
 * nulls the fields and works only once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.vallenix.android.module.kaoyan.account.course;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYPublicCourseActivity_ViewBinding implements Unbinder {
  private KYPublicCourseActivity target;

  public KYPublicCourseActivity_ViewBinding(KYPublicCourseActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    KYPublicCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.recyclerView = null;
  }
}
