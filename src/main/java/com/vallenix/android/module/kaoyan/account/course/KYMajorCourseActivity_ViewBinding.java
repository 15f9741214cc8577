/*
 * Binds KYMajorCourseActivity's four view fields, including the upload tip, to views in its layout
 * and clears them again. The constructor looks up each view by id and type and fails when one is
 * absent. unbind nulls all four fields, and a second call throws IllegalStateException because
 * target is already null.
 */
package com.vallenix.android.module.kaoyan.account.course;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYMajorCourseActivity_ViewBinding implements Unbinder {
  private KYMajorCourseActivity target;

  public KYMajorCourseActivity_ViewBinding(KYMajorCourseActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.uploadTip = Utils.findRequiredViewAsType(source, R.id.upload_tip, "field 'uploadTip'", TextView.class);
  }

  @Override
  public void unbind() {
    KYMajorCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.recyclerView = null;
    target.uploadTip = null;
  }
}
