/*
 * Loads the analysis screen for a manually graded exercise in three dependent requests: the
 * exercise, then its paper solution, then the manual report. The middle steps store the exercise
 * and the solution in inherited fields as they pass, so both are set before the report arrives.
 * The report is then kept and shown on the main thread. Any failure shows a toast and closes the
 * screen.
 */
package com.vallenix.android.essay.feature.manual;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.feature.manual.data.ManualExerciseReport;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;

import io.reactivex.Observable;
import unnamed.ApiObserver2;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.ObservableSource;
import unnamed.UiHelper;

public class EssayManualAnalysisActivity extends EssayAnalysisActivity {

    @Override
    public void loadReport() {
        // Each flatMap starts only after the previous request emits, so an error in any step skips
        // the remaining requests and goes straight to onError.
        fetchExercise()
                .flatMap(this::fetchSolutionForExercise)
                .flatMap(this::fetchSolutionReport)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<ManualExerciseReport>() {
                    @Override
                    public void onNext(ManualExerciseReport report) {
                        super.onNext(report);
                        exerciseReport = report;
                        showReport();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
                        finish();
                    }
                });
    }

    private ObservableSource<PaperSolution> fetchSolutionForExercise(Exercise exercise) throws Exception {
        this.exercise = exercise;
        return fetchSolution(exercise);
    }

    private ObservableSource<ManualExerciseReport> fetchSolutionReport(PaperSolution paperSolution) throws Exception {
        this.paperSolution = paperSolution;
        // The final request comes from openFontSizeSettings, which asks the API for the manual
        // report of the activity's exerciseId field.
        return openFontSizeSettings();
    }

    @Override
    public boolean isCorrectionAllowed() {
        // Correction is allowed only once the manual report is marked reviewed. The cast needs
        // exerciseReport to be the ManualExerciseReport that loadReport stored.
        return ((ManualExerciseReport) exerciseReport).isReviewed();
    }

    protected Observable<ManualExerciseReport> openFontSizeSettings() {
        return EssayTikuApis.getApi().getManualReport(exerciseId, 360, 360);
    }
}
