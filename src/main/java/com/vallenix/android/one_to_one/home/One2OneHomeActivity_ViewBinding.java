/*
 * Binds the activity's tab layout and pager to views looked up by id when the binding is
 * constructed, and clears both fields on unbind.
 */
package com.vallenix.android.one_to_one.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class One2OneHomeActivity_ViewBinding implements Unbinder {
  private One2OneHomeActivity target;

  public One2OneHomeActivity_ViewBinding(One2OneHomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not the expected type, so the
    // layout must contain both ids.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    One2OneHomeActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
