package com.vallenix.android.im.relation;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.R;
import com.vallenix.android.im.search.common.SearchBar;
import com.vallenix.android.ui.tablayout.TabLayout;

import unnamed.ViewFinder;

/**
 * Binds the activity's views by id. multiForwardArea and notificationDisabledTip are plain Views
 * because only their visibility and click listeners are used.
 */
public class FriendGroupListActivity_ViewBinding implements Unbinder {
  private FriendGroupListActivity target;

  public FriendGroupListActivity_ViewBinding(FriendGroupListActivity target, View source) {
    this.target = target;

    target.titleBar = ViewFinder.find(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.searchBar = ViewFinder.find(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.tabLayout = ViewFinder.find(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = ViewFinder.find(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.multiForwardArea = ViewFinder.findView(source, R.id.multi_forward_area, "field 'multiForwardArea'");
    target.multiSelectConfirm = ViewFinder.find(source, R.id.multi_select_confirm, "field 'multiSelectConfirm'", TextView.class);
    target.notificationDisabledTip = ViewFinder.findView(source, R.id.notification_disabled_tip, "field 'notificationDisabledTip'");
  }

  @Override
  public void unbind() {
    FriendGroupListActivity target = this.target;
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
