/*
 * Describes one exercise returned by STBKeApi.getExercises: answer status, time limit, question
 * count, title, and tiku course, prefix and sheet identifiers. Only the prefix, sheet id and sheet
 * type have setters, so these three can be changed after parsing.
 */
package com.vallenix.android.module.shuatiban.common;

import com.vallenix.android.common.data.BaseData;

public class Exercise extends BaseData {
    private int answerStatus;
    private long limitTime;
    private int questionCount;
    private TikuExercise tikuExercise;
    private String title;
    private int tikuCourseId;
    private String tikuPrefix;
    /**
     * The sheet id and its type correspond to the sheetId and type query parameters of
     * STBTiApi.getExercise.
     */
    private long tikuSheetId;
    private int tikuSheetIdType;

    public int getAnswerStatus() {
        return answerStatus;
    }

    public long getLimitTime() {
        return limitTime;
    }

    public String getTitle() {
        return title;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTikuCourseId() {
        return tikuCourseId;
    }

    public TikuExercise getTikuExercise() {
        return tikuExercise;
    }

    public String getTikuPrefix() {
        return tikuPrefix;
    }

    public void setTikuPrefix(String tikuPrefix) {
        this.tikuPrefix = tikuPrefix;
    }

    public long getTikuSheetId() {
        return tikuSheetId;
    }

    public void setTikuSheetId(long tikuSheetId) {
        this.tikuSheetId = tikuSheetId;
    }

    public int getTikuSheetIdType() {
        return tikuSheetIdType;
    }

    public void setTikuSheetIdType(int tikuSheetIdType) {
        this.tikuSheetIdType = tikuSheetIdType;
    }
}
