/*
 * Models ranking data returned by STBKeApi.getRankInfo inside a RankInfo. Each ExerciseRank pairs
 * a correct ratio and an exercise time with a User holding an id, an avatar URL and a nickname.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ExerciseRank extends BaseData {

    private float correctRatio;
    private long exerciseTime;
    private User userInfo;

    public float getCorrectRatio() {
        return correctRatio;
    }

    public long getExerciseTime() {
        return exerciseTime;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public static class User extends BaseData {
        private int id;
        private String avatarUrl;
        private String nickName;

        public int getId() {
            return id;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }
    }

    /**
     * Wraps one standalone rank entry, held apart from the ranks list, together with the list, the
     * average correct ratio and the user count.
     */
    public static class RankInfo extends BaseData {
        private ExerciseRank rank;
        private List<ExerciseRank> ranks;
        private float avgCorrectRatio;
        private int userCount;

        public int getUserCount() {
            return userCount;
        }

        public float getAvgCorrectRatio() {
            return avgCorrectRatio;
        }

        public ExerciseRank getRank() {
            return rank;
        }

        public List<ExerciseRank> getRanks() {
            return ranks;
        }
    }
}
