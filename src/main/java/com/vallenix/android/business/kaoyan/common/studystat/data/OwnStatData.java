/*
 * Totals from stat/own: a day count plus seconds for today and the week; with no setters or
 * constructor, the ints default to 0.
 */
package com.vallenix.android.business.kaoyan.common.studystat.data;

import com.vallenix.android.common.data.BaseData;

public class OwnStatData extends BaseData {
    private int totalDays;
    private int todaySecs;
    private int weekSecs;

    public int getTodaySecs() {
        return todaySecs;
    }

    public int getWeekSecs() {
        return weekSecs;
    }

    public int getTotalDays() {
        return totalDays;
    }
}
