/*
 * Adds one user's own exercise figures, such as counts, time, forecast score, trend points and
 * last-year comparison values, to the ranking data inherited from SimpleUserReportMeta. The has
 * methods decide whether a figure is present: a negative forecast means none. A rank index counts
 * only when it is positive and backed by a forecast score or by answers.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.question.data.report.TrendPoint;

public class SimpleUserReport extends SimpleUserReportMeta{

    /**
     * A score rank needs both a positive index and a forecast, so scoreRankIndex 5 with
     * forecastScore -1 gives false, and so does index 0 with any forecast.
     */
    public boolean hasScoreRankIndex() {
        return scoreRankIndex > 0 && hasForcastScore();
    }

    /**
     * A count rank needs at least one answer, so countRankIndex 3 with answerCount 0 gives false.
     */
    public boolean hasCountRankIndex() {
        return countRankIndex > 0 && getAnswerCount() > 0;
    }

    /**
     * A forecast of 0 still counts as present; only negative values mark it absent.
     */
    public boolean hasForcastScore() {
        return forecastScore >= 0;
    }
    
    /**
     * Applies the same negative-means-absent rule to the inherited maxForecastScore.
     */
    public boolean hasMaxForecastScore(){
        return maxForecastScore >= 0;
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

    /** The label shown before last year's figures; null when the server gives none, and they are hidden. */
    public String getLastYearText() {
        return lastYearText;
    }

    public int getLastYearMaxQuestionCount() {
        return lastYearMaxQuestionCount;
    }

    public double getLastYearMaxScore() {
        return lastYearMaxScore;
    }

    private int exerciseId;

    private long updatedTime;

    private int exerciseDay;
    
    private int exerciseCount;
    
    private int correctCount;

    private double forecastScore;

    private int answerCount;

    private int exerciseTime;

    private TrendPoint[] trends;

    private String shareId;
    private String lastYearText;
    private int lastYearMaxQuestionCount;
    private double lastYearMaxScore;
}
