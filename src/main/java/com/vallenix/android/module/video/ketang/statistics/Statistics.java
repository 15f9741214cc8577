/*
 * Holds normal-sheet statistics: the participant total, each question's option counts with its
 * correct option, and the user's own answers with a status. Getters return the stored lists
 * themselves, not copies.
 */
package com.vallenix.android.module.video.ketang.statistics;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Statistics extends BaseData {

    private int totalUser;
    private List<QuestionStat> questionStats;
    private List<UserAnswer> userAnswers;

    public int getTotalUser() {
        return totalUser;
    }

    public List<QuestionStat> getQuestionStats() {
        return questionStats;
    }

    public List<UserAnswer> getUserAnswers() {
        return userAnswers;
    }

    public static class QuestionStat extends BaseData {
        private int questionId;
        private String correctOption;
        private List<OptionStat> optionStats;

        public int getQuestionId() {
            return questionId;
        }

        public String getCorrectOption() {
            return correctOption;
        }

        /**
         * Despite its name this returns optionStats, which has one entry per option with its index
         * and answer count.
         */
        public List<OptionStat> getQuestionStats() {
            return optionStats;
        }
    }

    public static class OptionStat extends BaseData {
        private int index;
        private int answerCount;

        public int getIndex() {
            return index;
        }

        public int getAnswerCount() {
            return answerCount;
        }
    }

    public static class UserAnswer extends BaseData {
        /**
         * This questionId is a long while QuestionStat's is an int, so matching the two widens the
         * int.
         */
        private long questionId;
        private String userChoiceAnswer;
        private int status;

        public long getQuestionId() {
            return questionId;
        }

        public int getStatus() {
            return status;
        }

        public String getUserChoiceAnswer() {
            return userChoiceAnswer;
        }
    }
}
