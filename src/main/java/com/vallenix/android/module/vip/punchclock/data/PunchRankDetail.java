package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One ranking of a punch activity: its period, the award it gives and the ranks.
 */
public class PunchRankDetail extends BaseData {
    public long startDayTime;
    public long endDayTime;
    public boolean canReceive;
    public int awardRecordId;
    public String bannerImage;
    public String awardHint;
    public String awardRuleDesc;
    public UserPunchRanking userRank;
    public List<UserPunchRanking> allRank;
}
