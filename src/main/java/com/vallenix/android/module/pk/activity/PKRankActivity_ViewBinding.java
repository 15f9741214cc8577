/*
 * Assigns PKRankActivity's tabBar and viewPager from the root view and clears them on unbind. Each
 * lookup is required and typed, so a missing or mismatched view throws in the constructor. A
 * second unbind throws IllegalStateException, because the first call sets target to null.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TabBar;
import com.vallenix.android.module.pk.R;

import butterknife.internal.Utils;

public class PKRankActivity_ViewBinding implements Unbinder {
  private PKRankActivity target;

  public PKRankActivity_ViewBinding(PKRankActivity target, View source) {
    this.target = target;

    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tabBar, "field 'tabBar'", TabBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PKRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabBar = null;
    target.viewPager = null;
  }
}
