/*
 * Lets a host serve its suite provider as the answer sheet.
 */
package unnamed;

public interface SuiteHolder extends ExerciseAnswerSheetHost {
    @Override
    default ExerciseDataSource2 getAnswerSheet() {
        return suiteProvider();
    }

    SuiteProvider suiteProvider();
}
