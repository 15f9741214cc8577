/*
 * Drives the home bottom bar. It builds the tab item views and maps tab indices and names to
 * fragment classes. On each selection it broadcasts the click, updates selection and animation,
 * shows the tab's fragment in one transaction and logs analytics. currentTab starts at -1, so the
 * first switch always counts as a change. The discovery tab has an extra state that swaps its icon
 * and text; the state is saved when the user leaves the tab and restored on return.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallenix.android.ke.home.KaoyanLectureHomeFragment;
import com.vallenix.android.module.home.discovery.DiscoveryFragment;
import com.vallenix.android.module.home.profile.ProfileFragment;
import com.vallenix.android.module.home.tiku.KYTikuHomeFragment;
import com.vallenix.android.module.kaoyan.subjectlecture.home.KaoyanSubjectHomeFragment;
import com.vallenix.android.uni.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabBarController {
    /**
     * Maps tab index to fragment class, with 4 for discovery and 3 for profile. Each class name
     * also serves as its fragment's tag.
     */
    private static final Map<Integer, Class<? extends Fragment>> fragmentClasses = new HashMap<Integer, Class<? extends Fragment>>() {{
        put(0, KYTikuHomeFragment.class);
        put(1, KaoyanSubjectHomeFragment.class);
        put(2, KaoyanLectureHomeFragment.class);
        put(4, DiscoveryFragment.class);
        put(3, ProfileFragment.class);
    }};
    private final ViewGroup tabContainer;
    private final FragmentManager fragmentManager;

    private int currentTab = -1;
    /**
     * State 1 is the normal discovery look and any other value is the to-top look;
     * lastDiscoveryState holds the state to restore when the tab is entered again.
     */
    private int discoveryTabState = 1;
    private int lastDiscoveryState = 1;
    /**
     * Passed once to a newly created subject fragment and reset to 0 after use.
     */
    private int tabSubjectIndex = 0;

    public TabBarController(ViewGroup viewGroup, FragmentManager fragmentManager) {
        this.tabContainer = viewGroup;
        this.fragmentManager = fragmentManager;
    }

    public void setupTabs(LayoutInflater layoutInflater, String tabName, int subjectIndex) {
        this.tabSubjectIndex = subjectIndex;
        // Inflating with a null parent drops the layout's root params; setupTabItem then sets
        // weighted params.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TabViewHelper.setupTabItem(view, R.string.home_tab_question, R.drawable.tab_home);
        tabContainer.addView(view);
        view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TabViewHelper.setupTabItem(view, R.string.home_tab_subject, R.drawable.tab_subject);
        tabContainer.addView(view);
        view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TabViewHelper.setupTabItem(view, com.vallenix.android.ke.R.string.home_tab_live, R.drawable.tab_lecture);
        tabContainer.addView(view);
        view = layoutInflater.inflate(R.layout.tab_item_view, null);
        TabViewHelper.setupTabItem(view, R.string.home_tab_self, R.drawable.tab_settings);
        tabContainer.addView(view);
        // Each child's index is captured so a click switches to that position; the children were
        // added in the order exercise 0, subject 1, lecture 2, profile 3.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            int idx = i;
            tabContainer.getChildAt(i).setOnClickListener(view2 -> {
                onTabClicked(idx, view2);
            });
        }
        // The initial tab comes from the name; empty or unknown names go to tab 0.
        int tabIndex = getTabIndex(tabName);
        switchTab(tabIndex, tabContainer);
    }

    private void onTabClicked(int idx, View view) {
        switchTab(idx, tabContainer);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void selectTab(String tabName) {
        switchTab(getTabIndex(tabName), tabContainer);
    }

    /**
     * Returns "home" when no tab is selected yet, the index has no fragment class, or the fragment
     * is not a TrackedPage.
     */
    public String getCurrentTabName() {
        Class<? extends Fragment> clazz = getFragmentClass(currentTab);
        if (clazz == null) {
            return "home";
        }
        Fragment f = fragmentManager.findFragmentByTag(clazz.getName());
        if (f instanceof PageUtils.TrackedPage) {
            return ((PageUtils.TrackedPage) f).getPageId();
        }
        return "home";
    }

    private void switchTab(int tabIndex, ViewGroup container) {
        // Selecting the current tab again is not a switch: the broadcast still goes out, flagged
        // false, and only the loading animation plays.
        boolean showing = currentTab != tabIndex;
        sendTabClickBroadcast(tabIndex, showing);

        if (!showing) {
            // show loading anim
            TabViewHelper.showLoadingAnim(container, tabIndex);
            return;
        }
        // These checks run before currentTab changes. Leaving discovery saves its state and resets
        // it to 1, and entering discovery restores the saved state.
        if (currentTab == getTabIndex("discovery")) {
            lastDiscoveryState = discoveryTabState;
            setDiscoveryState(1);
        } else if (tabIndex == getTabIndex("discovery")) {
            setDiscoveryState(lastDiscoveryState);
        }
        // step 1: update tab
        currentTab = tabIndex;
        TabViewHelper.playTabAnim(container, tabIndex);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only the selected index is marked selected, and every other child is cleared.
            container.getChildAt(i).setSelected(i == tabIndex);
        }
        // step 2: switch fragment
        showFragment(fragmentManager, tabIndex);
        // track tab click
        trackTabClick(tabIndex);
    }

    private void sendTabClickBroadcast(int tabIndex, boolean showing) {
        Intent intent = new Intent("home.tab.click");
        intent.putExtra("home.tab.index", tabIndex);
        intent.putExtra("home.is.switch.tab", showing);
        LocalBroadcast.getInstance(AppContext.get()).sendBroadcast(intent);
    }

    private void showFragment(FragmentManager fragmentManager, int tabIndex) {
        Class<? extends Fragment> clazz = getFragmentClass(tabIndex);
        // Indices without a class, such as -1, show nothing.
        if (clazz == null) return;
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            try {
                // Created by reflection, which needs a public no-argument constructor; on failure
                // the stack trace is printed and nothing is shown.
                fragment = (Fragment) clazz.newInstance();
                if (fragment instanceof KaoyanSubjectHomeFragment) {
                    Bundle arguments = new Bundle();
                    arguments.putInt("tabSubjectIndex", tabSubjectIndex);
                    fragment.setArguments(arguments);
                    // Reset after the first creation, so a later recreation of the subject
                    // fragment starts at index 0.
                    tabSubjectIndex = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) return;
        List<Fragment> fragments = fragmentManager.getFragments();
        // update the tab fragments in one transaction
        boolean find = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // One transaction: every other tab fragment is hidden, and find records whether
        // the target is already in the manager.
        if (!CollectionUtils2.isEmpty(fragments)) {
            for (Fragment f : fragments) {
                if (isTabFragment(f) && f != fragment) {
                    ft.hide(f);
                }
                // The target is matched by identity, not by tag.
                if (f == fragment) {
                    find = true;
                }
            }
        }
        // A new fragment is added to the tab content container under its class name, the tag that
        // later lookups use; a fragment already in the manager instead reports itself visible to
        // the page tracker.
        if (!find) {
            ft.add(android.R.id.tabcontent, fragment, fragment.getClass().getName());
        } else {
            if (fragment instanceof PageUtils.TrackedPage) {
                PageTracker.getInstance().onPageVisible((PageUtils.TrackedPage) fragment);
            }
        }
        // The target is shown in the same transaction that hides the others, and the screen is
        // tracked after commit.
        ft.show(fragment).commit();
        SensorsTracker.trackScreen(fragment);
    }

    public boolean isDiscoveryTab() {
        return currentTab == getTabIndex("discovery");
    }

    public void setLastDiscoveryState(int state) {
        this.lastDiscoveryState = state;
    }

    public void setDiscoveryState(int state) {
        // An unchanged state returns early and skips the view update.
        if (state == discoveryTabState) {
            return;
        }
        this.discoveryTabState = state;
        View tabView = getTabView(getTabIndex("discovery"));
        if (tabView == null) {
            return;
        }
        ImageView iconView = tabView.findViewById(R.id.tab_item_icon);
        TextView textView = tabView.findViewById(R.id.tab_item_text);
        // Example: state 2 sets the to-top icon and text, and state 1 brings back the discovery
        // icon and text.
        if (state == 1) {
            iconView.setImageResource(R.drawable.tab_discovery);
            textView.setText(R.string.home_tab_discovery);
        } else {
            iconView.setImageResource(R.drawable.tab_discovery_to_top);
            textView.setText(R.string.home_tab_to_top);
        }
    }

    public boolean updateTabBadge(int tabIndex, int notification, boolean redDot) {
        View tabView = getTabView(tabIndex);
        if (tabView == null) {
            return false;
        }
        // Example: 5 shows "5" on the red-dot background, 12 shows "12" on the notification
        // background, and 150 shows "99+"; 0 or less hides the count.
        boolean showNotification = notification > 0;
        TextView notificationView = tabView.findViewById(R.id.tab_item_notification);
        if (notificationView != null) {
            int drawableResourceId = notification >= 10 ? R.drawable.tab_item_notification : R.drawable.tab_item_red_dot;
            notificationView.setBackground(tabView.getContext().getResources().getDrawable(drawableResourceId));
            notificationView.setText(notification > 99 ? "99+" : String.valueOf(notification));
            notificationView.setVisibility(showNotification ? View.VISIBLE : View.GONE);
        }
        View redDotView = tabView.findViewById(R.id.tab_item_red_dot);
        if (redDotView != null) {
            // A red dot shows only when it is requested and no count is shown, so a count takes
            // precedence.
            redDotView.setVisibility(redDot && !showNotification ? View.VISIBLE : View.GONE);
        }
        // Tracking reads the final visibility of both views, so a missing view counts as not
        // shown.
        boolean showRedDot = redDotView != null && redDotView.getVisibility() == View.VISIBLE;
        trackDiscoveryBadge(tabIndex, notificationView != null && notificationView.getVisibility() == View.VISIBLE, showRedDot);
        // True means the tab view existed; false is returned when the index has no child.
        return true;
    }

    public View getTabView(int tabIndex) {
        // Any index outside the container's children, including -1, gives null.
        if (tabContainer == null || tabIndex < 0 || tabIndex >= tabContainer.getChildCount()) {
            return null;
        }
        return tabContainer.getChildAt(tabIndex);
    }

    private static Class<? extends Fragment> getFragmentClass(int position) {
        return fragmentClasses.get(Integer.valueOf(position));
    }

    private static boolean isTabFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // Matches exact classes only, so a subclass of a tab fragment is not hidden as a tab
        // fragment.
        return fragmentClasses.containsValue(fragment.getClass());
    }

    /**
     * Empty, "exercise" and unknown names all map to 0.
     */
    private static int getTabIndex(String tabName) {
        if (StringUtils.isEmpty(tabName)) {
            return 0;
        }

        switch (tabName) {
            case "discovery":
                return 4;
            case "profile":
                return 3;
            case "exercise":
                return 0;
            case "lecture":
                return 2;
            case "subjectlecture":
                return 1;
            default:
                return 0;
        }
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private void trackDiscoveryBadge(int index, boolean notification, boolean redDot) {
        // Badge events are logged only for the discovery index, 4.
        if (index == 4) {
            if (redDot) {
                EventLogger.logEventWithId(30030011L);
            }
            if (notification) {
                EventLogger.logEventWithId(30030012L);
            }
        }
    }

    private void trackTabClick(int tabIndex) {
        Map<String, Object> barClickExtraInfo = new HashMap<>();
        switch (tabIndex) {
            case 0:
                EventLogger.logEventWithId(10010100L, "目标考试类别", TabViewHelper.getFavoriteQuizTitle());
                barClickExtraInfo.put("channel", "练习");
                break;
            case 1:
                EventLogger.logEventWithId(60010001L);
                barClickExtraInfo.put("channel", "考研专题课");
                break;
            case 2:
                EventLogger.logEventWithId(20010001L);
                barClickExtraInfo.put("channel", "课程");
                break;
            case 3:
                EventLogger.logEventWithId(40010100L);
                barClickExtraInfo.put("channel", "我");
                // Opening the profile tab also stores the new-tip setting.
                AppPrefs.getInstance4().setSetting("tip.mine.new.red");
                break;
            case 4:
                EventLogger.logEventWithId(30010001L);
                barClickExtraInfo.put("channel", "发现");

                View tabView = getTabView(tabIndex);
                if (tabView != null) {
                    // These events record which discovery badges were visible at click time.
                    if (isVisible((TextView) tabView.findViewById(R.id.tab_item_notification))) {
                        EventLogger.logEventWithId(30030013L);
                    }
                    if (isVisible(tabView.findViewById(R.id.tab_item_red_dot))) {
                        EventLogger.logEventWithId(30030014L);
                    }
                }
                break;
            default:
                break;
        }
        // Every tab reports the click view event with its channel; any other index sends an empty
        // extra map.
        ViewTracker.getInstance().reportViewEvent(getTabView(tabIndex), "bar.click", barClickExtraInfo);
    }
}
