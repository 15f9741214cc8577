/*
 * Single-choice answer that records one option index under answer type 101 and counts as done only
 * when that index is zero or more.
 */
package com.vallenix.android.module.kaoyan.reciteword.data;

import com.vallenix.android.business.question.data.answer.Answer;

/**
 * 单选题答案
 */
public class SingleChoiceAnswer extends Answer {

    private int optionId = -1;

    public SingleChoiceAnswer(int optionId) {
        super();
        this.type = 101;
        this.optionId = optionId;
    }

    @Override
    public boolean isDone() {
        return optionId >= 0;
    }
}
