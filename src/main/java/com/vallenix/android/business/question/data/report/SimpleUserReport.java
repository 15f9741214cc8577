/*
 * Summarizes one user's course-level results: forecast score, answer, exercise and correct counts,
 * exercise days and time, trends, and last-year bests. It extends SimpleUserReportMeta for the
 * ranking and population fields. The has* methods turn inherited rank indexes and this class's
 * scores into yes/no flags. A negative forecast score means there is none, and a rank index counts
 * only when it is positive and backed by a forecast score or an answer count.
 */
package com.vallenix.android.business.question.data.report;

public class SimpleUserReport extends SimpleUserReportMeta {
    private int exerciseId;
    // 预估分
    private double forecastScore;
    // 答题数
    private int answerCount;
    // 做题天数
    private int exerciseDay;
    // 做题套数
    private int exerciseCount;
    // 做题时间
    private int exerciseTime;
    // 做对的题数
    private int correctCount;
    private TrendPoint[] trends;
    private String shareId;
    // 此课程上一年的最高分
    private double lastYearMaxScore;
    // 此课程上一年的最多答题数
    private int lastYearMaxQuestionCount;
    // 上一年的最高分数文案
    private String lastYearText;

    private long updatedTime;

    /**
     * For example, scoreRankIndex 3 with forecastScore -1 gives false, while forecastScore 0 gives
     * true.
     */
    public boolean hasScoreRankIndex() {
        return scoreRankIndex > 0 && hasForecastScore();
    }

    /**
     * For example, countRankIndex 5 with answerCount 0 gives false.
     */
    public boolean hasCountRankIndex() {
        return countRankIndex > 0 && getAnswerCount() > 0;
    }

    public boolean hasForecastScore() {
        // The threshold is inclusive, so 0.0 counts as a score and only a negative value means
        // there is none; the default 0.0 of an unset field therefore reads as present.
        return forecastScore >= 0d;
    }

    public boolean hasMaxForecastScore() {
        // Applies the same non-negative rule to the inherited maxForecastScore.
        return maxForecastScore >= 0d;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public int getExerciseDay() {
        return exerciseDay;
    }

    public double getForecastScore() {
        return forecastScore;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public TrendPoint[] getTrends() {
        return trends;
    }

    public String getShareId() {
        return shareId;
    }

    public double getLastYearMaxScore() {
        return lastYearMaxScore;
    }

    public int getLastYearMaxQuestionCount() {
        return lastYearMaxQuestionCount;
    }

    public String getLastYearText() {
        return lastYearText;
    }

    public void setForecastScore(double forecastScore) {
        this.forecastScore = forecastScore;
    }
}
