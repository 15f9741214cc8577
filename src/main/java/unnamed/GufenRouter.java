/*
 * Static helpers that open gufen screens through the shared Router by building paths scoped to a
 * course, such as "/c/gufen/home" for course "c".
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.common.activity.FbActivity;

public class GufenRouter {
    public static void openHome(Context context, String tiCourse) {
        Router.getInstance().open(context, String.format("/%s/gufen/home", tiCourse));
    }

    public static void openHistory(FbActivity activity, String tiCourse) {
        Router.getInstance().open(activity, String.format("/%s/gufen/history", tiCourse));
    }

    public static void openExercise(Activity activity, String tiCourse, int exerciseId) {
        // The id sits between "gufen" and the last segment, so exercise 12 of course "c" opens
        // "/c/gufen/12/exercise".
        Router.getInstance().open(activity, String.format("/%s/gufen/%s/exercise", tiCourse, exerciseId));
    }

    public static void openReport(Activity activity, String tiCourse, long reportId) {
        Router.getInstance().open(activity, String.format("/%s/gufen/%s/report", tiCourse, reportId));
    }
}
