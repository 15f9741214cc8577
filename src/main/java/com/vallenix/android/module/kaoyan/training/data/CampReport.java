/*
 * Snapshot of a learner's camp progress: current day, days away, unfinished stage count, forecast
 * score and its change, completion percentage, answered questions, rank out of a total, a rank
 * page link, today's stages and the user, all read-only.
 */
package com.vallenix.android.module.kaoyan.training.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CampReport extends BaseData {
    private int todayDay;
    private int awayDays;
    private int notFinishedStageCnt;
    private double forcastScore;
    private double scoreChange;
    private double finishedPercent;
    private int answeredQuestionCount;
    /**
     * myRank and totalRank are separate ints; no bound between them is checked here.
     */
    private int myRank;
    private int totalRank;
    private String rankH5Url;
    /**
     * Returned as the stored list itself, so changes made by one caller are seen by every other
     * reader.
     */
    private List<CampStage> todayStages;
    private CampUser userVO;

    public CampUser getUserVO() {
        return userVO;
    }

    public int getTodayDay() {
        return todayDay;
    }

    public int getAwayDays() {
        return awayDays;
    }

    public int getNotFinishedStageCnt() {
        return notFinishedStageCnt;
    }

    public double getForcastScore() {
        return forcastScore;
    }

    public double getScoreChange() {
        return scoreChange;
    }

    public int getAnsweredQuestionCount() {
        return answeredQuestionCount;
    }

    public double getFinishedPercent() {
        return finishedPercent;
    }

    public String getRankH5Url() {
        return rankH5Url;
    }

    public int getMyRank() {
        return myRank;
    }

    public int getTotalRank() {
        return totalRank;
    }

    public List<CampStage> getTodayStages() {
        return todayStages;
    }
}
