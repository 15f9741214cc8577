/*
 * Sends analytics for the discovery screen. Choosing a tab logs a per-tab event plus a page event
 * that carries the tab name. Separate calls log follow-count events from the notification count
 * held in a view model, and that count is read only when the activity is embedded in a
 * HomeActivity parent.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.uni.fragment.article.TabInfo;

public class DiscoveryTracker {

    public static void trackDiscoveryTab(TabInfo tab, FragmentActivity activity) {
        if (tab == null) {
            return;
        }

        // Tab ids 1 to 3 each log their own event; other ids log nothing here but still send the
        // page event below.
        switch (tab.getId()) {
            case 1:
                EventLogger.logEventWithId(30020001L);
                break;
            case 2:
                EventLogger.logEventWithId(30040100L);
                break;
            case 3:
                EventLogger.logEventWithId(30030001L);
                break;
        }
        EventPropertyBuilder.obtain()
                .putCourseSetInfo()
                .put("current_page", tab.getName())
                .track("fb_discovery_page");
    }

    public static void trackFollowCount(FragmentActivity activity) {
        NotificationCount count = getNotificationCount(activity);
        if (count != null && count.getFollowCount() > 0) {
            EventTracker.logEvent(30040120L);
        }
    }

    /**
     * Returns null when the parent is not a HomeActivity, when the view model has no LiveData, or
     * when the LiveData has no value yet; the view model is scoped to this activity.
     */
    private static NotificationCount getNotificationCount(FragmentActivity activity) {
        if (!(activity.getParent() instanceof HomeActivity)) {
            return null;
        }
        NotificationCountViewModel rootViewModel = ViewModelProviders.of(activity).get(NotificationCountViewModel.class);
        LiveData<NotificationCount> rootCount = rootViewModel.getCount();
        return (rootCount == null) ? null : rootCount.getValue();
    }

    /**
     * Runs the same check as trackFollowCount but logs a different event id, and only for a
     * positive follow count.
     */
    public static void trackFollowCountOnce(FragmentActivity activity) {
        NotificationCount count = getNotificationCount(activity);
        if (count == null) {
            return;
        }
        if (count.getFollowCount() > 0) {
            EventTracker.logEvent(30040119L);
        }
    }
}
