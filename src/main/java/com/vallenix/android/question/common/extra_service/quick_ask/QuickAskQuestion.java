/*
 * Details of one quick-ask question as returned by getQuickAskQuestion. They cover the bank and
 * question ids, the user's objective answer and the subjective answer analysis. All fields have
 * getters and no setters, so their values come only from deserialization.
 */
package com.vallenix.android.question.common.extra_service.quick_ask;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.question.common.data.shenlun.report.QuestionAnalysis;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickAskQuestion extends BaseData implements Serializable {
    private String tikuPrefix;
    private long questionId;
    private long tikuId;
    private int tikuIdType;
    private UserAnswer userAnswer;

    /**
     * Gson fills this field from the JSON key subjectiveUserAnswer, so renaming the Java field
     * leaves the mapping intact.
     */
    @SerializedName("subjectiveUserAnswer")
    private QuestionAnalysis questionAnalysis;

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getTikuId() {
        return tikuId;
    }

    public int getTikuIdType() {
        return tikuIdType;
    }

    public UserAnswer getUserAnswer() {
        return userAnswer;
    }

    public QuestionAnalysis getQuestionAnalysis() {
        return questionAnalysis;
    }
}
