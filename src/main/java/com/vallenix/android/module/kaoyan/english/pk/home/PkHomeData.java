/*
 * Data for the PK home screen, read only through getters: the quest id used in the match route,
 * title texts, the season's Monday and Sunday strings, and the user's avatar, name, rank, total
 * wins and win probability.
 */
package com.vallenix.android.module.kaoyan.english.pk.home;

import com.vallenix.android.common.data.BaseData;

public class PkHomeData extends BaseData {
    private int questId;

    private String title;
    private String subTitle;
    private String seasonMonday;
    private String seasonSunday;

    private String userHeadImg;
    private String userName;
    private int userRank;
    private int userTotalWin;
    /**
     * The home screen treats this as a fraction: it is multiplied by 100 and shown with a percent
     * sign.
     */
    private double userWinProb;

    public int getQuestId() {
        return questId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSeasonMonday() {
        return seasonMonday;
    }

    public String getSeasonSunday() {
        return seasonSunday;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRank() {
        return userRank;
    }

    public int getUserTotalWin() {
        return userTotalWin;
    }

    public double getUserWinProb() {
        return userWinProb;
    }
}
