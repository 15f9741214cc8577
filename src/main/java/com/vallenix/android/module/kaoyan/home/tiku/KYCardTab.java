/*
 * Defines the five card tabs of the home screen plus a fallback value, each carrying a display
 * title and two long ids, and maps 1-based integer positions onto them through a static ordered
 * list.
 */
package com.vallenix.android.module.kaoyan.home.tiku;

import java.util.ArrayList;
import java.util.List;

public enum KYCardTab {
    PAPER("历年真题", 10015014L, 10016004L),
    KEY_POINT("考点刷题", 10015013L, 10016003L),
    KPXX("必背考点", 10015017L, 10016002L),
    EXERCISE("专项刷题", 10017001L, 10017001L),
    MIND("思维导图", 10017001L, 10017001L),
    ERROR_TAB("ERROR_TAB", 0L, 0L),
    ;

    private final String title;
    private final long trackId;
    private final long visibleTrackId;

    /**
     * Holds the five real tabs in position order; ERROR_TAB is left out, so an index lookup never
     * lands on it.
     */
    private static final List<KYCardTab> kyCardTabs = new ArrayList<>();

    static {
        kyCardTabs.add(PAPER);
        kyCardTabs.add(KEY_POINT);
        kyCardTabs.add(KPXX);
        kyCardTabs.add(EXERCISE);
        kyCardTabs.add(MIND);
    }

    KYCardTab(String title, long trackId, long visibleTrackId) {
        this.title = title;
        this.trackId = trackId;
        this.visibleTrackId = visibleTrackId;
    }

    public String getTitle() {
        return title;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getVisibleTrackId() {
        return visibleTrackId;
    }

    /**
     * Positions are 1-based: 1 gives PAPER and 5 gives MIND, while 6 or above exceeds the list
     * size of five and returns ERROR_TAB.
     */
    public static KYCardTab transFromInteger(Integer id) {
       if (id > kyCardTabs.size()) {
           return ERROR_TAB;
       }
       return kyCardTabs.get(id - 1);
    }

}
