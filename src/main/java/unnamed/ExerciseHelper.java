package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.module.video.ketang.data.KeTangExercise;

/**
 * Opens a classroom exercise of an episode in the question bank, and holds, per player activity,
 * the exercise the class is doing now.
 */
public class ExerciseHelper extends ViewModel {

    private KeTangExercise currentExercise;

    public static ExerciseHelper from(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(ExerciseHelper.class);
    }

    /** The exercise the class is doing now, or null. */
    public KeTangExercise getCurrentExercise() {
        return currentExercise;
    }

    /**
     * A finished exercise opens its report, an unfinished one the exercise itself, e.g.
     * "/xingce/exercise/5" for prefix "xingce" and id 5; the episode id goes along as a parameter.
     */
    public static void openExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean finished, long episodeId) {
        if (finished) {
            openFinishedExercise(context, tikuPrefix, tikuExerciseId);
            return;
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s", tikuPrefix, tikuExerciseId))
                .putParam("episodeId", episodeId)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openFinishedExercise(Context context, String tikuPrefix, long tikuExerciseId) {
        Router.getInstance().open(context, String.format("/%s/exercise/%s/report", tikuPrefix, tikuExerciseId));
    }
}
