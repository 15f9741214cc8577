package com.vallenix.android.gwy.question.singleQuestionTimeLimit.math.exercise;

import com.vallenix.android.common.data.BaseData;

/**
 * The body that hands in a whole rapid-calculation exercise.
 */
public class ExerciseSubmitInfo extends BaseData {
    public long exerciseId;
    /** Seconds spent on the exercise. */
    public int elapsedTime;

    public ExerciseSubmitInfo(long exerciseId, int elapsedTime) {
        this.exerciseId = exerciseId;
        this.elapsedTime = elapsedTime;
    }
}
