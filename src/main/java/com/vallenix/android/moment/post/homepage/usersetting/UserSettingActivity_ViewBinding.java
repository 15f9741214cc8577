/*
 * Connects UserSettingActivity's three setting rows to its click methods. The constructor looks up
 * each required view in the source hierarchy, keeps a reference to it, and installs a
 * DebouncingOnClickListener that calls the matching method. unbind detaches those listeners and
 * drops every reference, so the views stop calling into the activity afterwards.
 */
package com.vallenix.android.moment.post.homepage.usersetting;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserSettingActivity_ViewBinding implements Unbinder {
  private UserSettingActivity target;

  private View blackListView;
  private View profitManageView;
  private View userLicenceView;

  public UserSettingActivity_ViewBinding(final UserSettingActivity _target, View source) {
    target = _target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id, so each of these
    // three ids must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.black_list, "method 'blackList'");
    blackListView = view;
    // The debouncing listener ignores further clicks until the current one has been processed on
    // the main thread, so a quick double tap opens the route only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.blackList();
      }
    });
    view = Utils.findRequiredView(source, R.id.profit_manage, "method 'profitManage'");
    profitManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.profitManage();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_licence, "method 'userLicence'");
    userLicenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.userLicence();
      }
    });
  }

  @Override
  public void unbind() {
    // Listeners are removed as well as references cleared, because each listener captures _target
    // directly and would keep calling the activity while the views live.
    target = null;


    blackListView.setOnClickListener(null);
    blackListView = null;
    profitManageView.setOnClickListener(null);
    profitManageView = null;
    userLicenceView.setOnClickListener(null);
    userLicenceView = null;
  }
}
