/*
 * Read-only holder for one period's study statistics: a date, total seconds and days, a maximum in
 * seconds, and StatData per StatType. It has no setters, so its fields are only filled from
 * outside.
 */
package com.vallenix.android.module.kaoyan.stat.detail.data;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatData;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.common.data.BaseData;

import java.util.Map;

public class DetailData extends BaseData {
    private int date;
    private int totalSecs;
    private int totalDays;
    private int maxSec;
    /**
     * May be null: DonutSummaryView swaps in an empty map, and both grid adapters fall back to
     * StatData.EmptyStatData().
     */
    private Map<StatType, StatData> details;

    public int getDate() {
        return date;
    }

    public int getTotalSecs() {
        return totalSecs;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public int getMaxSec() {
        return maxSec;
    }

    public Map<StatType, StatData> getDetails() {
        return details;
    }
}
