/*
 * Holds one stored evaluation of an exercise as an integer score, a comment, the exercise id and a
 * creation time, read through getters only.
 */
package com.vallenix.android.module.interview_qa.student.evaluation;

import com.vallenix.android.common.data.BaseData;

public class ScoreInfo extends BaseData {
    private int score;
    private String comment;
    private long exerciseId;
    private long createdTime;

    public String getComment() {
        return comment;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public int getScore() {
        return score;
    }
}
