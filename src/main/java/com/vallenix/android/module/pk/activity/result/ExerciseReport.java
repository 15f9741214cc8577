/*
 * Holds per-question answer reports for an exercise and tells whether any real question is marked
 * wrong or none, which the PK result page uses to enable and choose wrong-question review.
 */
package com.vallenix.android.module.pk.activity.result;

import com.vallenix.android.common.data.BaseData;

import unnamed.AnswerFormatter;
import unnamed.ArrayUtils2;

public class ExerciseReport extends BaseData {
    private AnswerReport[] answers;

    boolean hasWrongQuestion() {
        if (ArrayUtils2.isEmpty(answers)) {
            return false;
        }
        for (AnswerReport answer : answers) {
            if (answer.isWrong()) {
                return true;
            }
        }
        return false;
    }

    static class AnswerReport extends BaseData {
        private int questionId;
        private int status;

        public boolean isWrong() {
            // Entries with questionId 0 never count.
            return questionId != 0 && (AnswerFormatter.isWrongMark(status) || AnswerFormatter.isNoneMark(status));
        }
    }
}
