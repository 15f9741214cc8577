/*
 * One question's result in a report; isWrong compares status with Answer.STATUS_WRONG. The two
 * position fields are transient, so Java serialization and Gson by default skip them, and they
 * stay 0 until the answer card sets them.
 */
package com.vallenix.android.business.question.data.report;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.data.BaseData;

/**
 * 报告中一道题的作答结果，status 取 Answer.STATUS_* 的值
 */
public class AnswerReport extends BaseData {

    private int questionId;
    private int status;

    /** 在答题卡上的位置：全部题目中的序号与所在行中的列，由答题卡填写，不来自 JSON */
    public transient int indexInTotal;
    public transient int indexInLine;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isWrong() {
        return status == Answer.STATUS_WRONG;
    }
}
