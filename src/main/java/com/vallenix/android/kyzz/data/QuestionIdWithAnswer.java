package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A question id with the user's answer to it, as the wrong, noted and collected lists give them.
 */
public class QuestionIdWithAnswer extends BaseData {

    private int questionId;
    private Answer answer;

    public int getQuestionId() {
        return questionId;
    }

    /**
     * The answer as the user's answer at the given index of the list; null when there is none.
     */
    public UserAnswer getUserAnswer(int questionIndex) {
        if (answer == null) {
            return null;
        }
        UserAnswer userAnswer = new UserAnswer(answer.getType(), questionId, questionIndex);
        userAnswer.setAnswer(answer);
        return userAnswer;
    }
}
