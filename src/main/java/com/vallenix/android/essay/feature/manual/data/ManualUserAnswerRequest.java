/*
 * Mutable request body for one question's image answers, identified by user, sheet, exercise and
 * question ids, together with an elapsed time. Every field has a plain getter and setter, and
 * nothing is validated.
 */
package com.vallenix.android.essay.feature.manual.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ManualUserAnswerRequest extends BaseData {
    /**
     * All ids and elapsedTime stay 0 until their setters are called.
     */
    private int userId;
    private int sheetId;
    private int exerciseId;
    private int questionId;
    /**
     * Entries use ManualUserAnswer's ImageAnswer type. setAnswers stores the list reference as
     * given, so later changes to that list are visible here.
     */
    private List<ManualUserAnswer.ImageAnswer> answers;
    private int elapsedTime;

    public int getSheetId() {
        return sheetId;
    }

    public void setSheetId(int sheetId) {
        this.sheetId = sheetId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<ManualUserAnswer.ImageAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ManualUserAnswer.ImageAnswer> answers) {
        this.answers = answers;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
