/*
 * Response observer that opens a newly created exercise through
 * VipLectureEvaluationRouter.openExercise, using the result's prefix and id together with the
 * stored manualReviewed flag; onRspResult and onError run the superclass handling first and then
 * show a toast.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.vip_lecture.home.data.ExerciseCreateResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;

// 新建练习后打开练习的 observer
public final class ExerciseCreateObserver extends RspObserver<ExerciseCreateResult> {
    /**
     * Read when the response arrives, so both fields must be set before the observer receives a
     * result.
     */
    Context context;
    boolean manualReviewed;

    @Override
    public void onRspSuccess(ExerciseCreateResult result) {
        VipLectureEvaluationRouter.openExercise(context, result.getTikuPrefix(), result.getTikuExerciseId(), manualReviewed);
    }

    @Override
    public void onRspResult(BaseRsp<ExerciseCreateResult> rsp) {
        super.onRspResult(rsp);
        // Uses the response message when it is non-empty, otherwise the fixed creation-failed
        // text.
        UiHelper.showToast(!StringUtils2.isEmpty(rsp.getMsg())? rsp.getMsg() : "创建练习失败");
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        UiHelper.showToast("创建练习失败");
    }
}
