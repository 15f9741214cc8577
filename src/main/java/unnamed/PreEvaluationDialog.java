/*
 * Shows an AlertDialog whose entries are the evaluations' titles, in list order. The tapped index
 * picks the evaluation from the same list, so that list must not change while the dialog is open.
 * open then routes to ExerciseNavigator.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;

import java.util.List;

/**
 * Lists a lecture's pre-evaluations by title; a pick opens its report: the interview report of an
 * interview evaluation, else the report of its exercise.
 */
public class PreEvaluationDialog {
    private final Activity activity;
    private final List<SystemLecture.PreEvaluation> evaluations;

    public PreEvaluationDialog(Activity activity, List<SystemLecture.PreEvaluation> evaluations) {
        this.activity = activity;
        this.evaluations = evaluations;
    }

    public void show() {
        // An empty list gives a dialog with no entries.
        String[] titles = new String[evaluations.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = evaluations.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setItems(titles, (dialog, which) -> open(evaluations.get(which)))
                .show();
    }

    private void open(SystemLecture.PreEvaluation evaluation) {
        // An interview evaluation without an interview exercise falls through to the exercise
        // report; with neither exercise the tap does nothing.
        if (evaluation.getType() == SystemLecture.PreEvaluation.TYPE_MIANSHI && evaluation.getInterviewExercise() != null) {
            ExerciseNavigator.openInterviewReport(activity, evaluation.getInterviewExercise().getUserJamId(),
                    evaluation.getInterviewExercise().getTikuPrefix());
        } else if (evaluation.getPreExercise() != null) {
            ExerciseNavigator.openExerciseReport(activity, evaluation.getPreExercise());
        }
    }
}
