/*
 * Question screen for the Kpxx flow. After each successful answer submission it posts the current
 * exercise id together with reciteBookId to the server. When the screen is left, it hands the
 * exercise id back to the caller. onCreate connects the submission LiveData to onSubmitResult,
 * tied to this activity's lifecycle, and finish builds the result Intent.
 */
package com.vallenix.android.module.kaoyan.kpxx.question;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivity;
import com.vallenix.android.module.kaoyan.kpxx.api.KYKpxxApis;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ApiResult;
import unnamed.CollectionUtils2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

public class KpxxQuestionActivity extends QuestionActivity {

    @RequestParam
    int reciteBookId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller.getAnswerStatesLive().observe(this, this::onSubmitResult);
    }

    /**
     * The post runs on the IO scheduler and its response is neither handled nor stored. It is
     * skipped when the submission failed, when no exercise is loaded, or when reciteBookId fails
     * CollectionUtils2.isPositive. The exercise id is narrowed to int for the request.
     */
    private void onSubmitResult(ApiResult result) {
        if (result.isSuccess()
                && controller.getExercise2() != null
                && CollectionUtils2.isPositive(reciteBookId)) {
            KYKpxxApis.createApi(tiCourse)
                    .postExerciseId((int) controller.getExercise2().getId(), reciteBookId)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The exercise may not be loaded yet when the page is left early
        if (controller.getExercise2() != null) {
            intent.putExtra("key.exercise.id", controller.getExercise2().getId());
        }
        // RESULT_OK is returned even without the id extra, and it is set before super.finish so
        // that the result reaches the caller.
        setResult(RESULT_OK, intent);
        super.finish();
    }

}
