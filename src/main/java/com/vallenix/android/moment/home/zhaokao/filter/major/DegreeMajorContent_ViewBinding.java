/*
 * Binds DegreeMajorContent's tabLayout and innerViewPager to views found by id under the source
 * view, failing if either is missing or of the wrong type; unbind sets both fields back to null.
 */
package com.vallenix.android.moment.home.zhaokao.filter.major;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class DegreeMajorContent_ViewBinding implements Unbinder {
  private DegreeMajorContent target;

  public DegreeMajorContent_ViewBinding(DegreeMajorContent target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.innerViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'innerViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DegreeMajorContent target = this.target;
    // A second unbind throws, since target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.innerViewPager = null;
  }
}
