/*
 * One entry of the month timetable list; the calendar screen reads only its start time, turning it
 * into a marker on that day.
 */
package com.vallenix.android.ke.calendar.entity;

import com.vallenix.android.common.data.BaseData;

public class TimetableEpisode extends BaseData {
    private boolean hasEpisodes;
    private long startTime;

    public boolean isHasEpisodes() {
        return hasEpisodes;
    }

    public void setHasEpisodes(boolean hasEpisodes) {
        this.hasEpisodes = hasEpisodes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
