/*
 * Holds one mock exam's brief report as plain fields read through getters: times, subject, score
 * against full mark and average, rank among all users, and difficulty. Only score and hasWaiting
 * also have setters, so those two are the fields callers can change after the report is built.
 * status is a public field with no accessor.
 */
package com.vallenix.android.gwy.mkds.data;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;

/**
 * 一场模考的简要报告：时间、科目、得分、平均分与排名
 */
public class BriefReport extends BaseData {

    private int courseId;
    private long id;
    private long startTime;
    private long endTime;
    private boolean attend;//是否已参加
    private IdName jamLabel;
    private String subject;
    private int fullMark;
    private double score;
    private double avgScore;
    private float scoreRank;
    private int totalUser;
    private double difficulty;
    // 报告尚在生成中
    private boolean hasWaiting;
    public int status;

    public int getCourseId() {
        return courseId;
    }

    public long getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isAttend() {
        return attend;
    }

    public IdName getJamLabel() {
        return jamLabel;
    }

    public String getSubject() {
        return subject;
    }

    public int getFullMark() {
        return fullMark;
    }

    public double getScore() {
        return score;
    }

    /**
     * One of the two setters; it overwrites the score the report came with.
     */
    public void setScore(double score) {
        this.score = score;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public float getScoreRank() {
        return scoreRank;
    }

    public int getTotalUser() {
        return totalUser;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public boolean isHasWaiting() {
        return hasWaiting;
    }

    /**
     * Lets a caller mark the report as still being generated, or clear that mark.
     */
    public void setHasWaiting(boolean hasWaiting) {
        this.hasWaiting = hasWaiting;
    }
}
