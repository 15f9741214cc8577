/*
 * Holds the fields that every exercise report shares: exercise id and name, full mark, the
 * question, answer and correct counts, elapsed time, creation time, share id and the keypoints.
 * Only the exercise id, name and keypoints have setters, so the other fields stay at their
 * defaults unless whatever builds the report fills them.
 */
package com.vallenix.android.business.question.data.report;

import com.vallenix.android.business.question.data.BaseKeypoint;
import com.vallenix.android.common.data.BaseData;

/**
 * Fields shared by reports. K is the keypoint type, so subclasses get a typed keypoints array.
 */
public abstract class BaseReport<K extends BaseKeypoint<K>> extends BaseData {

    private long exerciseId;
    private String name;

    private double fullMark;
    /**
     * Protected, unlike the other counts, so subclasses can read and write it directly.
     */
    protected int questionCount;
    private int answerCount;
    private int correctCount;

    private int elapsedTime;

    private long createdTime;

    private String shareId;

    /**
     * Stays null until it is set or parsed.
     */
    private K[] keypoints;

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Narrows the stored long to int, although setExerciseId takes and keeps a long.
     */
    public int getExerciseId() {
        return (int) exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public double getFullMark() {
        return fullMark;
    }

    public String getShareId() {
        return shareId;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public K[] getKeypoints() {
        return keypoints;
    }

    public void setKeypoints(K[] keypoints) {
        this.keypoints = keypoints;
    }
}
