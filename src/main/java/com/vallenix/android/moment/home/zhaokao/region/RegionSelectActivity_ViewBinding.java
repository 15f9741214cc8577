/*
 * Wires the activity's six view fields by id from the source view and clears them again on unbind.
 * Each lookup fails loudly if the view is missing or has the wrong type, and the field name string
 * goes into that error message. Unbinding is allowed once only, because the target reference is
 * dropped on the first call.
 */
package com.vallenix.android.moment.home.zhaokao.region;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.moment.R;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class RegionSelectActivity_ViewBinding implements Unbinder {
  private RegionSelectActivity target;

  public RegionSelectActivity_ViewBinding(RegionSelectActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.selectedRegionCountView = Utils.findRequiredViewAsType(source, R.id.selected_region_count, "field 'selectedRegionCountView'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", FbFlowLayout.class);
    target.regionTipsView = Utils.findRequiredViewAsType(source, R.id.region_tips, "field 'regionTipsView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", FbViewPager.class);
  }

  @Override
  public void unbind() {
    RegionSelectActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.selectedRegionCountView = null;
    target.flowLayout = null;
    target.regionTipsView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
