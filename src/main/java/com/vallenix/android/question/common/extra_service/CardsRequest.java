/*
 * Request payload that names which card types to ask about and gives one context per question,
 * built up through setters. The outer object holds two lists: card type codes and SceneContexts.
 * Each SceneContexts records the question bank prefix, the exercise and question, the scores, the
 * answer status and the sheet the question came from. The int fields take codes from the constants
 * at the top, but no setter checks a value against them.
 */
package com.vallenix.android.question.common.extra_service;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CardsRequest extends BaseData {
    /**
     * Codes for SceneContexts.exerciseType; setExerciseType stores any int, so a value outside 1
     * to 7 passes through unchanged.
     */
    public static final int EXERCISE_TYPE_NORMAL = 1;
    public static final int EXERCISE_TYPE_JAM = 2;
    public static final int EXERCISE_TYPE_SHENLUN_NORMAL = 3;
    public static final int EXERCISE_TYPE_SHENLUN_JAM = 4;
    public static final int EXERCISE_TYPE_TEXUNYING_NORMAL = 5;
    public static final int EXERCISE_TYPE_TEXUNYING_SHENLUN = 6;
    public static final int EXERCISE_TYPE_BROWSE = 7;

    /**
     * Codes for SceneContexts.answerStatus; 0 is also the default of an unset int, so a context
     * built without setAnswerStatus reads as unknown.
     */
    public static final int ANSWER_STATUS_UNKNOWN = 0;
    public static final int ANSWER_STATUS_RIGHT = 1;
    public static final int ANSWER_STATUS_WRONG = 2;

    /**
     * Codes of the kind placed in cardTypes, and also the keys that QuestionCard.cardItems is
     * looked up by.
     */
    public static final int CARD_TYPE_ONE2ONE = 1;
    public static final int CARD_TYPE_JINGPINBAN = 2;

    /**
     * Both setters store the caller's list reference, so later changes to that list show up in
     * this request.
     */
    private List<Integer> cardTypes;
    private List<SceneContexts> sceneContexts;

    public void setCardTypes(List<Integer> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public void setSceneContexts(List<SceneContexts> sceneContexts) {
        this.sceneContexts = sceneContexts;
    }

    /**
     * Context for one question, giving the exercise it belongs to, its scores and the result of
     * answering it.
     */
    public static class SceneContexts extends BaseData {
        private String tikuPrefix;
        private int exerciseType;
        private long exerciseId;
        private int questionType;
        private long questionId;
        private double totalScore;
        /**
         * Unlike the other fields, score is protected, so a subclass can read or change it without
         * going through setScore.
         */
        protected double score;
        private int answerStatus;
        private long provinceId;
        private int categoryId;
        /**
         * sheetId and sheetType stay 0 unless set.
         */
        private long sheetId;
        private int sheetType;

        public String getTikuPrefix() {
            return tikuPrefix;
        }

        public void setTikuPrefix(String tikuPrefix) {
            this.tikuPrefix = tikuPrefix;
        }

        public int getExerciseType() {
            return exerciseType;
        }

        public void setExerciseType(int exerciseType) {
            this.exerciseType = exerciseType;
        }

        public long getExerciseId() {
            return exerciseId;
        }

        public void setExerciseId(long exerciseId) {
            this.exerciseId = exerciseId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public void setQuestionType(int questionType) {
            this.questionType = questionType;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public int getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(int answerStatus) {
            this.answerStatus = answerStatus;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(double totalScore) {
            this.totalScore = totalScore;
        }

        public long getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(long provinceId) {
            this.provinceId = provinceId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public int getSheetType() {
            return sheetType;
        }

        public long getSheetId() {
            return sheetId;
        }

        public void setSheetType(int sheetType) {
            this.sheetType = sheetType;
        }

        public void setSheetId(long sheetId) {
            this.sheetId = sheetId;
        }
    }
}
