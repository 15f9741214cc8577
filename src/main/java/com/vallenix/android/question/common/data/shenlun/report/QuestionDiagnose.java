/*
 * Diagnosis for one question that carries its own inherited advantages and issues plus a nested
 * Diagnose used as fallback. Both overridden getters check the inherited array, then the nested
 * one, then fall back to a new empty array.
 */
package com.vallenix.android.question.common.data.shenlun.report;

import unnamed.ArrayUtils2;

public class QuestionDiagnose extends Diagnose {
    private long questionId;
    private String questionOrder;
    private String type;
    private int difficulty;
    private int presetScore;
    private int time;
    private int elapsedTime;
    private double score;
    private Diagnose diagnose;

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

    public int getTime() {
        return time;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public double getScore() {
        return score;
    }

    @Override
    public String[] getAdvantages() {
        // Example: if the inherited array is empty and diagnose holds two advantages, those two
        // are returned; if diagnose is null too, a zero-length array.
        if (!ArrayUtils2.isEmpty(super.getAdvantages())) {
            return super.getAdvantages();
        } else if (diagnose != null && !ArrayUtils2.isEmpty(diagnose.getAdvantages())) {
            return diagnose.getAdvantages();
        } else {
            return new String[0];
        }
    }

    @Override
    public String[] getIssues() {
        // Same three-step fallback as getAdvantages, applied to issues.
        if (!ArrayUtils2.isEmpty(super.getIssues())) {
            return super.getIssues();
        } else if (diagnose != null && !ArrayUtils2.isEmpty(diagnose.getIssues())) {
            return diagnose.getIssues();
        } else {
            return new String[0];
        }
    }
}
