/*
 * Summary of one training phase for a user: ids, the nested phase whose title getPhaseTitle
 * exposes, the subject, and the user's status for the whole phase.
 */
package com.vallenix.android.module.article_training.home.data;

import com.vallenix.android.common.data.BaseData;

public class TrainingPhaseSummary extends BaseData {

    private long id;
    private TrainingPhase articleTrainingPhase;
    private long userArticleTrainingId;
    private int userStatus;  // 通过 userStatus 来判断整个阶段的状态
    private Subject subject;

    public long getId() {
        return id;
    }

    public String getPhaseTitle() {
        // Returns "" only when the nested phase is missing.
        return articleTrainingPhase != null ? articleTrainingPhase.title : "";
    }

    public long getUserArticleTrainingId() {
        return userArticleTrainingId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * Finished means status 10, the value of ArticleTrainingDetail.STATUS_FINISHED; status 1,
     * status 5 and the default 0 all count as not finished.
     */
    public boolean isFinished() {
        return userStatus == ArticleTrainingDetail.STATUS_FINISHED;
    }

    public TrainingPhase getArticleTrainingPhase() {
        return articleTrainingPhase;
    }

    public Subject getSubject() {
        return subject;
    }

    public static class TrainingPhase extends BaseData {
        private long id;
        private String title;
        private long startDayTime;
        private long endDayTime;
    }
}
