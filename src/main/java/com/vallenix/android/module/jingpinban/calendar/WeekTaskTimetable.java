package com.vallenix.android.module.jingpinban.calendar;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.OwnTeacher;

/**
 * The week's study plan of a prime lecture: the learning suggestion, the latest progress hint and
 * the user's own teacher.
 */
public class WeekTaskTimetable extends BaseData {
    private String leaningSuggest;
    private String latestProcessHint;
    private OwnTeacher teacher;

    public String getLeaningSuggest() {
        return leaningSuggest;
    }

    public String getLatestProcessHint() {
        return latestProcessHint;
    }

    public OwnTeacher getTeacher() {
        return teacher;
    }
}
