/*
 * Connects the friend/group list activity's seven views (title bar, search bar, tabs, pager,
 * forward area, confirm text and notification tip) to its fields, and clears them in unbind().
 * Each view is looked up by resource id under source, typed where the field needs a specific
 * class. The quoted text names the field in the error for a missing view. unbind() must run only
 * once after construction: it drops the stored target and then nulls every field it assigned.
 */
package com.vallenix.android.im.relation;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class FriendGroupListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind(); a null value means unbind has already run.
   */
  private FriendGroupListActivity target;

  public FriendGroupListActivity_ViewBinding(FriendGroupListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // Bound as a plain View because the activity only toggles its visibility.
    target.multiForwardArea = Utils.findRequiredView(source, R.id.multi_forward_area, "field 'multiForwardArea'");
    target.multiSelectConfirm = Utils.findRequiredViewAsType(source, R.id.multi_select_confirm, "field 'multiSelectConfirm'", TextView.class);
    target.notificationDisabledTip = Utils.findRequiredView(source, R.id.notification_disabled_tip, "field 'notificationDisabledTip'");
  }

  @Override
  public void unbind() {
    FriendGroupListActivity target = this.target;
    // A repeated unbind throws here instead of acting on a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.searchBar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.multiForwardArea = null;
    target.multiSelectConfirm = null;
    target.notificationDisabledTip = null;
  }
}
