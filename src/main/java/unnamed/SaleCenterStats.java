/*
 * Sends sale-centre analytics events: each method either builds an event with
 * EventPropertyBuilder, adds properties and tracks it under a fixed event name, or hands off to
 * PayEntryTracker, which also supplies the source that an enter event carries. trackTabs only
 * registers a listener on the tab strip, so its events fire later, once per selection, each time
 * reading the guide list it was given.
 */
package unnamed;

import android.app.Activity;

import com.vallenix.android.business.salecenter.data.GuideCenter;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

/** Reports of a sale centre: its opening, its pay route, and the guide tabs the user picks. */
public class SaleCenterStats {

    /**
     * The source is looked up from the activity at the moment of the call, through the same
     * PayEntryTracker lookup that getSource exposes.
     */
    public static void trackEnter(Activity activity, String saleCenterKey, String tiCourse, int selectedGuideId) {
        EventPropertyBuilder.obtain()
                .put("sale_center", saleCenterKey)
                .put("course", tiCourse)
                .put("selected_guide_id", selectedGuideId)
                .put("source", getSource(activity))
                .track("fb_sale_center_enter");
    }

    public static void trackPayUrl(String payUrl, String source) {
        PayEntryTracker.trackEntry(payUrl, source);
    }

    public static String getSource(Activity activity) {
        return PayEntryTracker.getSource(activity);
    }

    /** Each tab the user selects is reported with its guide's title; reselecting reports nothing. */
    public static void trackTabs(TabLayout tabLayout, String bizName, String tiCourse,
                                 List<GuideCenter.SaleGuide> guides) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Tabs are matched to guides by index, so a tab outside the list sends no event:
                // with 4 guides, a tab at position 4 is dropped.
                if (position < 0 || position >= guides.size()) {
                    return;
                }
                EventPropertyBuilder.obtain()
                        .put("sale_center", bizName)
                        .put("course", tiCourse)
                        .put("guide", guides.get(position).getTitle())
                        .track("fb_sale_center_tab");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
