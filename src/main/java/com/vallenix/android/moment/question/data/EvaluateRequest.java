package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The asker's evaluation of an answer: the score given and a remark.
 */
public class EvaluateRequest extends BaseData {
    private long questionId;
    private float score;
    private String remark;

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
