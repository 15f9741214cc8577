package com.vallenix.android.module.jingpinban.rank.model;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The study room's ranking of users for a day, as the rank request answers it: the users' ranks
 * and the asking user's own.
 */
public class StudyRoomRankList extends BaseData {
    private List<StudyRoomRank> ranks;
    private StudyRoomRank userRank;

    public List<StudyRoomRank> getRanks() {
        return ranks;
    }

    public StudyRoomRank getUserRank() {
        return userRank;
    }
}
