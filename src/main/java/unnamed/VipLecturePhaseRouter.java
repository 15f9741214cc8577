/*
 * Opens the matching screen for a phase day-plan item's user exercise and creates the exercise on
 * the server when none is linked. A status of 10 with a linked exercise opens its report through
 * EpisodeRouter.openReport, and a status of 5 opens it through EpisodeRouter.openExercise.
 * Otherwise createExercise sends a request with the lecture and module item ids. On success the
 * created exercise is opened through openExercise, so a new exercise always lands on the exercise
 * screen. The manual-review flag travels on every path.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.home.data.ExerciseCreateResult;
import com.vallenix.android.module.vip_lecture.home.data.UserExercise;
import com.vallenix.android.module.vip_lecture.home.exercise_phase.VIPLecturePhaseExerciseRequest;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

public class VipLecturePhaseRouter {

    /**
     * This entry always uses the openXingceExercise path.
     */
    public static void openExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        openXingceExercise(context, tikuPrefix, tikuExerciseId, isManual);
    }

    public static void openPhaseExercise(
            Context context,
            long lectureId,
            long dayPlanModuleItemId,
            UserExercise userExercise) {
        boolean isManual = userExercise.isManualReviewed();
        // Both exercise branches need a TikuExercise with at least one of its two kinds, so the
        // fallbacks below never read a null. When both kinds exist, the XingceExercise values are
        // used.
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
            VIPLecturePhaseExerciseRequest req = new VIPLecturePhaseExerciseRequest();
            req.setUserLectureId(lectureId);
            req.setDayPlanModuleItemId(dayPlanModuleItemId);
            createExercise(context, req, isManual);
        }
    }

    private static void createExercise(Context context, VIPLecturePhaseExerciseRequest req, boolean isManual) {
        // The request runs on the IO scheduler and the callbacks run on the main scheduler, where
        // the observer starts screens and shows toasts. The observer captures context and
        // isManual.
        VIPLectureKeApis.getInstance().createPhaseExercise(req).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).subscribe(new RspObserver<ExerciseCreateResult>() {
            @Override
            public void onRspSuccess(ExerciseCreateResult result) {
                // The new exercise opens with the manual flag read before the request was sent.
                VipLecturePhaseRouter.openExercise(context, result.getTikuPrefix(), result.getTikuExerciseId(), isManual);
            }

            @Override
            public void onRspResult(BaseRsp<ExerciseCreateResult> rsp) {
                super.onRspResult(rsp);
                // Shows the response message when it is non-empty, otherwise the fixed
                // creation-failed text.
                UiHelper.showToast(!StringUtils2.isEmpty(rsp.getMsg())? rsp.getMsg() : "创建练习失败");
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                UiHelper.showToast("创建练习失败");
            }
        });
    }

    private static void openXingceExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        EpisodeRouter.openExercise(context, tikuPrefix, tikuExerciseId, isManual);
    }

    private static void openShenlunExercise(Context context, String tikuPrefix, long tikuExerciseId, boolean isManual) {
        EpisodeRouter.openReport(context, tikuPrefix, tikuExerciseId, isManual);
    }
}
