/*
 * Records one user's response to a question: the question's id and position, the answer itself,
 * time spent and bit flags. The constructor picks the Answer subclass from the question type, so
 * an answer object exists from the start. isDone then reports whether that answer has been filled
 * in.
 */
package com.vallenix.android.kyzz.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.data.IUserAnswer;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

/**
 * 用户回答，包括用户的答案和花费的时间
 */
public class UserAnswer extends BaseData
                implements IUserAnswer {

    /**
     * Type checks run in the order choice, rich text, blank filling. A type matching none gets an
     * UnknownTypeAnswer rather than null.
     */
    public UserAnswer(int type, int questionId, int questionIndex) {
        this.questionId = questionId;
        this.questionIndex = questionIndex;

        // 根据类型，构造相应的回答
        if (UniAnswerUtils.isChoiceType(type)) {
            answer = new ChoiceAnswer();
        } else if (UniAnswerUtils.isRichTextType(type)) {
            answer = new RichTextAnswer();
        } else if (UniAnswerUtils.isBlankFillingType(type)) {
            answer = new BlankFillingAnswer();
        } else {
            answer = new Answer.UnknownTypeAnswer();
        }
    }

    /**
     * The null check still matters because setAnswer can replace the answer with null.
     */
    public boolean isDone() {
        return answer != null && answer.isDone();
    }

    /**
     * Sets or clears only the overtime bit and leaves the other bits of flag untouched; for
     * example, flag 3 becomes 1 when cleared and flag 1 becomes 3 when set.
     */
    public void setOverTime(boolean isOverTime) {
        if (isOverTime) {
            flag |= FLAG_OVERTIME;
        } else {
            flag &= ~FLAG_OVERTIME;
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    // Flag值

    // 超时
    private static final int FLAG_OVERTIME = 2;

    private int questionId;

    private int questionIndex;

    // 花费的时间
    private int time;

    // 答案
    private Answer answer;

    // 标记
    private int flag;
}
