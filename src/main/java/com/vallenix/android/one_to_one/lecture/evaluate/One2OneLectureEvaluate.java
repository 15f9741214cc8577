/*
 * Read-only holder for one saved lecture evaluation: a score, a comment text, and the ids and
 * timestamps that tie it to a user and a user lecture; the evaluate screen reads only its score
 * and comment to fill the form.
 */
package com.vallenix.android.one_to_one.lecture.evaluate;

import com.vallenix.android.common.data.BaseData;

public class One2OneLectureEvaluate extends BaseData {
    private long id;
    private String comment;
    private float score;
    private long createdTime;
    private long updatedTime;
    private long userId;
    private long userLectureId;

    public long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public float getScore() {
        return score;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserLectureId() {
        return userLectureId;
    }
}
