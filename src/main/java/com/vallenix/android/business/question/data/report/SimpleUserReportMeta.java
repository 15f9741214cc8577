/*
 * Holds the ranking and population data shared by user reports: best and average forecast scores,
 * maximum question count, total user count, score and count rank indexes, sigma, and full mark.
 * set overwrites this object's copy of these fields from another instance through its getters. A
 * subclass such as SimpleUserReport can use it to refresh the shared part without touching its own
 * fields.
 */
package com.vallenix.android.business.question.data.report;

import com.vallenix.android.common.data.BaseData;

public class SimpleUserReportMeta extends BaseData {
    protected int userId;
    // 最佳的预估分数
    protected double maxForecastScore;
    // 平均的预估分数
    protected double avgForecastScore;
    // 最多回答的题目数
    protected int maxQuestionCount;
    // 总参与人数
    protected int totalUserCount;
    // 分数排名指数
    protected int scoreRankIndex;
    // 答题数排名指数
    protected int countRankIndex;
    protected double sigma;
    protected int fullMark;

    /**
     * Copies all nine fields declared in this class from target and leaves subclass fields
     * unchanged; a null target throws NullPointerException. A field added to this class is not
     * copied unless a matching line is added here.
     */
    public void set(SimpleUserReportMeta target) {
        userId = target.getUserId();
        maxForecastScore = target.getMaxForecastScore();
        avgForecastScore = target.getAvgForecastScore();
        maxQuestionCount = target.getMaxQuestionCount();
        totalUserCount = target.getTotalUserCount();
        // SimpleUserReport treats these two indexes as present only when they are positive.
        scoreRankIndex = target.getScoreRankIndex();
        countRankIndex = target.getCountRankIndex();
        sigma = target.getSigma();
        fullMark = target.getFullMark();
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Only userId, fullMark, maxForecastScore, avgForecastScore and sigma have setters; the other
     * fields change in this class only through set.
     */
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

    public void setFullMark(int fullMark) {
        this.fullMark = fullMark;
    }

    public void setMaxForecastScore(double maxForecastScore) {
        this.maxForecastScore = maxForecastScore;
    }

    public void setAvgForecastScore(double avgForecastScore) {
        this.avgForecastScore = avgForecastScore;
    }

    public void setSigma(double sigma) {
        this.sigma = sigma;
    }
}
