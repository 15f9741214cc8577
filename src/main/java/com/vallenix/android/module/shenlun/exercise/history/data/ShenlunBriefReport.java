/*
 * Read-only record for one practice report in a history list, filled from the brief reports
 * response. Besides plain getters, it turns two int fields into the flags that the list and row
 * views branch on.
 */
package com.vallenix.android.module.shenlun.exercise.history.data;

import com.vallenix.android.common.data.BaseData;

public class ShenlunBriefReport extends BaseData {
    private int userId;
    private int exerciseId;
    private int paperId;
    private String paperName;
    private double score;
    private double paperAverageScore;
    private double paperScoreRank;
    private double paperScoreSigma;
    private double paperHighestScore;
    private double difficulty;
    private long reviewTime;
    private long createdTime;
    private int status;
    /**
     * This is an integer flag; hasVideo() treats only 1 as true, so 0, 2 or any other value means
     * no video.
     */
    private int hasVideo;
    private String source;
    private String questionType;
    private int reportType;

    public boolean hasVideo() {
        return hasVideo == 1;
    }

    public int getUserId() {
        return userId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public double getScore() {
        return score;
    }

    public double getPaperAverageScore() {
        return paperAverageScore;
    }

    public double getPaperScoreRank() {
        return paperScoreRank;
    }

    public double getPaperScoreSigma() {
        return paperScoreSigma;
    }

    public double getPaperHighestScore() {
        return paperHighestScore;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public double getDifficulty() {
        return difficulty;
    }

    public int getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }

    public String getQuestionType() {
        return questionType;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Any positive status counts as submitted, and the history list then shows a score and opens
     * the report instead of the exercise. Zero or a negative status means unfinished.
     */
    public boolean isSubmitted() {
        return status > 0;
    }

}
