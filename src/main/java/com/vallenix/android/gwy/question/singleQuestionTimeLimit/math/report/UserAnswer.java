package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.report;

import com.vallenix.android.common.data.BaseData;

/**
 * The user's answer to one question of a rapid-calculation exercise, as sent to the server.
 */
public class UserAnswer extends BaseData {
    public int exerciseId;
    public long questionId;
    /** Seconds spent on the question. */
    public int elapsedTime;
    public Answer answer;

    public UserAnswer(int exerciseId, long questionId, int elapsedTime, Answer answer) {
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        this.elapsedTime = elapsedTime;
        this.answer = answer;
    }

    public boolean isEmpty() {
        return answer == null || answer.isEmpty();
    }
}
