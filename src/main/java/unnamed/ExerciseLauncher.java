/*
 * Opens exercise and solution screens through the router, building a path from a base segment and
 * an exercise id and passing display flags as parameters. Both launchers consult the same
 * sheet-type check and report through their boolean result whether a screen was opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.english.exercise.R;

public class ExerciseLauncher {
    public static boolean launchExercise(Context context, String path, Exercise exercise, int forceCountDown,
                                         boolean supportAnn, boolean downloadEnable, boolean forbiddenQuit) {
        // Unsupported sheets open nothing and return false, leaving the caller to handle them.
        if (isSupported(exercise)) {
            // With path "p" and id 42 the url is /p/exercise/42/kaoyan; the empty animation is
            // used for both enter and exit.
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s/kaoyan", path, exercise.getId()))
                    .putParam("forceCountDown", forceCountDown)
                    .putParam("supportAnn", supportAnn)
                    .putParam("downloadEnable", downloadEnable)
                    .putParam("forbiddenQuit", forbiddenQuit)
                    .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                    .build();
            Router.getInstance().open(context, request);
            return true;
        }
        return false;
    }

    public static boolean launchSolution(Activity activity, String basePath, Exercise exercise,
                                         long exerciseId, boolean onlyError, int index, int from,
                                         String token, boolean supportTxyVideo, boolean hideSolution) {
        // A from value of 22 skips the sheet check, so the exercise may then be null; the url uses
        // exerciseId, not the exercise object.
        if (from != 22 && !isSupported(exercise)) {
            return false;
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s/solution/kaoyan", basePath, exerciseId))
                .putParam("onlyError", onlyError)
                .putParam("index", index)
                .putParam("token", token)
                .putParam("from", from)
                .putParam("supportTxyVideo", supportTxyVideo)
                .putParam("hideSolution", hideSolution)
                .setAnim(R.anim.pay_anim_empty, R.anim.pay_anim_empty)
                .build();
        Router.getInstance().open(activity, request);
        return true;
    }

    private static boolean isSupported(Exercise exercise) {
        // A null exercise or sheet counts as unsupported; sheet types 1, 2, 3 and 29 are refused
        // and every other type is accepted.
        if (exercise == null || exercise.getSheet() == null) return false;
        switch (exercise.getSheet().getType()) {
            case 1:
            case 2:
            case 3:
            case 29:
                return false;
        }
        return true;
    }
}
