/*
 * Read-only holder for tab ids, the explore and experience flags, and a list of unread numbers. It
 * has no setters, so its fields keep the values the object was filled with.
 */
package com.vallenix.android.moment.notifications.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class UnReadDetail extends BaseData {
    private List<Integer> showTabIds;
    private boolean exploreShow;
    private boolean experienceShow;

    private List<UnReadNum> unreads;

    public boolean isExploreShow() {
        return exploreShow;
    }

    public boolean isExperienceShow() {
        return experienceShow;
    }

    public List<UnReadNum> getUnreads() {
        return unreads;
    }

    public List<Integer> getShowTabIds() {
        return showTabIds;
    }
}
