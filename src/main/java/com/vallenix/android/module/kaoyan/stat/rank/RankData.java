/*
 * Holds one leaderboard response: the participant count, the viewer's own entry and the list of
 * ranked entries. Each entry carries rank, user id, total study seconds and days, avatar and name,
 * exposed only through getters.
 */
package com.vallenix.android.module.kaoyan.stat.rank;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class RankData extends BaseData {

    //参与排行榜的人数
    private int cnt;
    /**
     * The viewer's own entry. The screen needs it to render, and its rank is compared with list
     * ranks to highlight the viewer.
     */
    private RankDetail own;
    /**
     * Read in order: the first three fill the podium and the rest fill the list below it.
     */
    private List<RankDetail> ranks;

    public int getCnt() {
        return cnt;
    }

    public RankDetail getOwn() {
        return own;
    }

    public List<RankDetail> getRanks() {
        return ranks;
    }

    public static class RankDetail extends BaseData {

        private int rank;
        private int userId;
        private int totalSecs;
        private int totalDays;
        private String userHeadImg;
        private String userName;

        public int getRank() {
            return rank;
        }

        public int getUserId() {
            return userId;
        }

        public int getTotalSecs() {
            return totalSecs;
        }

        public int getTotalDays() {
            return totalDays;
        }

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public String getUserName() {
            return userName;
        }
    }
}
