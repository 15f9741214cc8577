/*
 * Routes a lecture-evaluation module to a screen chosen from its UserExercise. A status of 10 with
 * a linked exercise opens its report through EpisodeRouter.openReport. A status of 5 with a linked
 * exercise opens it through EpisodeRouter.openExercise. Any other case opens the evaluation
 * description page with a request built from the lecture, evaluation, subject evaluation and
 * exercise ids. The UserExercise's manual-review flag goes along on every path.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.vip_lecture.home.data.UserExercise;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluationExerciseRequest;

public class VipLectureEvaluationRouter {

    /**
     * This public entry always takes the openXingceExercise path, so it lands on the exercise
     * screen and never on the report.
     */
    public static void openExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        openXingceExercise(context, tikuPrefix, tikuExerciseId, isManual);
    }

    public static void openEvaluationExercise(
            Context context,
            long lectureId,
            long evaluationId,
            long subjectEvaluationId,
            VIPLectureEvaluation.Module module) {

        UserExercise userExercise = module.getUserExercise();
        boolean isManual = userExercise.isManualReviewed();
        // Both exercise branches need getTikuExercise() non-null and at least one of its two
        // exercise kinds set, so the ternaries below never read a null. When both kinds are set,
        // the XingceExercise values win. Example: status 10 with only a ShenlunExercise takes that
        // object's prefix and id and opens the report.
        if (userExercise.getStatus() == 10 && userExercise.getTikuExercise() != null
                && (userExercise.getTikuExercise().getExercise() != null
                || userExercise.getTikuExercise().getShenlunExercise() != null)) {
            UserExercise.XingceExercise exercise = userExercise.getTikuExercise().getExercise();
            UserExercise.ShenlunExercise shenlunExercise = userExercise.getTikuExercise().getShenlunExercise();
            String tikuPrefix = exercise != null ? exercise.getTikuPrefix() : shenlunExercise.getTikuPrefix();
            long tikuExerciseId = exercise != null ? exercise.getTikuExerciseId() : shenlunExercise.getTikuExerciseId();
            openShenlunExercise(context, tikuPrefix, tikuExerciseId, isManual);
        } else if (userExercise.getStatus() == 5 && userExercise.getTikuExercise() != null
                && (userExercise.getTikuExercise().getExercise() != null
                || userExercise.getTikuExercise().getShenlunExercise() != null)) {
            UserExercise.XingceExercise exercise = userExercise.getTikuExercise().getExercise();
            UserExercise.ShenlunExercise shenlunExercise = userExercise.getTikuExercise().getShenlunExercise();
            String tikuPrefix = exercise != null ? exercise.getTikuPrefix() : shenlunExercise.getTikuPrefix();
            long tikuExerciseId = exercise != null ? exercise.getTikuExerciseId() : shenlunExercise.getTikuExerciseId();
            openXingceExercise(context, tikuPrefix, tikuExerciseId, isManual);
        } else {
            VIPLectureEvaluationExerciseRequest req = new VIPLectureEvaluationExerciseRequest();
            req.setUserLectureId(lectureId);
            req.setEvaluationId(evaluationId);
            req.setSubjectEvaluationId(subjectEvaluationId);
            req.setExerciseId(userExercise.getExerciseId());
            openEvaluationDesc(context, module.getTitle(), module.getDesc(), req, isManual);
        }
    }

    private static void openEvaluationDesc(Context context, String title, String desc, VIPLectureEvaluationExerciseRequest req, boolean isManual) {
        // The title, description, manual flag and request travel as route parameters under the
        // keys shown, and request code 1 is attached to the route.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/vip_lecture/evaluation/desc")
                .putParam("title", title)
                .putParam("desc", desc)
                .putParam("isManual", isManual)
                .putParam("exerciseRequest", req)
                .setRequestCode(1)
                .build();

        Router.getInstance().open(context, request);
    }

    private static void openXingceExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        EpisodeRouter.openExercise(context, tikuPrefix, tikuExerciseId, isManual);
    }

    private static void openShenlunExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        EpisodeRouter.openReport(context, tikuPrefix, tikuExerciseId, isManual);
    }
}
