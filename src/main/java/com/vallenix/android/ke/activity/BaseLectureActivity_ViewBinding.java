/*
 * Binds the root container, content container, title bar and lecture view pager of a
 * BaseLectureActivity and clears them on unbind. All four use ButterKnife's required typed lookup,
 * so the layout must contain each id with a matching view type or binding throws. showEmptyState
 * relies on contentContainer being set here.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class BaseLectureActivity_ViewBinding implements Unbinder {
  private BaseLectureActivity target;

  public BaseLectureActivity_ViewBinding(BaseLectureActivity target, View source) {
    this.target = target;

    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.courseLectureContainer = Utils.findRequiredViewAsType(source, R.id.course_lecture_container, "field 'courseLectureContainer'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BaseLectureActivity target = this.target;
    // Bindings already cleared by an earlier unbind make this call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootContainer = null;
    target.contentContainer = null;
    target.titleBar = null;
    target.courseLectureContainer = null;
  }
}
