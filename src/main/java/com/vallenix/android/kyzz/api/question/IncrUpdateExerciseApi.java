package com.vallenix.android.kyzz.api.question;

import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.data.UserAnswer;

/**
 * The exercise screen's save of changed answers: as the first screens' one, with the answer card
 * status of the exercise being done.
 */
public abstract class IncrUpdateExerciseApi extends com.vallenix.android.kyzz.api.IncrUpdateExerciseApi {

    public IncrUpdateExerciseApi(int courseId, Exercise exercise, int exerciseId, UserAnswer[] userAnswers,
                                 int version) {
        super(courseId, withStatus(genExercise(exerciseId, userAnswers, version), exercise.getStatus()));
    }

    private static Exercise withStatus(Exercise changes, int status) {
        changes.setStatus(status);
        return changes;
    }
}
