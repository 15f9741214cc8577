/*
 * Exercise host that also provides the answer sheet data source.
 */
package unnamed;

/**
 * answer sheet
 */
public interface ExerciseAnswerSheetHost extends ExerciseHost {
    ExerciseDataSource2 getAnswerSheet();
}
