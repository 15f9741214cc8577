/*
 * Binds KYTikuHomeFragment's pager, tab strip and title from its layout through ButterKnife, and
 * clears all three on unbind.
 */
package com.vallenix.android.module.home.tiku;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class KYTikuHomeFragment_ViewBinding implements Unbinder {
  private KYTikuHomeFragment target;

  public KYTikuHomeFragment_ViewBinding(KYTikuHomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or has the wrong type, so the layout must contain
    // all three ids.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.home_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.title = Utils.findRequiredViewAsType(source, com.vallenix.android.module.home.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    KYTikuHomeFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.title = null;
  }
}
