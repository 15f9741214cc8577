/*
 * Holds the summary figures of a finished study stage (progress, counts, score, sign-in streaks)
 * plus share and web links, read only through getters. Nothing in this class assigns a field, so
 * each one keeps its Java default (0, 0.0, false or null) until it is filled from outside the
 * class.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import com.vallenix.android.common.data.BaseData;

public class StudyReport extends BaseData {
    private int starCnt;
    /** 下一阶段*/
    private int nextStage;
    /** 学习完成度*/
    private double finishedPercent;
    /** 学习了多少单词*/
    private int learnedWordCount;
    /** 今日一共学了多少个单词*/
    private int todayLearnedWordCount;
    /** 学习时长*/
    private int studyTime;
    private int score;
    private int scoreDiff;
    private int fullScore;
    /** 打卡天数*/
    private int signTotalCnt;
    /** 连续打卡天数*/
    private int signContinuCnt;
    /** 学课程的总个数*/
    private int courseLearnedCnt;
    private int challengeCnt;
    private String shareUrl;
    private boolean canContinue;

    private String h5Url;
    /**
     * Typed as Object, so callers must check its runtime type before using it; it is null when
     * unset.
     */
    private Object tips;

    /**
     * A separate link from shareUrl, and either one may be null, so callers must check each on its
     * own.
     */
    private String shareUrl1;

    public int getStarCnt() {
        return starCnt;
    }

    public Object getTips() {
        return tips;
    }

    public boolean isCanContinue() {
        return canContinue;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareUrl1() {
        return shareUrl1;
    }

    public int getNextStage() {
        return nextStage;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getLearnedWordCount() {
        return learnedWordCount;
    }

    public int getTodayLearnedWordCount() {
        return todayLearnedWordCount;
    }

    public int getStudyTime() {
        return studyTime;
    }

    /**
     * A double with no range enforced here, so whether it holds a fraction or a percentage is up
     * to the code that fills and reads it.
     */
    public double getFinishedPercent() {
        return finishedPercent;
    }

    public int getScore() {
        return score;
    }

    public int getScoreDiff() {
        return scoreDiff;
    }

    public int getFullScore() {
        return fullScore;
    }

    public int getSignTotalCnt() {
        return signTotalCnt;
    }

    public int getSignContinuCnt() {
        return signContinuCnt;
    }

    public int getCourseLearnedCnt() {
        return courseLearnedCnt;
    }

    public int getChallengeCnt() {
        return challengeCnt;
    }
}
