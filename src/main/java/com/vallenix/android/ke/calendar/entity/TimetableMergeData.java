/*
 * Packs the month list and the day detail into one result for the zipped request. ListData and
 * DetailData give each response its own class, so the merger can tell them apart with instanceof.
 */
package com.vallenix.android.ke.calendar.entity;

import com.vallenix.android.retrofit.data.BaseRsp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimetableMergeData implements Serializable {
    /**
     * True when the month list was requested, even if it came back empty.
     */
    public boolean containTimetableList;
    public List<EpisodesBeanWrapper> detailData = new ArrayList<>();
    public List<TimetableEpisode> listData = new ArrayList<>();

    public static class ListData extends BaseRsp<List<TimetableEpisode>> {

    }

    public static class DetailData extends BaseRsp<TimetableDetailData> {

    }
}
