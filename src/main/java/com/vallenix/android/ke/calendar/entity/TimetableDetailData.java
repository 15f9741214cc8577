/*
 * Holds one day's timetable detail as parsed data: a flag, a start time and the episode wrappers
 * shown under the selected day.
 */
package com.vallenix.android.ke.calendar.entity;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class TimetableDetailData extends BaseData {
    private boolean hasEpisodes;
    private long startTime;
    private List<EpisodesBeanWrapper> episodes;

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

    /**
     * May be null; the error fallback for the detail request leaves it unset.
     */
    public List<EpisodesBeanWrapper> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<EpisodesBeanWrapper> episodes) {
        this.episodes = episodes;
    }
}
