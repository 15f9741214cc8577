/*
 * Shows the analysis of a jam paper. It reads the course's GlobalVersion from RunningStatusCache,
 * then chains four Retrofit requests through RxJava, and each step stores its input in a field
 * before starting the next request. The jam version picks which jam to fetch, and the data version
 * plus the jam id pick the paper solution. The report and answers are fetched by jam id. On the
 * main thread the answers are keyed by question id into a new Exercise before showReport runs, and
 * downloadPdf reads the jam and globalVersion fields that this chain fills.
 */
package com.vallenix.android.essay.feature.jam.activity;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.essay.EssayTikuApis;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.gwy.mkds.data.GlobalVersion;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

import unnamed.ToastUtils;
import unnamed.RunningStatusCache;
import unnamed.ApiObserver2;
import unnamed.ApiHelper;
import unnamed.PdfDownloader;
import unnamed.CollectionUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.MainScheduler;
import unnamed.IoScheduler;

public class EssayJamAnalysisActivity extends EssayAnalysisActivity {

    /**
     * Injected by the router; isExerciseIdValid accepts only positive values, and the same id
     * becomes the Exercise id after loading.
     */
    @RequestParam
    private long jamId;

    /**
     * Set by loadPaperSolution during loadReport; fetchSolutionReport, loadAnswers and downloadPdf
     * read its id, so they depend on that step having run.
     */
    protected Jam jam;
    /**
     * Set first in the chain by loadJamByVersion, possibly to null; it supplies the data version
     * for both the solution request and the PDF.
     */
    protected GlobalVersion globalVersion;
    @Override
    public boolean isExerciseIdValid() {
        return jamId > 0;
    }

    @Override
    public boolean isAlternateMode() {
        return true;
    }

    @Override
    public boolean isSpecialSheet() {
        return true;
    }

    @Override
    public void loadReport() {
        // Loads version, jam, solution, report and answers in turn, then builds the exercise
        openFontSizeSettings()
                .flatMap(this::loadJamByVersion)
                .flatMap(this::loadPaperSolution)
                .flatMap(this::fetchSolutionReport)
                .flatMap(this::loadAnswers)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<List<UserAnswer>>() {
                    @Override
                    public void onNext(List<UserAnswer> userAnswers) {
                        super.onNext(userAnswers);
                        // A null or empty answer list leaves this map empty, but the report is
                        // still shown; a repeated question id keeps the last answer.
                        HashMap<Long, UserAnswer> answerHashMap = new HashMap<>();
                        if (!CollectionUtils.isEmpty(userAnswers)) {
                            for (UserAnswer userAnswer : userAnswers) {
                                // The cast widens the id to match the Long keys of the map.
                                answerHashMap.put((long) userAnswer.getQuestionId(), userAnswer);
                            }
                        }
                        // A fresh Exercise is built on each successful load, holding only the jam
                        // id and the answer map.
                        exercise = new Exercise();
                        exercise.setId(jamId);
                        exercise.setUserAnswers(answerHashMap);
                        showReport();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToast(getString(R.string.tip_load_failed_server_error));
                        // Any failure anywhere in the chain closes the screen after the toast.
                        finish();
                    }
                });
    }

    /**
     * Stores the version before the null check so loadPaperSolution can read it; for example, a
     * jamVersion of 3 requests this jamId at version 3.
     */
    private ObservableSource<Jam> loadJamByVersion(GlobalVersion version) throws Exception {
        globalVersion = version;
        if (version == null) {
            return Observable.just(null);
        }
        return requestJam(jamId, version.jamVersion);
    }

    private ObservableSource<PaperSolution> loadPaperSolution(Jam jam) throws Exception {
        this.jam = jam;
        // The solution request needs both the jam's id and the version's data version.
        if (jam == null || globalVersion == null) {
            return Observable.just(null);
        }
        return requestJamPaperSolution(jam.getId(), globalVersion.getDataVersion());
    }

    private ObservableSource<ShenlunExerciseReport> fetchSolutionReport(PaperSolution paperSolution) throws Exception {
        this.paperSolution = paperSolution;
        return loadCard(jam.getId());
    }

    private ObservableSource<List<UserAnswer>> loadAnswers(ShenlunExerciseReport exerciseReport) throws Exception {
        this.exerciseReport = exerciseReport;
        return requestJamAnswers(jam.getId());
    }

    private GlobalVersion getSheetType() throws Exception {
        return RunningStatusCache.getInstance().getGlobalVersion(tiCourse);
    }

    protected Observable<GlobalVersion> openFontSizeSettings() {
        // Wraps the cache lookup in an Observable so that it can start the chain in loadReport.
        return ApiHelper.fromSupplier(this::getSheetType);
    }

    protected Observable<Jam> requestJam(long jamId, long jamVersion) {
        return EssayTikuApis.getApi().getJam(tiCourse, jamId, jamVersion)
                .flatMap(EssayJamAnalysisActivity::unwrapJam);
    }

    /**
     * Passes the response body on as a single emission; the other three unwrap helpers do the same
     * for their own requests.
     */
    private static ObservableSource unwrapJam(Response response) throws Exception {
        return Observable.just(response.body());
    }

    protected Observable<PaperSolution> requestJamPaperSolution(long jamId, long dataVersion) {
        return EssayTikuApis.getApi().getJamPaperSolution(jamId, dataVersion)
                .flatMap(EssayJamAnalysisActivity::unwrapPaperSolution);
    }

    private static ObservableSource unwrapPaperSolution(Response response) throws Exception {
        return Observable.just(response.body());
    }

    protected Observable<ShenlunExerciseReport> loadCard(long jamId) {
        return EssayTikuApis.getApi().getJamReport(tiCourse, jamId)
                .flatMap(EssayJamAnalysisActivity::unwrapReport);
    }

    private static ObservableSource unwrapReport(Response response) throws Exception {
        return Observable.just(response.body());
    }

    protected Observable<List<UserAnswer>> requestJamAnswers(long jamId) {
        return EssayTikuApis.getApi().getJamAnswers(tiCourse, jamId)
                .flatMap(EssayJamAnalysisActivity::unwrapAnswers);
    }

    private static ObservableSource unwrapAnswers(Response response) throws Exception {
        return Observable.just(response.body());
    }

    @Override
    public void downloadPdf() {
        // Returns until loadReport has set both fields, because the PDF info needs the jam id, its
        // subject and the data version.
        if (jam == null || globalVersion == null) {
            return;
        }
        PdfDownloader.download(this, PdfInfo.MkdsPdfInfo.createSolutionInfo(tiCourse, jam.getId(), 0, globalVersion.dataVersion, jam.getSubject()));
    }

}
