/*
 * Assigns LectureDetailView's five bound view fields from a root view and clears them again on
 * unbind. Each lookup fails with an exception naming the field when the id is missing or the view
 * has the wrong type.
 */
package com.vallenix.android.ke.detail;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class LectureDetailView_ViewBinding implements Unbinder {
  private LectureDetailView target;

  public LectureDetailView_ViewBinding(LectureDetailView target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'actionBar'", ActionBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.customerService = Utils.findRequiredView(source, R.id.customer_service, "field 'customerService'");
  }

  @Override
  public void unbind() {
    LectureDetailView target = this.target;
    // unbind works only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the view object from holding the screen's views after unbinding.
    target.actionBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.appBarLayout = null;
    target.customerService = null;
  }
}
