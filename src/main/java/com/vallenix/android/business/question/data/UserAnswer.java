package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;

/**
 * 用户回答，包括用户的答案和花费的时间（秒）
 */
public class UserAnswer extends BaseData implements Cloneable {

    public long questionId;
    public int questionIndex;
    public int time;
    public Answer answer;
    public int flag;

    public UserAnswer() {
    }

    /**
     * type is the question's type; the answer itself is set by the caller.
     */
    public UserAnswer(int type, long questionId, int questionIndex) {
        this.questionId = questionId;
        this.questionIndex = questionIndex;
    }

    /**
     * Still false while no answer is set.
     */
    public boolean isDone() {
        return answer != null && answer.isDone();
    }

    /**
     * Changes only the overtime bit (2) and keeps the other bits.
     */
    public void setOverTime(boolean isOverTime) {
        if (isOverTime) {
            flag |= FLAG_OVERTIME;
        } else {
            flag &= ~FLAG_OVERTIME;
        }
    }

    /**
     * Question ids fit in an int; the field is long because answers are keyed by Long.
     */
    public int getQuestionId() {
        return (int) questionId;
    }

    public void setQuestionId(long questionId) {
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

    /**
     * The copy has its own answer (copied through Answer.clone), so the original can change while
     * the copy is sent.
     */
    @Override
    public UserAnswer clone() throws CloneNotSupportedException {
        UserAnswer userAnswer = (UserAnswer) super.clone();
        if (answer != null) {
            userAnswer.answer = answer.clone();
        }
        return userAnswer;
    }

    // 超时
    private static final int FLAG_OVERTIME = 2;
}
