/*
 * Gson-mapped learning overview for one user: study time, forecast and jam scores, answer counts,
 * per-task-type progress, interview ability scores and smart pen support. Each statistic block is
 * a nested type holding a day range and its daily entries. DailyScoreStats is shared by the
 * forecast and jam blocks. Getters return fields as deserialized, so a list or block absent from
 * the JSON comes back null.
 */
package com.vallenix.android.module.jingpinban.common;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Overall extends BaseData {

    private User user;

    private int answerQuestionCount;

    public int getAnswerQuestionCount() {
        return answerQuestionCount;
    }

    /**
     * One day's score, used by both ForecastScoreStat.dailyStats and
     * UserJamScoreStat.eachJamStats.
     */
    public static class DailyScoreStats extends BaseData {

        private long dayTime;
        private float score;

        public long getDayTime() {
            return dayTime;
        }

        public float getScore() {
            return score;
        }
    }

    /**
     * One day's study time, used as the daily entries of MasterLiveStat.
     */
    public static class DailyTimeStats extends BaseData {

        private long dayTime;
        private long studyTime;

        public long getDayTime() {
            return dayTime;
        }

        public long getStudyTime() {
            return studyTime;
        }
    }

    /**
     * Study time over the span from startDayTime to endDayTime, with an average supplied by the
     * server and per-day entries.
     */
    public static class MasterLiveStat extends BaseData {

        private long startDayTime;
        private long endDayTime;
        private long averageStudyTime;
        private List<DailyTimeStats> dailyStats;

        public long getAverageStudyTime() {
            return averageStudyTime;
        }

        public List<DailyTimeStats> getDailyStats() {
            return dailyStats;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public long getStartDayTime() {
            return startDayTime;
        }
    }

    /**
     * Forecast scores over a day span; the highest forecast is sent alongside the daily list
     * rather than derived from it.
     */
    public static class ForecastScoreStat extends BaseData {

        private long startDayTime;
        private long endDayTime;
        private List<DailyScoreStats> dailyStats;
        private float highestForecastScore;

        public List<DailyScoreStats> getDailyStats() {
            return dailyStats;
        }

        public float getHighestForecastScore() {
            return highestForecastScore;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public long getStartDayTime() {
            return startDayTime;
        }
    }

    /**
     * Answer counts over a day span; the average is an int from the server, and the daily entries
     * are UserAnswerQuestionDailyStats.
     */
    public static class AnswerQuestionStat extends BaseData {

        public static class UserAnswerQuestionDailyStats extends BaseData {
            private int answerCount;
            private long dayTime;

            public int getAnswerCount() {
                return answerCount;
            }

            public long getDayTime() {
                return dayTime;
            }
        }

        private long startDayTime;
        private long endDayTime;
        private int averageAnswerCount;
        private List<UserAnswerQuestionDailyStats> userAnswerQuestionDailyStats;

        public List<UserAnswerQuestionDailyStats> getUserAnswerQuestionDailyStats() {
            return userAnswerQuestionDailyStats;
        }

        public int getAverageAnswerCount() {
            return averageAnswerCount;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public long getStartDayTime() {
            return startDayTime;
        }
    }

    /**
     * Progress for one task type: finished and unfinished counts, a display name, study time and a
     * hint string.
     */
    public static class UserPrimeServiceStat extends BaseData {

        // 任务类型
        private int taskType;
        // 完成的任务数
        private int finishCount;
        // 未完成的任务数
        private int unFinishCount;
        // 类型的名称
        private String name;
        // 当前任务类型学习多长时间
        private long studyTime;

        private String specialHint;

        public int getFinishCount() {
            return finishCount;
        }

        public String getName() {
            return name;
        }

        public long getStudyTime() {
            return studyTime;
        }

        public int getTaskType() {
            return taskType;
        }

        public int getUnFinishCount() {
            return unFinishCount;
        }

        public String getSpecialHint() {
            return specialHint;
        }
    }

    public static final int SHOW_TYPE_NORMAL = 1;

    /**
     * 面试
     */
    public static final int SHOW_TYPE_MIANSHI = 2;

    private List<UserPrimeServiceStat> userPrimeServiceStats;

    private long finishEpisodeTime;

    private MasterLiveStat masterLiveStat;

    private ForecastScoreStat forecastScoreStat;

    /**
     * A single current value, kept apart from the daily lists inside the stat blocks, as
     * latestJamScore is.
     */
    private float forecastScore;

    private AnswerQuestionStat answerQuestionStat;

    private int showType;

    private float latestJamScore;

    public float getLatestJamScore() {
        return latestJamScore;
    }

    /**
     * Jam scores over a day span, with the best score sent by the server and one DailyScoreStats
     * per jam.
     */
    public static class UserJamScoreStat extends BaseData {

        private long startDayTime;
        private long endDayTime;
        private float highestJamScore;
        private List<DailyScoreStats> eachJamStats;

        public long getStartDayTime() {
            return startDayTime;
        }

        public long getEndDayTime() {
            return endDayTime;
        }

        public float getHighestJamScore() {
            return highestJamScore;
        }

        public List<DailyScoreStats> getEachJamStats() {
            return eachJamStats;
        }
    }

    /**
     * Interview result broken down into factor abilities, each carrying a user score and its
     * total.
     */
    public static class UserInterviewAbilityStat extends BaseData {

        public static class Ability extends BaseData {

            private long id;
            private String name;
            private float totalScore;
            private float userScore;

            /**
             * Fraction of the total the user reached; 30 of 40 gives 0.75. When the total is 0 or
             * negative it returns 1 instead of dividing, so an ability with no total shows as
             * full.
             */
            public float getRatio() {
                return totalScore > 0 ? userScore / totalScore : 1;
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getTotalScore() {
                return totalScore;
            }

            public float getUserScore() {
                return userScore;
            }
        }

        private List<Ability> factorAbilities;

        public List<Ability> getFactorAbilities() {
            return factorAbilities;
        }
    }

    private UserJamScoreStat userJamScoreStat;

    public UserJamScoreStat getUserJamScoreStat() {
        return userJamScoreStat;
    }

    private float interviewFactorAbilityScore;

    public float getInterviewFactorAbilityScore() {
        return interviewFactorAbilityScore;
    }

    /**
     * Read from the JSON key userInterviewAbilityVO.
     */
    @SerializedName("userInterviewAbilityVO")
    private UserInterviewAbilityStat userInterviewAbilityStat;

    public UserInterviewAbilityStat getUserInterviewAbilityStat() {
        return userInterviewAbilityStat;
    }

    private UserPrimeLecture userPrimeLecture;

    public UserPrimeLecture getUserPrimeLecture() {
        return userPrimeLecture;
    }

    /**
     * Public fields filled by Gson and read directly, with no getters.
     */
    public static class UserPrimeLecture extends BaseData {
        public long id;
        public String studentNo;
    }

    /**
     * Mapped from the JSON primeLecture object, of which only supportIntelligentPen is read into
     * this type.
     */
    @SerializedName("primeLecture")
    public SmartpenConfig smartpenConfig;

    /**
     * Unlike the other nested types, this one does not extend BaseData.
     */
    public static class SmartpenConfig {

        @SerializedName("supportIntelligentPen")
        public boolean supportIntelligentPen;
    }

    public AnswerQuestionStat getAnswerQuestionStat() {
        return answerQuestionStat;
    }

    public long getFinishEpisodeTime() {
        return finishEpisodeTime;
    }

    public float getForecastScore() {
        return forecastScore;
    }

    public ForecastScoreStat getForecastScoreStat() {
        return forecastScoreStat;
    }

    public MasterLiveStat getMasterLiveStat() {
        return masterLiveStat;
    }

    public User getUser() {
        return user;
    }

    public List<UserPrimeServiceStat> getUserPrimeServiceStats() {
        return userPrimeServiceStats;
    }

    public int getShowType() {
        return showType;
    }
}
