/*
 * Analysis screen for a camp exercise identified by productId and exerciseId from the route. It
 * applies the camp window style after the parent's onCreate and turns off downloads. It loads the
 * solution list with a blocking request and merges it into a PaperSolution through
 * CampUtils.Solution.toPaperSolution. Video infos are placed at index 1 of the question page.
 */
package com.vallenix.android.essay.feature.camp;

import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.router.annotation.PathVariable;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import unnamed.WindowStyler;
import unnamed.ParamForm;
import unnamed.ApiHelper;
import io.reactivex.Observable;

public class CampAnalysisActivity extends EssayAnalysisActivity {
    @PathVariable
    private int productId;
    @PathVariable
    private int exerciseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.applyCampStyle(this);
    }

    @Override
    public boolean isExerciseIdValid() {
        // Both route ids must be positive; an id that was never injected keeps its default 0 and
        // fails this check.
        return exerciseId > 0 && productId > 0;
    }

    @Override
    public Observable<PaperSolution> fetchSolution(Exercise exercise) {
        // Wraps the synchronous request below so its result is delivered through an Observable.
        return ApiHelper.fromSupplier(this::openFontSizeSettings);
    }

    private PaperSolution openFontSizeSettings() throws Exception {
        // productId fills the first %d and exerciseId the second; the unchecked cast relies on
        // sendRequest returning the list type named by the TypeToken.
        List<CampUtils.Solution> solutions = (List<CampUtils.Solution>) ApiHelper.sendRequest(String.format(CampUtils.solutionUrlFormat, productId, exerciseId), new ParamForm(), new TypeToken<List<CampUtils.Solution>>() {}.getType(), false);
        return CampUtils.Solution.toPaperSolution(solutions);
    }

    @Override
    public void refreshVideoInfos() {

        essayQuestionPage.setVideoInfosAt(videoInfos, 1);
    }

    @Override
    public boolean isDownloadEnabled() {
        return false;
    }

}
