/*
 * Loads the smart-pen manual-grading report through one chain of requests. The exercise is fetched
 * first. Smart-pen page data is fetched only when the exercise sheet supports it. The exercise and
 * then the paper solution are stored on the activity before the next request runs, and the chain
 * ends with the prime manual report. The work runs on the io scheduler and the result arrives on
 * the main thread. Success stores the report and shows it; any failure shows a server-error toast
 * and closes the activity. Correction is allowed only once that report says it has been reviewed.
 */
package com.vallenix.android.essay.prime_manual.analysis;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import unnamed.ApiObserver2;
import unnamed.UiHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 *  类函数
 *       fetchExercise：拉取Exercise
 *        fetchSmartpenInfo：拉取智能笔信息
 *        fetchSolutionForExercise：用于拉取PaperSolution
 *        fetchSolutionReport：拉PrimeManualExerciseReport
 */
public class PrimeManualAnalysisActivity extends EssayAnalysisActivity {

   //智能笔批改需要用到的另2个接口
    @Override
    public void loadReport() {
        // The casts are needed because the helper methods return raw ObservableSource, so each
        // step only sees Object. An error at any step skips the rest of the chain and goes to
        // onError.
        fetchExercise().flatMap(exercise -> fetchSmartpenInfo(exercise))
                .flatMap(exercise -> fetchSolutionForExercise((Exercise) exercise))
                .flatMap(paperSolution -> fetchSolutionReport((PaperSolution) paperSolution))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<PrimeManualExerciseReport>() {
                    @Override
                    public void onNext(PrimeManualExerciseReport exerciseReport) {
                        super.onNext(exerciseReport);
                        // The base class field is assigned before showReport so that rendering and
                        // isCorrectionAllowed see this report.
                        PrimeManualAnalysisActivity.this.exerciseReport = exerciseReport;
                        showReport();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
                        // A failed load closes the screen instead of leaving an empty analysis
                        // page.
                        finish();
                    }
                });
    }

    /**
     * Stays null unless the sheet supports the smart pen and the info request runs; it is never
     * cleared between loads.
     */
    public List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages;

    private ObservableSource fetchSmartpenInfo(Exercise exercise) throws Exception {
        // A missing sheet, missing features or a sheet without smart-pen support skips the request
        // and passes the exercise straight through.
        if (exercise.sheet == null || exercise.sheet.features == null || !exercise.sheet.features.isSupportSmartPen()) {
            return Observable.just(exercise);
        }
        return Api.create(tiCourse).exerciseSmartpenInfo(tiCourse, exercise.sheet.id)
                .map(rsp -> applySmartpenPages(exercise, rsp));
    }

    private Exercise applySmartpenPages(Exercise exercise, BaseRsp rsp) throws Exception {
        // The response body is taken as the page list and the exercise is returned unchanged, so
        // the next step still receives an Exercise.
        smartpenPages = (List<ExerciseSmartpenInfo.SmartpenPage>) rsp.getDataWhenSuccess();
        return exercise;
    }

    private ObservableSource fetchSolutionForExercise(Exercise exercise) throws Exception {
        // The exercise is stored on the activity before its solution is requested.
        this.exercise = exercise;
        return fetchSolution(exercise);
    }

    private ObservableSource fetchSolutionReport(PaperSolution paperSolution) throws Exception {
        // The paper solution is stored before the report request, so it is available when the
        // report is shown.
        this.paperSolution = paperSolution;
        return fetchPrimeManualReport();
    }

    @Override
    public boolean isCorrectionAllowed() {
        // This cast relies on exerciseReport holding the PrimeManualExerciseReport assigned in
        // onNext.
        return ((PrimeManualExerciseReport) exerciseReport).isReviewed();
    }

    protected Observable<PrimeManualExerciseReport> fetchPrimeManualReport() {
        // tiCourse and exerciseId are the activity's values from its base class.
        return EssayTikuApis.getApi().getPrimeManualReport(tiCourse, exerciseId);
    }
}
