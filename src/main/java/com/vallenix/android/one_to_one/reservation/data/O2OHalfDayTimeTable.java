package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The lesson times of half a day (e.g. the morning), under its title.
 */
public class O2OHalfDayTimeTable extends BaseData {
    private String halfDayTitle;
    private List<O2OLessonSet> lessonSets;

    public String getHalfDayTitle() {
        return halfDayTitle;
    }

    public List<O2OLessonSet> getLessonSets() {
        return lessonSets;
    }
}
