package com.vallenix.android.kyzz.util;

import com.vallenix.android.kyzz.data.Exercise;

/**
 * What kind of exercise a sheet is. The sheet types are those CreateExerciseForm and the sprint
 * screens send: 1 paper, 2 template practice, 3 keypoint, 4 wrong questions, 7 secret paper,
 * 8 hot questions, 9 high-frequency keypoints.
 */
public class ExerciseUtils {

    public static final int TYPE_PAPER = 1;
    public static final int TYPE_TEMPLATE = 2;
    public static final int TYPE_KEYPOINT = 3;
    public static final int TYPE_ERROR = 4;
    public static final int TYPE_SECRET_PAPER = 7;
    public static final int TYPE_HOT_QUESTION = 8;

    /** A real or mock paper; the secret sprint paper is a kind of its own. */
    public static boolean isPaperType(int sheetType) {
        return sheetType == TYPE_PAPER;
    }

    public static boolean isPaperExercise(Exercise exercise) {
        return isPaperType(exercise.getSheet().getType());
    }

    public static boolean isSecretPaperExercise(Exercise exercise) {
        return exercise.getSheet().getType() == TYPE_SECRET_PAPER;
    }

    public static boolean isTemplateExercise(Exercise exercise) {
        return exercise.getSheet().getType() == TYPE_TEMPLATE;
    }

    public static boolean isErrorExercise(Exercise exercise) {
        return exercise.getSheet().getType() == TYPE_ERROR;
    }

    public static boolean isHotQuestionExercise(Exercise exercise) {
        return exercise.getSheet().getType() == TYPE_HOT_QUESTION;
    }

    /** A paper keeps its options in the given order; other exercises may shuffle them. */
    public static boolean needShuffleOption(Exercise exercise) {
        return !isPaperExercise(exercise);
    }
}
