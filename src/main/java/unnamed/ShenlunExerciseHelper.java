/*
 * Holds one PaperSolution instance created at construction and hands it out as a single-item
 * Observable, with an identity check for recognizing it. needsPaperSolution decides from the sheet
 * type alone. openExercise routes to the exercise screen with request code 532, and
 * onActivityResult finishes the host activity when that code comes back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import java.util.Locale;
import io.reactivex.Observable;

public class ShenlunExerciseHelper {
    private PaperSolution solution;

    public ShenlunExerciseHelper() {
        this.solution = new PaperSolution();
    }

    public boolean needsPaperSolution(Exercise exercise) {
        // Sheet types 125, 128 and 201 need a paper solution; a null sheet never does.
        if (exercise.getSheet() != null &&
                (exercise.getSheet().getType() == 125 || exercise.getSheet().getType() == 128)) {
            return true;
        }
        return exercise.getSheet() != null && exercise.getSheet().getType() == 201;
    }

    public Observable<PaperSolution> getSolution() {
        // Emits the same instance every time, so isSolution is true only for that object.
        return Observable.just(solution);
    }

    public boolean isSolution(PaperSolution solution) {
        return this.solution == solution;
    }

    public void openExercise(Context context, long exerciseId) {
        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder();
        // The id is formatted as a decimal with %d under a fixed locale.
        builder.setUrl(String.format(Locale.CHINESE, "/shenlun/exercise/%d/open", exerciseId))
                .setRequestCode(532)
                .putParam("supportMultipleMaterials", true);
        Router.getInstance().open(context, builder.build());
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode) {
        // The result code is passed on to whoever started this activity before it closes; other
        // request codes return false for the caller to handle.
        if (requestCode == 532) {
            activity.setResult(resultCode);
            activity.finish();
            return true;
        }
        return false;
    }
}
