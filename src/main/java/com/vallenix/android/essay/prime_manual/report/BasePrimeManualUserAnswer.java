/*
 * Holds one answer record shared by the normal and smart-pen answer types, read from JSON. It
 * carries sheet, exercise and question ids, the answer text, elapsed time, user and teacher,
 * score, reviewer comments and analyses, status, creation time, and strengths and weaknesses.
 * Fields are private with getters only, so code outside the class can read but not set them.
 */
package com.vallenix.android.essay.prime_manual.report;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

// 包括普通作答&金笔作答的答案结构
public abstract class BasePrimeManualUserAnswer extends BaseData {
    private int sheetId;
    private int exerciseId;
    private int questionId;
    private String answer;
    private int elapsedTime;
    private int userId;
    private int teacherId;
    private double score;
    private String answerComments;
    private String questionAnalysis;
    private String globalAnalysis;
    private int status;
    private long createTime;
    private String advantage;
    private String disadvantage;

    /**
     * Unlike the other fields, this public one is read from a JSON key with a different name,
     * subjectAnswerType.
     */
    @SerializedName("subjectAnswerType")
    public int answerType;

    public int getSheetId() {
        return sheetId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getUserId() {
        return userId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public double getScore() {
        return score;
    }

    public String getAnswerComments() {
        return answerComments;
    }

    public String getQuestionAnalysis() {
        return questionAnalysis;
    }

    public String getGlobalAnalysis() {
        return globalAnalysis;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only status 1 counts as reviewed; any other value, including the default 0, returns false.
     */
    public boolean isReview() {
        return status == 1;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAdvantage() {
        return advantage;
    }

    public String getDisadvantage() {
        return disadvantage;
    }
}
