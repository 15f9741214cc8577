package com.vallenix.android.common.data;

/**
 * An exercise as the shared framework sees it: whether its questions were answered.
 */
public interface IExercise {

    /** Whether every answerable question of the exercise has a finished answer. */
    boolean isAllQuestionsDone(int courseId);

    /** Whether at least one question has a finished answer. */
    boolean isAnyQuestionDone();
}
