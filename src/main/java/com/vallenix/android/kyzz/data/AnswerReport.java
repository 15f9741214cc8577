package com.vallenix.android.kyzz.data;

import com.vallenix.android.business.question.data.answer.Answer;

/**
 * How one question of an exercise was answered, as the shared AnswerReport tells it, and whether
 * the answer was right.
 */
public class AnswerReport extends com.vallenix.android.business.question.data.report.AnswerReport {

    public boolean isCorrect() {
        return getStatus() == Answer.STATUS_CORRECT;
    }
}
