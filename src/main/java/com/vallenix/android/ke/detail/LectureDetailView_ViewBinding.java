package com.vallenix.android.ke.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.ViewFinder;

public class LectureDetailView_ViewBinding implements Unbinder {
  private LectureDetailView target;

  public LectureDetailView_ViewBinding(LectureDetailView target, View source) {
    this.target = target;

    target.actionBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'actionBar'", ActionBar.class);
    target.viewPager = ViewFinder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // The same appbar_layout id is looked up again in LectureDetailView.bindSpecs through
    // rootView.
    target.appBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.customerService = ViewFinder.findRequiredView(source, R.id.customer_service, "field 'customerService'");
  }

  @Override
  public void unbind() {
    LectureDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.appBarLayout = null;
    target.customerService = null;
  }
}
