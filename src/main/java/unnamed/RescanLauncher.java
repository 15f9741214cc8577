package unnamed;

import android.app.Activity;

/**
 * Opens the scanner again, its help page, or the exercise a scanned exercise code names.
 */
public class RescanLauncher {

    public static void launch(Activity activity) {
        launch(activity, false);
    }

    /**
     * showScanHelpEntry puts the help entry in the scanner's title bar.
     */
    public static void launch(Activity activity, boolean showScanHelpEntry) {
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl("/scan")
                .putParam("showScanHelpEntry", showScanHelpEntry)
                .build());
    }

    /**
     * showEnterView shows the help page's button into the scanner.
     */
    public static void launchHelp(Activity activity, boolean showEnterView) {
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl("/scan/help")
                .putParam("showEnterView", showEnterView)
                .build());
    }

    /**
     * The exercise opens under its course's prefix, e.g. course 1 of prefix "xingce" and exercise
     * 12 give "/xingce/exercise/12".
     */
    public static void launchExercise(Activity activity, int courseId, int exerciseId) {
        String tiCourse = CourseManager.getInstance().getPrefixById(courseId);
        Router.getInstance().open(activity, String.format("/%s/exercise/%s", tiCourse, exerciseId));
    }
}
