/*
 * Binds the title bar, view pager and tab layout of a BaseDownloadActivity from its content view
 * and clears them on unbind. Each uses ButterKnife's required typed lookup, so binding throws if a
 * subclass layout lacks one of these ids or uses another view type for it.
 */
package com.vallenix.android.ke.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ke.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class BaseDownloadActivity_ViewBinding implements Unbinder {
  private BaseDownloadActivity target;

  public BaseDownloadActivity_ViewBinding(BaseDownloadActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BaseDownloadActivity target = this.target;
    // The first unbind already cleared target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
