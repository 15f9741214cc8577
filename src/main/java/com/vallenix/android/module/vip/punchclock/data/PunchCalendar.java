package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One day of the punch timetable: the day's start in epoch millis and whether it was punched.
 */
public class PunchCalendar extends BaseData {
    public long dayTime;
    public boolean hasPunchClock;
}
