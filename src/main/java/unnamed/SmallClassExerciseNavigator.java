/*
 * Builds in-app route paths from a course prefix and ids, and opens them through the shared
 * Router. The exercise-with-params page gets its inputs as route parameters instead of in the
 * path.
 */
package unnamed;

import android.content.Context;

/**
 * Opens the small-class exercise pages: the history list, an exercise, a new exercise made from
 * request parameters, and a finished exercise's report.
 */
public class SmallClassExerciseNavigator {

    /**
     * With kePrefix "gwy" and lecture 5, this opens "/gwy/lecture/5/smallclass/exercise/history".
     */
    public static void openHistory(Context context, String kePrefix, long lectureId) {
        Router.getInstance().open(context,
                String.format("/%s/lecture/%s/smallclass/exercise/history", kePrefix, lectureId));
    }

    public static void openExercise(Context context, String prefix, int courseId, long exerciseId, int tiCourse) {
        Router.getInstance().open(context, String.format("/%s/exercise/%s", prefix, exerciseId));
    }

    /**
     * Each param of the form becomes a route parameter under its own key. The path carries only
     * the prefix, for example "/gwy/exercise/create".
     */
    public static void openExerciseWithParams(Context context, String prefix, int courseId, ParamForm params) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/create", prefix));
        for (Param param : params.listParams()) {
            builder.putParam(param.getKey(), param.getValue());
        }
        Router.getInstance().open(context, builder.build());
    }

    /**
     * Opens the same page as openReport, with tiCourse fixed at 0.
     */
    public static void openExerciseResult(Context context, String prefix, int courseId, long exerciseId) {
        openReport(context, prefix, courseId, exerciseId, 0);
    }

    public static void openReport(Context context, String prefix, int courseId, long exerciseId, int tiCourse) {
        Router.getInstance().open(context, String.format("/%s/exercise/%s/report", prefix, exerciseId));
    }
}
