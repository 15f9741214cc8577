/*
 * Home screen that hosts the bottom tab bar. Router-injected request parameters pick the starting
 * tab. A new intent re-injects them and switches tabs, and so does a local broadcast carrying a
 * tab name. It creates HomeEpisodeRemindLogic aimed at the last tab. It observes SwitchViewModel
 * to set the discovery tab's state, and NotificationCountViewModel to badge one tab, reloading the
 * counts on every resume.
 */
package com.vallenix.android.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.TaskMovedOnBack;
import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ActivityActions;
import unnamed.ActivityContainer;
import unnamed.AnswerPopup;
import unnamed.BroadcastRegistry;
import unnamed.HomeQuizGuide;
import androidx.lifecycle.LifecycleOwner;
import unnamed.NotificationCountViewModel;
import unnamed.Router;
import unnamed.SwitchViewModel;
import unnamed.TabBarController;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

@TaskMovedOnBack
public class HomeActivity extends BaseActivity implements BroadcastRegistry.BroadcastListener , ActivityContainer, LifecycleOwner {
    private AnswerPopup presenter;
    private TabBarController tabController;

    /**
     * Request parameters are filled from the intent by the Router. Any that are absent keep their
     * defaults, such as -1 for tableId.
     */
    @RequestParam
    private int tableId = -1;
    @RequestParam
    private String tab;
    @RequestParam
    private int tabSubjectIndex;
    @RequestParam
    String entrySource;

    public HomeActivity() {
        presenter = new AnswerPopup(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 设置状态栏为透明
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightMode(getWindow());

        ViewGroup tabBar = findViewById(android.R.id.tabs);
        tabController = new TabBarController(tabBar, getSupportFragmentManager());
        // The requested tab name and subject index decide which tab the controller shows first.
        tabController.setupTabs(getLayoutInflater(), tab, tabSubjectIndex);

        ActivityActions.handleActivity(this, getThemeHelper());

        ViewGroup tabContent = findViewById(android.R.id.tabcontent);
        // The last child of the tab bar is the target for the reminder popups. If the bar is
        // empty, no reminder logic is created. The logic object needs no field because its
        // constructor registers it as a lifecycle observer.
        if (tabBar.getChildCount() >= 1) {
            View lastTab = tabBar.getChildAt(tabBar.getChildCount() - 1);
            // The activity serves as both the FragmentActivity and the lifecycle owner, and
            // selectTab is passed as the TabSwitchListener.
            new HomeEpisodeRemindLogic(this, this, this::selectTab, tabContent, lastTab);
        }

        SwitchViewModel switchViewModel = ViewModelProviders.of(this).get(SwitchViewModel.class);
        switchViewModel.getSwitchState().observe(this, this::updateSubjectMode);
    }

    private void selectTab(String tabName) {
        tabController.selectTab(tabName);
    }

    /**
     * Maps true to state 1 and false to state 2. If the discovery tab is current, the state
     * applies at once; otherwise it is stored as the last discovery state.
     */
    private void updateSubjectMode(Boolean isSubject) {
        int state;
        if (isSubject) {
            state = 1;
        } else {
            state = 2;
        }
        if (tabController.isDiscoveryTab()) {
            tabController.setDiscoveryState(state);
        } else {
            tabController.setLastDiscoveryState(state);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, so the re-injection below reads its
        // parameters rather than those of the launching intent.
        setIntent(intent);
        Router.getInstance().injectFromIntent(this); // 重新读取参数
        // tabController only exists once onCreate has run.
        if (tabController != null) {
            tabController.selectTab(tab);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureTabs();
        observeNotifications();

        ActivityActions.onAccountChanged(this.getLifecycleDelegate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the HomeQuizGuide singleton when the home screen is destroyed.
        HomeQuizGuide.resetInstance();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Adds a receiver for the "home.tab.switch" action to the registry built by the base
        // class.
        return super.createBroadcastRegistry().addReceiver("home.tab.switch", this::onTabSwitchIntent);
    }

    // 收到切换 tab 的广播时切到其中指定的 tab
    private void onTabSwitchIntent(Intent intent) {
        String tab = intent.getStringExtra("home.tab");
        if (tabController != null) {
            tabController.selectTab(tab);
        }
    }

    private void ensureTabs() {
        if (tabController == null) {
        }
    }

    /**
     * Runs on every resume, so the counts are reloaded each time the screen returns to the
     * foreground; the observer of the previous resume is removed before the new one is added.
     */
    private void observeNotifications() {
        NotificationCountViewModel notificationVM = ViewModelProviders.of(this).get(NotificationCountViewModel.class);
        notificationVM.getCount().removeObservers(this);
        notificationVM.getCount().observe(this, this::updateDiscoverBadge);
        notificationVM.refreshAll();
    }

    private void updateDiscoverBadge(NotificationCount notificationCount) {
        if (tabController != null && notificationCount != null) {
            // Always badges the tab at the fixed index 4, passing both the discover count and the
            // explore flag.
            tabController.updateTabBadge(4,
                    notificationCount.getDiscoverNotificationCount(), notificationCount.isExploreShow());
        }
    }

    public int getTableId() {
        return tableId;
    }

    @Override
    public String getPageId() {
        // Uses the current tab's name as the page id, with "home" before the tabs exist.
        return (tabController == null)? "home" : tabController.getCurrentTabName();
    }

    @Override
    public int getLayoutResId() {
        return com.vallenix.android.uni.R.layout.activity_home;
    }

}
