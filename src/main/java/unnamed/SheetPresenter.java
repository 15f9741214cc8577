package unnamed;

/**
 * What a drill-class room shows of its exercise sheet, as SheetLoader drives it.
 */
public interface SheetPresenter {
    /** No sheet yet. */
    void showEmpty();

    /** A sheet was handed out; its exercise is being fetched. */
    void showSheet(String tiCourse, long sheetId);

    /** The sheet's exercise is not submitted; autoStart opens it at once. */
    void showExercise(String tiCourse, long exerciseId, boolean autoStart);

    /** The sheet's exercise was submitted; its report is shown. */
    void showReport(String tiCourse, long exerciseId);
}
