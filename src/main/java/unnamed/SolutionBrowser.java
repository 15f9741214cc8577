package unnamed;

import java.util.List;

/**
 * Shows the solutions of an exercise's questions, one page each, and remembers where the user
 * stopped browsing.
 */
public interface SolutionBrowser {

    void loadSolutions(String exType, ExerciseViewModel2 viewModel, int index, List<Long> ids);

    /** The page the user moved to. */
    default void onPageChanged(int pageNum) {
    }

    /** The number of pages shown. */
    default int getCount() {
        return 0;
    }

    /**
     * The preference key of the last page browsed, separate per course, exercise and whether only
     * wrong answers are shown.
     */
    static String buildBrowseKey(String tiCourse, long exerciseId, boolean onlyError) {
        return String.format("solution_browse_index_%s_%s_%s", tiCourse, exerciseId, onlyError);
    }
}
