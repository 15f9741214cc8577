/*
 * Report body for stat/report: a count, a duration in seconds and a list of ids; EmptyStatData
 * gives zeros and an empty list.
 */
package com.vallenix.android.business.kaoyan.common.studystat.data;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class StatData extends BaseData {
    private final int cnt;
    private final int secs; // duration
    private final List<Integer> ids;

    public StatData(int cnt, int durationSecs, List<Integer> ids) {
        this.cnt = cnt;
        this.secs = durationSecs;
        // A given list is stored, not copied; null becomes an empty list, so getIds never returns
        // null.
        this.ids = ids != null ? ids : new ArrayList<>();
    }

    public int getCnt() {
        return cnt;
    }

    public int getSecs() {
        return secs;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public static StatData EmptyStatData() {
        return new StatData(0, 0, new ArrayList<>());
    }
}
