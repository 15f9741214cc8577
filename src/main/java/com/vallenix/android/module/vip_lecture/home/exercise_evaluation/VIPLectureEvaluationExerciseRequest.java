/*
 * Mutable request body that the description activity passes to createEvaluationExercise. It holds
 * the user lecture, evaluation, subject-evaluation and exercise ids, which are set only through
 * setters, and any id that is never set stays 0.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_evaluation;

import com.vallenix.android.common.data.BaseData;

public class VIPLectureEvaluationExerciseRequest extends BaseData {
    private long userLectureId;
    private long evaluationId;
    private long subjectEvaluationId;
    private long exerciseId;

    public void setEvaluationId(long evaluationId) {
        this.evaluationId = evaluationId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setSubjectEvaluationId(long subjectEvaluationId) {
        this.subjectEvaluationId = subjectEvaluationId;
    }

    public void setUserLectureId(long userLectureId) {
        this.userLectureId = userLectureId;
    }
}
