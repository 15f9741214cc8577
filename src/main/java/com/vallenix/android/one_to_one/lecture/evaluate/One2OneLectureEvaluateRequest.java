package com.vallenix.android.one_to_one.lecture.evaluate;

import com.vallenix.android.common.data.BaseData;

/**
 * The body of a lecture evaluation: the user's lecture, the score and the comment.
 */
public class One2OneLectureEvaluateRequest extends BaseData {
    private int userLectureId;
    private float score;
    private String comment;

    public void setUserLectureId(int userLectureId) {
        this.userLectureId = userLectureId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
