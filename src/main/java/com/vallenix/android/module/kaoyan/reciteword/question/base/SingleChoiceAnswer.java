/*
 * A single-choice answer that carries the picked option id; it counts as done only when that id is
 * zero or more.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import com.vallenix.android.business.question.data.answer.Answer;

public class SingleChoiceAnswer extends Answer {
    private int optionId = -1;

    public SingleChoiceAnswer(int optionId) {
        this.type = 101;
        this.optionId = optionId;
    }

    @Override
    public boolean isDone() {
        return optionId >= 0;
    }
}
