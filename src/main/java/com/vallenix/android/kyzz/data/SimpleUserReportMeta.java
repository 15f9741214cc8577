/*
 * Carries the population-wide statistics a user's report is ranked against, plus that user's score
 * and count rank positions. Apart from setUserId there are no setters, so set() is how values are
 * copied in. The fields are protected so subclasses such as SimpleUserReport read them directly.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

public class SimpleUserReportMeta  extends BaseData{

    /**
     * Copies all nine meta fields from sm, so a SimpleUserReport can take over ranking figures
     * from another object while keeping its own exercise data. A null sm throws
     * NullPointerException.
     */
    public void set(SimpleUserReportMeta sm){
        userId = sm.getUserId();
        maxForecastScore = sm.getMaxForecastScore();
        avgForecastScore = sm.getAvgForecastScore();
        maxQuestionCount = sm.getMaxQuestionCount();
        totalUserCount = sm.getTotalUserCount();
        scoreRankIndex = sm.getScoreRankIndex();
        countRankIndex = sm.getCountRankIndex();
        sigma = sm.getSigma();
        fullMark = sm.getFullMark();
    }
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getMaxForecastScore() {
        return maxForecastScore;
    }

    public double getAvgForecastScore() {
        return avgForecastScore;
    }

    public int getMaxQuestionCount() {
        return maxQuestionCount;
    }

    public int getTotalUserCount() {
        return totalUserCount;
    }

    public int getScoreRankIndex() {
        return scoreRankIndex;
    }

    public int getCountRankIndex() {
        return countRankIndex;
    }

    public double getSigma() {
        return sigma;
    }

    public int getFullMark() {
        return fullMark;
    }

    protected int userId;

    protected double maxForecastScore;

    protected double avgForecastScore;

    protected int maxQuestionCount;

    protected int totalUserCount;

    /**
     * SimpleUserReport treats only values above 0 as a real rank position, for both this and
     * countRankIndex.
     */
    protected int scoreRankIndex;

    protected int countRankIndex;

    protected double sigma;

    protected int fullMark;
}
