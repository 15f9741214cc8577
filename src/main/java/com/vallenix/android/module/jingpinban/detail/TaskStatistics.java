/*
 * Holds a task's type and its raw JSON statistics payload, and turns the payload into a typed
 * StatisticsData on first use. getTaskData picks the subclass from the task type and caches the
 * result in a transient field. The nested classes are the payload variants, which all share
 * StatisticsData's counts, study time and hints, plus per-day rows of time or score ratio. Most of
 * their list getters replace an absent list with an empty one.
 */
package com.vallenix.android.module.jingpinban.detail;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;

public class TaskStatistics extends BaseData {
    private int taskType;
    /**
     * The payload is kept as a raw JsonElement because its shape depends on taskType.
     */
    private JsonElement statPayload;

    /**
     * transient keeps the parsed cache out of Java serialization, and Gson skips transient fields
     * by default.
     */
    private transient StatisticsData taskData;

    public int getTaskType() {
        return taskType;
    }

    /**
     * The first call parses statPayload, and later calls return the cached object. If a parse
     * yields null, the cache stays empty and the next call parses again.
     */
    public StatisticsData getTaskData() {
        if (taskData != null) {
            return taskData;
        }
        // The payload type depends on the task type
        if (taskType == 1) {
            taskData = JsonUtils.fromJson(statPayload.toString(), EpisodeData.class);
        } else if (taskType == 2) {
            taskData = JsonUtils.fromJson(statPayload.toString(), StudyRoomData.class);
        } else if (taskType == 3) {
            taskData = JsonUtils.fromJson(statPayload.toString(), JamAllData.class);
        } else if (taskType == 101) {
            // Type 101 uses the same EpisodeData shape as type 1.
            taskData = JsonUtils.fromJson(statPayload.toString(), EpisodeData.class);
        } else if (taskType == 4) {
            taskData = JsonUtils.fromJson(statPayload.toString(), ShuatibanData.class);
        } else if (taskType == 8) {
            taskData = JsonUtils.fromJson(statPayload.toString(), ManualReview.class);
        } else if (taskType == 12) {
            taskData = JsonUtils.fromJson(statPayload.toString(), ChallengeStatistic.class);
        } else if (taskType == 13) {
            taskData = JsonUtils.fromJson(statPayload.toString(), TrainingStatistic.class);
        } else {
            // Any type not listed, for example 5, falls back to the plain StatisticsData with only
            // the shared fields.
            taskData = JsonUtils.fromJson(statPayload.toString(), StatisticsData.class);
        }
        return taskData;
    }

    /**
     * Shared fields for every payload variant. This class is also the fallback type for unknown
     * task types.
     */
    public static class StatisticsData extends BaseData implements Serializable {
        private int taskType;
        private String name;
        private int finishCount;
        private int totalCount;
        private long studyTime;
        private String serviceHint;
        private String serviceVolumeExplanation;

        public int getTaskType() {
            return taskType;
        }

        public String getName() {
            return name;
        }

        public int getFinishCount() {
            return finishCount;
        }

        public long getStudyTime() {
            return studyTime;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getServiceHint() {
            return serviceHint;
        }

        public String getServiceVolumeExplanation() {
            return serviceVolumeExplanation;
        }
    }

    /**
     * A day's correct ratio, listed in ShuatibanData.
     */
    public static class CorrectRatio extends BaseData implements Serializable {
        private long dayTime;
        private float correctRatio;

        public long getDayTime() {
            return dayTime;
        }

        public float getCorrectRatio() {
            return correctRatio;
        }
    }

    public static class EpisodeData extends StatisticsData {
        private long episodeListenTime;
        private int liveCount;
        private int episodeListenCount;
        private List<DailyTimeStat> dailyStats;

        public long getEpisodeListenTime() {
            return episodeListenTime;
        }

        public int getLiveCount() {
            return liveCount;
        }

        public int getEpisodeListenCount() {
            return episodeListenCount;
        }

        public List<DailyTimeStat> getDailyStats() {
            // Returns a new empty list when the payload has no daily stats, so callers can iterate
            // without a null check. Items added to that empty list are not kept.
            return dailyStats == null ? new ArrayList<DailyTimeStat>() : dailyStats;
        }
    }

    /**
     * A plain course reference with public fields. It is not a BaseData, unlike the other nested
     * types.
     */
    public static class TiKuCourseData implements Serializable {
        public long id;
        public String prefix;
        public String name;
    }

    /**
     * Statistics for one subject, nested twice inside JamAllData.
     */
    public static class JamSubData extends StatisticsData {
        private int jamCount;
        private float highestScore;
        private int jamEpisodeCount;
        private TiKuCourseData tikuCourse;
        private List<DailyRatioStat> dailyStats;

        public int getJamCount() {
            return jamCount;
        }

        public float getHighestScore() {
            return highestScore;
        }

        public int getJamEpisodeCount() {
            return jamEpisodeCount;
        }

        public TiKuCourseData getTikuCourse() {
            return tikuCourse;
        }

        public List<DailyRatioStat> getDailyStats() {
            return dailyStats == null ? new ArrayList<>() : dailyStats;
        }
    }

    /**
     * Type 3 payload. Its getters return the two subject stats as stored, which is null when the
     * payload omits them.
     */
    public static class JamAllData extends StatisticsData {
        private JamSubData shenlunStat;
        private JamSubData xingceStat;

        public JamSubData getShenlunStat() {
            return shenlunStat;
        }

        public JamSubData getXingceStat() {
            return xingceStat;
        }
    }

    public static class StudyRoomData extends StatisticsData {
        private int bestCount;
        private List<DailyRatioStat> dailyStats;

        public int getBestCount() {
            return bestCount;
        }

        public List<DailyRatioStat> getDailyStats() {
            return dailyStats == null ? new ArrayList<>() : dailyStats;
        }
    }

    /**
     * Type 13 payload. Its getDailyStats returns the list as stored, so it can be null, unlike the
     * EpisodeData and StudyRoomData getters.
     */
    public static class TrainingStatistic extends StatisticsData {
        private int finishCount4SubTask;
        private int totalCount4SubTask;
        private int finishCount4Master;
        private int totalCount4Master;
        private float highestScoreRatio;
        private List<DailyRatioStat> dailyStats;

        public int getFinishCount4SubTask() {
            return finishCount4SubTask;
        }

        public int getTotalCount4SubTask() {
            return totalCount4SubTask;
        }

        public int getFinishCount4Master() {
            return finishCount4Master;
        }

        public int getTotalCount4Master() {
            return totalCount4Master;
        }

        public float getHighestScoreRatio() {
            return highestScoreRatio;
        }

        public List<DailyRatioStat> getDailyStats() {
            return dailyStats;
        }
    }

    //挑战赛统计
    public static class ChallengeStatistic extends StatisticsData {
        /**
         * Type 12 payload. Like TrainingStatistic, its getDailyStats can return null.
         */
        private float highestScoreRatio;
        private int winningCount;
        private List<DailyRatioStat> dailyStats;

        public int getWinningCount() {
            return winningCount;
        }

        public float getHighestScoreRatio() {
            return highestScoreRatio;
        }

        public List<DailyRatioStat> getDailyStats() {
            return dailyStats;
        }
    }

    public static class DailyRatioStat extends BaseData implements Serializable {
        private long dayTime;
        private float score;
        private float scoreRatio;

        /**
         * This is the only nested type with a constructor, so daily ratio rows can also be built
         * in code.
         */
        public DailyRatioStat(long dayTime, float score, float scoreRatio) {
            this.dayTime = dayTime;
            this.score = score;
            this.scoreRatio = scoreRatio;
        }

        public long getDayTime() {
            return dayTime;
        }

        public float getScore() {
            return score;
        }

        public float getScoreRatio() {
            return scoreRatio;
        }

        public String getPercentRatio() {
            // Multiplies by 100 and truncates toward zero. For example, 0.756 becomes 75.6, then
            // 75, giving "75%". A ratio of 1.0 gives "100%".
            return (int) (scoreRatio * 100) + "%";
        }
    }

    /**
     * One day's study time, listed in EpisodeData.
     */
    public static class DailyTimeStat extends BaseData implements Serializable {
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
     * Type 8 payload.
     */
    public static class ManualReview extends StatisticsData {
        private long episodeListenTime;
        private int manualReviewCount;
        private float highestScoreRatio;
        private List<DailyRatioStat> dailyStats;

        public int getManualReviewCount() {
            return manualReviewCount;
        }

        public long getEpisodeListenTime() {
            return episodeListenTime;
        }

        public float getHighestScoreRatio() {
            return highestScoreRatio;
        }

        public String getHighestPercentRatio() {
            // Uses the same truncation as DailyRatioStat.getPercentRatio: 0.999 becomes 99.9,
            // giving "99%".
            return (int) (highestScoreRatio * 100) + "%";
        }

        public List<DailyRatioStat> getDailyStats() {
            return dailyStats == null ? new ArrayList<>() : dailyStats;
        }
    }

    /**
     * Type 4 payload. Its daily rows are CorrectRatio values, not DailyRatioStat.
     */
    public static class ShuatibanData extends StatisticsData {
        private int episodeCount;
        private long episodeListenTime;
        private List<CorrectRatio> liveExerciseStats;
        private float highestCorrectRatio;

        public int getEpisodeCount() {
            return episodeCount;
        }

        public long getEpisodeListenTime() {
            return episodeListenTime;
        }

        public float getHighestCorrectRatio() {
            return highestCorrectRatio;
        }

        public List<CorrectRatio> getLiveExerciseStats() {
            return liveExerciseStats == null ? new ArrayList<>() : liveExerciseStats;
        }
    }
}
