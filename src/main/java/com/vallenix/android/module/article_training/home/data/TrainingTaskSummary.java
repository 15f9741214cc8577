/*
 * Summary of a user's progress on one training task: finish count, user status, and a nested
 * TrainingTask whose title, phase title and step count are read through getters that handle a
 * missing task.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.common.data.BaseData;

public class TrainingTaskSummary extends BaseData {

    private long id;
    private long userId;
    private TrainingTask trainingTask;
    private int userStatus;
    private int finishCount;

    public long getId() {
        return id;
    }

    public TrainingTask getTrainingTask() {
        return trainingTask;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getStepCount() {
        // Returns 0 when trainingTask is absent, so a missing task reads as having no steps.
        return trainingTask != null ? trainingTask.stepCount : 0;
    }

    public String getTaskTitle() {
        return trainingTask != null ? trainingTask.title : "";
    }

    public long getUserId() {
        return userId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isFinished() {
        return userStatus == ArticleTrainingDetail.STATUS_FINISHED;
    }

    /**
     * Returns the same value as getTaskTitle; both fall back to "" only when trainingTask is null.
     */
    public String getTitle() {
        return trainingTask != null ? trainingTask.title : "";
    }

    public String getPhaseTitle() {
        return trainingTask != null ? trainingTask.phaseTitle : "";
    }

    public String getMergeTitle() {
        // Joins the phase and task titles with a hyphen; phase "Stage 1" and task "Warm-up" give
        // "Stage 1-Warm-up". With no trainingTask the result is "-", and a null title inside a
        // present task prints as "null".
        return String.format("%s-%s", getPhaseTitle(), getTitle());
    }

    public static class TrainingTask extends BaseData {
        private long id;
        private String title;
        private String phaseTitle;
        private int stepCount;
        private Subject subject;
    }
}
