/*
 * Exercise screen for a camp exercise keyed by productId and exerciseId from the route, styled
 * with the camp window style after the parent's onCreate. It fetches the solution with the same
 * blocking request and CampUtils conversion as the camp analysis screen, and it opens the report
 * by routing to a path built from both ids. Edit mode applies the edit window settings, while both
 * material and question modes restore the window, so leaving edit mode undoes that change.
 */
package com.vallenix.android.essay.feature.camp;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.router.annotation.PathVariable;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import unnamed.WindowStyler;
import unnamed.ParamForm;
import unnamed.ApiHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import io.reactivex.Observable;

public class CampExerciseActivity extends EssayExerciseActivity {

    @PathVariable
    private long exerciseId;
    @PathVariable
    private int productId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.applyCampStyle(this);
    }

    @Override
    public boolean hasLaunchParams() {
        // Both ids must be positive; an id that was never injected keeps its default 0 and fails
        // this check.
        return exerciseId > 0 && productId > 0;
    }

    @Override
    public Observable<PaperSolution> createSolutionSource(Exercise exercise) {
        return ApiHelper.fromSupplier(this::requestTextModeSwitch);
    }

    private PaperSolution requestTextModeSwitch() throws Exception {
        // exerciseId is a long here, which %d formats in the same way as an int.
        List<CampUtils.Solution> solutions = (List<CampUtils.Solution>) ApiHelper.sendRequest(String.format(CampUtils.solutionUrlFormat, productId, exerciseId), new ParamForm(), new TypeToken<List<CampUtils.Solution>>() {}.getType(), false);
        return CampUtils.Solution.toPaperSolution(solutions);
    }

    @Override
    public void finishWithResult(int requestCode, int resultCode) {
        super.finishWithResult(requestCode, resultCode);
    }

    @Override
    public void openReport() {
        // Locale.US keeps the digits ASCII; for example, productId 12 and exerciseId 345 give
        // /shenlun/mix/report/12/345.
        RouteRequest request = new RouteRequest.Builder().setUrl(String.format(Locale.US, "/shenlun/mix/report/%d/%d", productId, exerciseId)).build();
        Router.getInstance().open(this, request);
    }

    @Override
    public void showEditMode() {
        super.showEditMode();
        WindowUtils.applyEditWindow(getWindow());
    }

    @Override
    public void showMaterialMode() {
        super.showMaterialMode();
        WindowUtils.restoreWindow(getWindow());
    }

    @Override
    public void showQuestionMode() {
        super.showQuestionMode();
        WindowUtils.restoreWindow(getWindow());
    }

    @Override
    public boolean isDownloadEnabled() {
        return false;
    }
}
