package com.vallenix.android.module.vip.punchclock.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.vip.punch.data.Payload;

import java.util.List;

/**
 * A punch-clock activity as the user sees it: their stats, today's task, the rankings and the
 * member types that may take part.
 */
public class PunchClockDetail extends BaseData {
    public String title;
    public int needPunchClockDays;
    public boolean member;
    public List<Integer> memberTypes;
    public UserStat userStat;
    public TodayTask todayTask;
    public List<Rankings> rankings;

    public static class UserStat extends BaseData {
        public int continuousDays;
        public int totalDays;
        public int monthTotalDays;
        public boolean hasTodayPunchClock;
    }

    /**
     * status 0: not punched, 1: started, 2: punched (the report can be opened).
     */
    public static class TodayTask extends BaseData {
        public int taskId;
        public String title;
        public int status;
        public int punchClockCount;
        public Payload payload;
    }

    public static class Rankings extends BaseData {
        public int id;
        public String title;
    }
}
