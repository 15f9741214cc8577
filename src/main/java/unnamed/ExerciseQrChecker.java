package unnamed;

import com.vallenix.android.module.scan.ExerciseQR;

/**
 * Whether a decoded exercise code is one this app made: it names a course, a user and an
 * exercise.
 */
public class ExerciseQrChecker {

    public static boolean isValid(ExerciseQR exerciseQR) {
        return exerciseQR.courseId > 0 && exerciseQR.userId > 0 && exerciseQR.exerciseId > 0;
    }
}
