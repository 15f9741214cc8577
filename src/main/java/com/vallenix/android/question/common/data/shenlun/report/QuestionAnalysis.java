/*
 * Per-question analysis in an essay report: order, type, difficulty, preset and obtained scores,
 * timing, plus nested score, input and diagnose parts. The score and input parts come from JSON
 * keys ending in VO; the other fields map by their own names.
 */
package com.vallenix.android.question.common.data.shenlun.report;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class QuestionAnalysis extends BaseData {
    public static final int ESSAY_SUMMARIZE = 21, //综合应用，概括主旨
        ESSAY_ANALYSIS = 22,    //综合应用，分析推断
        ESSAY_STRATEGY = 23,    //综合应用，提出应对
        ESSAY_OFFICIAL = 24,    //公文写作
        ESSAY_WRITING = 25;     //申论写作

    /**
     * All fields are public and also have getters, so they can be read either way; nothing here
     * checks their values.
     */
    public long questionId;
    public String questionOrder;
    public String type;
    public int difficulty;
    public int presetScore;//预估分值
    public double dPresetScore; //预估最高得分

    public int elapsedTime;
    public int time;
    @SerializedName("scoreAnalysisVO")
    public ScoreAnalysis scoreAnalysis;
    @SerializedName("inputAnalysisVO")
    public InputAnalysis inputAnalysis;
    /**
     * Has no JSON name override, so it maps from a key named diagnose.
     */
    public Diagnose diagnose;
    public int questionType;

    public double score;

    public long getQuestionId() {
        return questionId;
    }

    public String getQuestionOrder() {
        return questionOrder;
    }

    public String getType() {
        return type;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getPresetScore() {
        return presetScore;
    }

    public double getDPresetScore() {
        return dPresetScore;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getTime() {
        return time;
    }

    public double getScore() {
        return score;
    }

    public InputAnalysis getInputAnalysis() {
        return inputAnalysis;
    }

    public ScoreAnalysis getScoreAnalysis() {
        return scoreAnalysis;
    }

    public Diagnose getDiagnose() {
        return diagnose;
    }

    public int getQuestionType() {
        return questionType;
    }
}
