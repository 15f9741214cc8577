/*
 * ButterKnife binder for ObjectiveManualReportActivity. The constructor finds each view by id
 * under source, assigns it to the activity's fields and attaches click listeners to the two back
 * views. unbind reverses all of this and may run only once.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ObjectiveManualReportActivity_ViewBinding implements Unbinder {
  private ObjectiveManualReportActivity target;

  private View backView;

  private View backInTabView;

  public ObjectiveManualReportActivity_ViewBinding(final ObjectiveManualReportActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source and names the field in its
    // message, so a layout missing any of these ids fails at bind time.
    target.collapseToolbar = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapseToolbar'", CollapsingToolbarLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.reportContentPager = Utils.findRequiredViewAsType(source, R.id.report_content, "field 'reportContentPager'", FbViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    // The view is kept so unbind can detach its listener.
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a fast double tap
    // calls onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_in_tab, "method 'onBackInTabClicked'");
    backInTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackInTabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ObjectiveManualReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so any later unbind call hits the exception above.
    this.target = null;

    target.collapseToolbar = null;
    target.appbarLayout = null;
    target.titleBar = null;
    target.title = null;
    target.tabLayout = null;
    target.reportContentPager = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    backView.setOnClickListener(null);
    backView = null;
    backInTabView.setOnClickListener(null);
    backInTabView = null;
  }
}
