/*
 * Holds a reservation's titles, brief, themes, per-day time slots, and the least and most number
 * of slots to pick, all read through getters. Unlike DayInterval, it has no flag saying whether
 * these counts apply.
 */
package com.vallenix.android.module.jingpinban.reservation.data;

import com.vallenix.android.common.data.BaseData;

public class Reservation extends BaseData {
    private String title;
    private String innerTitle;

    private String brief;

    private int leastIntervalCount;
    private int mostIntervalCount;

    private ReservationDetail.Theme[] themes;

    private DayInterval[] dayIntervals;

    public String getTitle() {
        return title;
    }

    public String getInnerTitle() {
        return innerTitle;
    }

    public String getBrief() {
        return brief;
    }

    public ReservationDetail.Theme[] getThemes() {
        return themes;
    }

    public DayInterval[] getDayIntervals() {
        return dayIntervals;
    }

    public int getLeastIntervalCount() {
        return leastIntervalCount;
    }

    public int getMostIntervalCount() {
        return mostIntervalCount;
    }
}
