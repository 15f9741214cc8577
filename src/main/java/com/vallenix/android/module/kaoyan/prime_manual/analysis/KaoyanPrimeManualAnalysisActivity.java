/*
 * Loads and shows the analysis screen for a manually reviewed essay exercise, on top of
 * EssayAnalysisActivity. loadReport chains requests on the io scheduler: the exercise, optional
 * smart-pen pages, the paper solution, the manual-review report and, once the report is reviewed,
 * reference answers that are placed into each question's solution accessories. Each step stores
 * its result in an activity field (exercise, smartpenPages, paperSolution) that later steps and
 * showReport read, so the chain order matters. showReport then either defers to the parent or,
 * when the report is not reviewed, strips reference accessories and builds the analysis pages
 * itself.
 */
package com.vallenix.android.module.kaoyan.prime_manual.analysis;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.view.View;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.ExerciseSmartpenInfo;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import unnamed.ApiUrls;
import unnamed.ApiObserver2;
import unnamed.ApiServiceFactory;
import unnamed.CollectionUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import unnamed.StringUtils;
import unnamed.SubQuestionFlattener;
import unnamed.UiHelper;

public class KaoyanPrimeManualAnalysisActivity extends EssayAnalysisActivity {

    /**
     * Filled only when the exercise sheet supports a smart pen, and stays null otherwise; it is
     * written from the io thread inside the load chain.
     */
    public List<ExerciseSmartpenInfo.SmartpenPage> smartpenPages;

    @Override
    public void loadReport() {
        // Each flatMap relies on the field set by the step before it: loadReferenceAnswers reads
        // paperSolution, which fetchSolutionReport sets, so these steps cannot be reordered.
        fetchExercise()
                .flatMap(this::loadSmartpenInfo)
                .flatMap(this::fetchSolutionForExercise)
                .flatMap(this::fetchSolutionReport)
                .flatMap(this::loadReferenceAnswers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<PrimeManualExerciseReport>() {
                    @Override
                    public void onNext(PrimeManualExerciseReport primeManualExerciseReport) {
                        super.onNext(primeManualExerciseReport);
                        // Stored before showReport runs because isCorrectionAllowed casts and
                        // reads this field.
                        exerciseReport = primeManualExerciseReport;
                        showReport();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure anywhere in the chain shows a toast and closes the screen,
                        // so nothing is shown partly loaded.
                        UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
                        finish();
                    }
                });
    }

    private ObservableSource<Exercise> loadSmartpenInfo(Exercise exercise) throws Exception {
        // A sheet with no features, or without smart-pen support, skips the extra request and
        // passes the exercise straight through.
        if (exercise.sheet == null || exercise.sheet.features == null || !exercise.sheet.features.isSupportSmartPen()) {
            return Observable.just(exercise);
        }
        return Api.create(tiCourse)
                .exerciseSmartpenInfo(tiCourse, exercise.sheet.id)
                .map(rsp -> {
                    // Only the response data is kept; the exercise itself continues down the chain
                    // unchanged.
                    smartpenPages = rsp.getDataWhenSuccess();
                    return exercise;
                });
    }

    private ObservableSource<PaperSolution> fetchSolutionForExercise(Exercise exercise) throws Exception {
        // Stored in the inherited field before the solution request so later code can read it.
        this.exercise = exercise;
        return fetchSolution(exercise);
    }

    private ObservableSource<PrimeManualExerciseReport> fetchSolutionReport(PaperSolution solution) throws Exception {
        paperSolution = solution;
        // Records the solution for loadReferenceAnswers and showReport, then requests the
        // manual-review report.
        return openFontSizeSettings();
    }

    private ObservableSource<PrimeManualExerciseReport> loadReferenceAnswers(PrimeManualExerciseReport report) throws Exception {
        List<ShenlunQuestion> list = paperSolution.getQuestions();
        // An unreviewed report, or a paper with no questions, skips the reference request and is
        // emitted unchanged.
        if (list.isEmpty() || !report.isReviewed()) {
            return Observable.just(report);
        }

        List<Integer> questionId = new ArrayList<>();
        for (ShenlunQuestion shenlunQuestion : list) {
            questionId.add(shenlunQuestion.getId());
        }

        // Question ids are sent in paper order as one comma-joined string with format ubb, and the
        // returned list is matched back to the questions by that same position.
        return InnerApi.create(tiCourse)
                .getCorrectAnswer(report.getCourseId(), StringUtils.join(questionId, ","), "ubb")
                .map(correctAnswers -> attachReferenceAnswers(list, report, correctAnswers));
    }

    // Prepends each question's reference answer as the first solution accessory.
    private static PrimeManualExerciseReport attachReferenceAnswers(List<ShenlunQuestion> shenlunQuestionList,
                                                                    PrimeManualExerciseReport report,
                                                                    List<String> correctAnswers) throws Exception {
        // Precondition: correctAnswers has at least one entry per question, in the order the ids
        // were sent; a shorter list makes get(i) throw and the chain ends in onError. For example,
        // questions [A, B] with answers [a, b] give A a reference accessory holding a at index 0.
        for (int i = 0; i < shenlunQuestionList.size(); i++) {
            ShenlunQuestion shenlunQuestion = shenlunQuestionList.get(i);
            List<LabelContentAccessory> accessoryList = shenlunQuestion.getSolutionAccessories();
            // A null or empty accessory list is replaced by a new one, while a non-empty list is
            // changed in place.
            if (CollectionUtils2.isEmpty(accessoryList)) {
                accessoryList = new ArrayList<>();
            }
            accessoryList.add(0, new LabelContentAccessory("reference", correctAnswers.get(i)));
            shenlunQuestion.setSolutionAccessories(accessoryList);
        }
        return report;
    }

    @Override
    public void showReport() {
        // A reviewed report keeps its reference accessories and uses the parent's display.
        if (isCorrectionAllowed()) {
            super.showReport();
        } else {
            // Without correction, every accessory labelled reference is removed through the
            // iterator, so the list can be changed while it is being walked.
            List<ShenlunQuestion> list = paperSolution.getQuestions();
            for (ShenlunQuestion shenlunQuestion : list) {
                if (shenlunQuestion.getSolutionAccessories() == null) {
                    continue;
                }
                Iterator<LabelContentAccessory> it = shenlunQuestion.getSolutionAccessories().iterator();
                while (it.hasNext()) {
                    LabelContentAccessory accessory = it.next();
                    if (accessory.getLabel().equals("reference")) {
                        it.remove();
                    }
                }
            }

            // Builds the pages the parent would build, but from the filtered solution; the
            // analysis page and the question map both get the flattened sub-question list.
            initViewModels();
            showSolution(paperSolution);
            showAnalysisPage(exerciseId, isAlternateMode(),
                    SubQuestionFlattener.flattenSubQuestions(paperSolution.getQuestions()));
            loadQuestionMap(SubQuestionFlattener.flattenSubQuestions(paperSolution.getQuestions()));
        }
        // Hidden on both branches.
        downloadView.setVisibility(View.GONE);
    }

    @Override
    public void showMaterialSolution(PaperSolution paperSolution) {
        super.showMaterialSolution(paperSolution);
        // A paper without materials hides both the material page and its view after the parent has
        // set them up.
        if (CollectionUtils2.isEmpty(paperSolution.getMaterials())) {
            essayMaterialPage.setVisibility(View.GONE);
            materialView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCorrectionAllowed() {
        // Valid only after loadReport has stored the report; only a reviewed report allows
        // correction.
        return ((PrimeManualExerciseReport) exerciseReport).isReviewed();
    }

    protected Observable<PrimeManualExerciseReport> openFontSizeSettings() {
        // Fetches the manual-review report for the current course and exercise id; it serves as
        // the report step of loadReport.
        return EssayTikuApis.getApi().getPrimeManualReport(tiCourse, exerciseId);
    }

    /**
     * Retrofit service for the reference-answer endpoint, built against the base URL for the given
     * course.
     */
    interface InnerApi {
        static InnerApi create(String tiCourse) {
            return ApiServiceFactory.getInstance().createService(
                    ApiUrls.getBaseUrl(tiCourse), InnerApi.class);
        }

        /**
         * loadReferenceAnswers expects one answer string per requested id, in the same order as
         * the ids.
         */
        @GET("manual-rule/questionReference")
        Observable<List<String>> getCorrectAnswer(@Query("courseId") int courseId,
                                                                       @Query("questionIds") String questionIds,
                                                                       @Query("format") String format);
    }
}
