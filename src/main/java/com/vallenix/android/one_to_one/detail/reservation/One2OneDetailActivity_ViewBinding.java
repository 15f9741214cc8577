/*
 * Connects the activity's three @BindView fields to views found by id in the source view, failing
 * if a view is missing or has the wrong type. unbind sets those fields back to null and can be
 * called only once.
 */
package com.vallenix.android.one_to_one.detail.reservation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class One2OneDetailActivity_ViewBinding implements Unbinder {
  private One2OneDetailActivity target;

  public One2OneDetailActivity_ViewBinding(One2OneDetailActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", TabLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    One2OneDetailActivity target = this.target;
    // A second unbind call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.titleBar = null;
  }
}
