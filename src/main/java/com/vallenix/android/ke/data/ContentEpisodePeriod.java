package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The episodes of one time period of the day, starting at startTime (ms).
 */
public class ContentEpisodePeriod extends BaseData {
    private long startTime;
    private List<ContentEpisode> episodes;

    public long getStartTime() {
        return startTime;
    }

    public List<ContentEpisode> getEpisodes() {
        return episodes;
    }
}
