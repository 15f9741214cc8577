/*
 * Describes ranking results: top groups and top users as lists, plus single userGroupRankStat and
 * userRankStat entries. Every entry is a RankStat with correct count, elapsed time, group award,
 * group and rank. The two user variants also carry a User and a userId. All fields are public.
 */
package com.vallenix.android.module.video.ketang.statistics;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.video.ketang.data.LiveGroup;

import java.util.List;

public class LiveGroupStat extends BaseData {
    public List<RankStat> topGroupRankStats;
    public List<TopUserRankStat> topUserRankStats;
    public RankStat userGroupRankStat;
    public UserRankStat userRankStat;

    public static class UserRankStat extends RankStat {
        public User user;
        public int userId;
    }

    public static class TopUserRankStat extends RankStat {
        public User user;
        public int userId;
    }

    public static class User extends BaseData {
        public String avatarUrl;
        public int id;
        public String nickName;
    }

    public static class RankStat extends BaseData {
        public float correctCount;
        public float elapseTime;
        public UserEpisodeExerciseAward groupAward;
        public LiveGroup liveGroup;
        public int rank;
    }

    public static class UserEpisodeExerciseAward extends BaseData {
        /**
         * An int prizeType that is never assigned reads 0, which is the same value as TYPE_PRIZE.
         */
        public static final int TYPE_PRIZE = 0;
        private String prizeId;
        private int prizeType;

        public int getPrizeType() {
            return prizeType;
        }

        public String getPrizeId() {
            return prizeId;
        }
    }
}
