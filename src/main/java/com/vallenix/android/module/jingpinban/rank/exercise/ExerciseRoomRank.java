package com.vallenix.android.module.jingpinban.rank.exercise;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.common.User;

/**
 * The exercise room's ranking of users.
 */
public class ExerciseRoomRank extends BaseData {

    /** One ranked row: the place (1 is first) and the user's exercise stats. */
    public static class RankItem extends BaseData {
        private int rank;
        private Stat stat;

        public int getRank() {
            return rank;
        }

        public Stat getStat() {
            return stat;
        }
    }

    /** Study time in seconds, questions answered and praises received. */
    public static class Stat extends BaseData {
        private User user;
        private long studyTime;
        private int answerCount;
        private int praisedCount;

        public User getUser() {
            return user;
        }

        public long getStudyTime() {
            return studyTime;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getPraisedCount() {
            return praisedCount;
        }
    }
}
