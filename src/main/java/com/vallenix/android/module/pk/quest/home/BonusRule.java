package com.vallenix.android.module.pk.quest.home;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/** The camp's prize table: money for daily ranks and for weekly win counts. */
public class BonusRule extends BaseData {
    private List<Detail> dayRankInfoList;
    private List<Detail> weekRankInfoList;

    public List<Detail> getDayRankInfoList() {
        return dayRankInfoList;
    }

    public List<Detail> getWeekRankInfoList() {
        return weekRankInfoList;
    }

    /** The bonus for ranks (or win counts) from lowRank to highRank. */
    public static class Detail extends BaseData {
        private int lowRank;
        private int highRank;
        private float bonus;

        public int getLowRank() {
            return lowRank;
        }

        public int getHighRank() {
            return highRank;
        }

        public float getBonus() {
            return bonus;
        }
    }
}
