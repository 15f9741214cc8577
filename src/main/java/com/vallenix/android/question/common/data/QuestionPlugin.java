/*
 * Holds a question id, its correct answer and its attachments, readable only through getters.
 */
package com.vallenix.android.question.common.data;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;

/**
 * 可填入Question的部分字段
 */
public class QuestionPlugin extends BaseData {

    private long questionId;

    private Answer correctAnswer;

    /**
     * Starts as a zero-length array, so a fresh instance returns an empty array rather than null.
     */
    private Accessory[] accessories = new Accessory[0];

    public long getQuestionId() {
        return questionId;
    }

    public Answer getCorrectAnswer() {
        return correctAnswer;
    }

    public Accessory[] getAccessories() {
        return accessories;
    }
}
