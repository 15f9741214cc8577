/*
 * Pairs a list of content episode periods with a map from an Integer key to LectureCourse configs.
 * The constructor stores both references as passed, and the getters return those same references.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;
import java.util.Map;

public class PeriodEpisodesWrapper extends BaseData {

    private List<ContentEpisodePeriod> periodEpisodes;

    private Map<Integer, LectureCourse> courseConfigs;

    public PeriodEpisodesWrapper(List<ContentEpisodePeriod> periodEpisodes, Map<Integer, LectureCourse> courseConfigs) {
        this.periodEpisodes = periodEpisodes;
        this.courseConfigs = courseConfigs;
    }

    public List<ContentEpisodePeriod> getPeriodEpisodes() {
        return periodEpisodes;
    }

    public Map<Integer, LectureCourse> getCourseConfigs() {
        return courseConfigs;
    }
}
