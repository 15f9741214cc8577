/*
 * Exercise host that also provides the exercise data.
 */
package unnamed;

/**
 * exercise data
 */
public interface ExerciseDataHost extends ExerciseStateHost {
    ExerciseData getExerciseData();
}
