package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;

/**
 * How all users answered a question: how many answered it and got it wrong, the share right (in
 * percent) and the wrong answer given most.
 */
public class QuestionMeta extends BaseData {

    private int id;
    private int answerCount;
    private int wrongCount;
    private int totalCount;
    private double correctRatio;
    private Answer mostWrongAnswer;

    /** The question's id. */
    public int getId() {
        return id;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getCorrectRatio() {
        return correctRatio;
    }

    public Answer getMostWrongAnswer() {
        return mostWrongAnswer;
    }
}
