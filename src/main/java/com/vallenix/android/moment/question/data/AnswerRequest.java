package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The body of an answer submission: the question, the text and the uploaded picture ids.
 */
public class AnswerRequest extends BaseData {
    private long questionId;
    private String text;
    private List<Long> picIds;

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPicIds(List<Long> picIds) {
        this.picIds = picIds;
    }
}
