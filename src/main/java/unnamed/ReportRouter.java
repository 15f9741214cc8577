/*
 * Static navigation helpers that turn report and exercise identifiers into router paths or route
 * requests. Most build a path from the course prefix and ids and pass any other values as request
 * params. openResitQuestion and openResitReport choose between resit-specific mkjx pages and the
 * generic exercise or report pages by exercise type, and openResitQuestion defers to
 * openResitReport for status 10.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail.JamExercise;
import com.vallenix.android.gwy.mkjxk.data.JamReportExtra;
import java.util.Locale;

/**
 * Router for jam report
 */
public class ReportRouter {

    /**
     * For example, tiCourse "abc" and jamId 7 open "/abc/mkds/7/report".
     */
    public static void openReport(Context context, String tiCourse, int jamId) {
        Router.getInstance().open(context, String.format("/%s/mkds/%s/report", tiCourse, jamId));
    }

    /**
     * The exercise id travels as a param rather than in the path.
     */
    public static void openExerciseReport(Context context, String tikuPrefix, long exerciseId) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/report", tikuPrefix))
                .putParam("exerciseId", exerciseId)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openJamAnalysis(Activity activity, String tiCourse, int userJamAnalysisId) {
        Router.getInstance().open(activity, new RouteRequest.Builder()
                .setUrl(String.format("/%s/mkds/jamAnalysis", tiCourse))
                .putParam("jamAnalysisId", userJamAnalysisId)
                .build());
    }

    /**
     * The "shenlun" prefix has its own route with the id as a param; any other prefix puts the id
     * in the path, formatted with Locale.US so the digits stay ASCII.
     */
    public static void openExercise(Context context, String tikuPrefix, int exerciseId) {
        if (tikuPrefix.equals("shenlun")) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/shenlun/exercise")
                    .putParam("exerciseId", exerciseId).build();
            Router.getInstance().open(context, request);
        }
        else {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.US, "/%s/exercise/%d", tikuPrefix, exerciseId))
                    .build();
            Router.getInstance().open(context, request);
        }

    }

    /**
     * Unlike the other report routes, this path carries no course prefix; the course and exercise
     * details travel in the extra.
     */
    public static void openObjectiveManualReport(Context context, int jamId, JamReportExtra extra) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/jam_analysis/objective_manual_report/%d", jamId))
                .putParam("jamReportExtra", extra)
                .build());
    }

    /**
     * The course goes in the path, while isExercise, jamId and exerciseId go as separate params.
     */
    public static void openSubjectiveManualReport(Context context, String tiCourse, boolean isExercise, int jamId, int exerciseId) {
        Router.getInstance().open(context, new RouteRequest.Builder()
                .setUrl(String.format("/%s/jam_analysis/subjective_manual_report", tiCourse))
                .putParam("isExercise", isExercise)
                .putParam("jamId", jamId)
                .putParam("exerciseId", exerciseId)
                .build());
    }

    /**
     * The analysis id goes in the path and the resit exercise type as a param.
     */
    public static void openResitSelectArea(Context context, int analysisId, int resitType) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/mkds/jamAnalysis/resit_personal/select_area/%s", analysisId))
                .putParam("jamExerciseType", resitType)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openResitQuestion(Context context,
                                         long jamAnalysisId,
                                         JamExercise jamExercise) {
        String tiCourse = jamExercise.tikuPrefix;
        // Status 10 goes straight to the report instead of the question page.
        if (jamExercise.status == 10) {
            openResitReport(context, jamAnalysisId, jamExercise);
            return;
        }
        // Exercise types that JamStatusChecker reports as active use the resit question page under
        // /mkjx/; all others open the plain exercise.
        if (JamAnalysisLessonDetail.JamStatusChecker.isActiveStatus(jamExercise.exerciseType)){
            Router.getInstance().open(context,
                    String.format("/%s/mkjx/%s/resit/%s/question",
                            tiCourse, jamAnalysisId, jamExercise.tikuExerciseId));
        }
        else {
            openExercise(context, tiCourse, jamExercise.tikuExerciseId);
        }
    }

    public static void openResitReport(Context context,
                                       long jamAnalysisId,
                                       JamExercise jamExercise) {
        String tiCourse = jamExercise.tikuPrefix;
        // Mirrors openResitQuestion: active exercise types get the resit report page, all others
        // the generic exercise report.
        if (JamAnalysisLessonDetail.JamStatusChecker.isActiveStatus(jamExercise.exerciseType)) {
            Router.getInstance().open(context,
                    String.format("/%s/mkjx/%s/resit/%s/report",
                            tiCourse, jamAnalysisId, jamExercise.tikuExerciseId));
        }
        else {
            openExerciseReport(context, tiCourse, jamExercise.tikuExerciseId);
        }
    }

}
