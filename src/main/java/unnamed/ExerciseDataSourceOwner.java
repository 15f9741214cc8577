/*
 * Lets an owner expose its ExerciseDataSource as the host's exercise data by default.
 */
package unnamed;

public interface ExerciseDataSourceOwner extends ExerciseDataHost {

    ExerciseDataSource getDataSource2();

    @Override
    default ExerciseData getExerciseData() {
        return getDataSource2();
    }
}
