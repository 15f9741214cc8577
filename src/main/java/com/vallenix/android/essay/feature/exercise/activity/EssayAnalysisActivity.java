/*
 * Shows the analysis of a finished essay exercise. onCreate rejects a non-positive exerciseId,
 * then loadReport runs three requests in sequence off the main thread: the exercise, the solution
 * chosen by its sheet type, and the report. On success, showReport fills a question page and a
 * material page. The exercise, paperSolution and exerciseReport fields are written by that chain
 * and read without null checks by showReport, the slide listeners and the page helpers, so those
 * must run after loading completes. Sliding the question page pauses the video of the question
 * left behind, loads the review card for the new position and can keep the material page aligned.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import unnamed.ApiObserver2;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.business.question.data.BaseQuestion;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.manual.data.ManualExerciseReport;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.essay.prime_manual.report.PrimeManualExerciseReport;
import com.vallenix.android.essay.prime_manual.report.PrimeManualUserAnswer;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.data.shenlun.report.QuestionDiagnose;
import com.vallenix.android.question.common.data.shenlun.report.ShenlunExerciseReport;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.ui.shenlun.font.ShenlunAdjustFontSizeFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ArrayUtils;
import unnamed.CardBinder;
import unnamed.CollectionUtils;
import unnamed.EpisodeVideoViewModel;
import unnamed.EssayExerciseApi;
import unnamed.ExerciseTypeUtils;
import unnamed.IoScheduler;
import unnamed.ListUtils;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import unnamed.PdfDownloader;
import unnamed.PureSolutionViewModel;
import unnamed.QuestionAnalytics;
import unnamed.ReportCardsLoader;
import unnamed.StringUtils;
import unnamed.SubQuestionFlattener;
import unnamed.TeacherLoader;
import unnamed.UiHelper;
import unnamed.UserSession;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

/**
 * 申论解析页
 */
public class EssayAnalysisActivity extends BaseActivity {
    /**
     * Router-supplied course key, defaulting to "shenlun"; every EssayExerciseApi call and the PDF
     * info in this class receive it.
     */
    @PathVariable
    @RequestParam
    public String tiCourse = "shenlun";
    /**
     * Must be greater than zero, or onCreate closes the screen before any request is made.
     */
    @RequestParam
    protected long exerciseId;
    /**
     * When non-empty, fetchExercise sends this token along with the id instead of fetching by id
     * alone.
     */
    @RequestParam
    protected String token;
    @BindView(R.id.back_view)
    ImageView backView;
    @BindView(R.id.download_view)
    protected ImageView downloadView;
    @BindView(R.id.more_view)
    ImageView moreView;
    @BindView(R.id.material_view)
    protected TextView materialView;
    @BindView(R.id.question_view)
    TextView questionView;
    @BindView(R.id.essay_material_page)
    protected EssayExerciseMaterialPage essayMaterialPage;
    @BindView(R.id.essay_question_page)
    protected EssayAnalysisQuestionPage essayQuestionPage;
    /**
     * Assigned in loadReport's subscriber on the main thread; onQuestionSlide, initViewModels and
     * showAnalysisPage dereference it directly.
     */
    public ShenlunExerciseReport exerciseReport;
    /**
     * Assigned inside the request chain before the solution request starts, because fetchSolution
     * and later the pages need its sheet.
     */
    public Exercise exercise;
    /**
     * Assigned before the report request; showReport, findQuestion and downloadPdf read it.
     */
    protected PaperSolution paperSolution;
    protected PureSolutionViewModel pureSolutionViewModel;
    // 加载题目视频相关
    protected EpisodeVideoViewModel questionMapViewModel;
    /**
     * Maps question id to video info; it starts empty and is replaced wholesale each time the
     * video view model publishes a non-null map.
     */
    protected Map<Long, VipVideoView.VideoInfo> videoInfos = new HashMap<>();
    // 批改卡片相关
    protected ReportCardsLoader questionCardViewModel;
    /**
     * Built in initViewModels and updated by loadCard and showCard with the card for the current
     * question.
     */
    protected CardBinder cardPresenter;


    @Override
    public int getLayoutResId() {
        return R.layout.essay_analysis_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An invalid id ends the activity here, so neither loading nor the listeners are set up.
        if (!isExerciseIdValid()) {
            UiHelper.showToast("非法调用");
            finish();
            return;
        }
        loadReport();
        // Loading is asynchronous, so click and slide listeners are attached while the requests
        // are still in flight.
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // A full-screen video consumes the first back press by leaving full screen; only a later
        // press leaves the activity.
        VipVideoView vipVideoView = VipVideoView.VideoViewManager.getInstance().getCurrent();
        if (vipVideoView != null && vipVideoView.isFullScreen()) {
            vipVideoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the shared VideoViewManager that onBackPressed and onQuestionSlide query for
        // this screen's players.
        VipVideoView.VideoViewManager.getInstance().clear();
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    /**
     * Subclass hook that decides whether showReport shows the download button.
     */
    protected boolean isDownloadEnabled() {
        return true;
    }

    /**
     * Subclass hook: alternate mode selects 4 instead of 3 for the card arguments, is passed to
     * the analysis page, and makes getSheetType return 0.
     */
    protected boolean isAlternateMode() {
        return false;
    }

    /**
     * Subclass hook that lets downloadPdf proceed; when false, a toast is shown instead.
     */
    protected boolean isCorrectionAllowed() {
        return true;
    }

    protected boolean isExerciseIdValid() {
        return exerciseId > 0;
    }

    protected void loadReport() {
        // Each intermediate result is stored in a field before the next request starts, so
        // showReport can read all three; work runs on the IO scheduler and results arrive on the
        // main thread.
        fetchExercise()
                .flatMap(exercise -> {
                    this.exercise = exercise;
                    return fetchSolution(exercise);
                })
                .flatMap(solution -> {
                    this.paperSolution = solution;
                    return fetchReport();
                })
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<ShenlunExerciseReport>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Any failure in the chain shows a server error toast and closes the
                        // screen, so no partially loaded page remains.
                        UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
                        finish();
                    }

                    @Override
                    public void onNext(ShenlunExerciseReport shenlunExerciseReport) {
                        super.onNext(shenlunExerciseReport);
                        // Stored before showReport because initViewModels and showAnalysisPage
                        // read it.
                        exerciseReport = shenlunExerciseReport;
                        showReport();
                    }
                });
    }

    /**
     * @see #loadReport
     * */
    public void showReport() {
        // initViewModels must run first because it creates the card presenter and loader that
        // loadCard and the slide listener depend on.
        initViewModels();
        showSolution(paperSolution);
        showAnalysisPage(exerciseId, isAlternateMode(), SubQuestionFlattener.flattenSubQuestions(paperSolution.getQuestions()));
        loadQuestionMap(SubQuestionFlattener.flattenSubQuestions(paperSolution.getQuestions()));
        loadSolutions(SubQuestionFlattener.flattenSubQuestions(paperSolution.getQuestions()));
        downloadView.setVisibility(isDownloadEnabled() ? View.VISIBLE : View.GONE);
    }

    protected void initViewModels() {
        cardPresenter = new CardBinder(this, findViewById(android.R.id.content), "shenlun", exercise.getId(),
                                       isAlternateMode() ? 4 : 3);
        questionCardViewModel = ViewModelProviders.of(this).get(ReportCardsLoader.class);
        questionCardViewModel.setup(exerciseId, exercise == null ? null : exercise.getSheet(),
                                    isAlternateMode() ? 4 : 3,
                                    Arrays.asList(1, 2),
                                    exerciseReport.getAnalyses()
        );
        // The first question's card is loaded here, because the slide listener loads a card only
        // when the position changes.
        if (exerciseReport.getAnalyses() != null && exerciseReport.getAnalyses().length > 0 && exerciseReport.getAnalyses()[0] != null) {
            loadCard(exerciseReport.getAnalyses()[0].getQuestionId());
        }
    }

    private void loadCard(long questionId) {
        // A cached card is applied at once; otherwise the observer is registered before
        // requestCard so that the fetched card reaches showCard.
        if (questionCardViewModel.hasCard(questionId)) {
            cardPresenter.updateEntry(questionId, questionCardViewModel.getCard(questionId));
        } else {
            questionCardViewModel.fetchCard(questionId).observe(this,
                                                                card -> showCard(questionId, card)
            );
            questionCardViewModel.requestCard(questionId);
        }
    }

    private void showCard(long questionId, QuestionCard card) {
        cardPresenter.updateEntry(questionId, card);
    }

    protected Observable<Exercise> fetchExercise() {
        // A non-empty token selects the token request; both paths wrap a blocking, throwing API
        // call into an Observable.
        if (!StringUtils.isEmpty(token)) {
            return ApiHelper.fromSupplier(this::fetchExerciseWithToken);
        } else {
            return ApiHelper.fromSupplier(this::fetchExerciseById);
        }
    }

    private Exercise fetchExerciseWithToken() throws Exception {
        return EssayExerciseApi.fetchExerciseWithToken(tiCourse, exerciseId, token);
    }

    private Exercise fetchExerciseById() throws Exception {
        return EssayExerciseApi.fetchExercise(tiCourse, exerciseId);
    }

    /**
     * The request depends on the sheet type. A paper with paperId > 0 fetches the whole paper, a
     * single question fetches by its first id, and a question group fetches all ids.
     * The raw sheet type is used, so alternate mode does not change the request.
     */
    protected Observable<PaperSolution> fetchSolution(Exercise exercise) {
        Sheet sheet = exercise.getSheet();
        int sheetType = sheet != null ? sheet.getType() : 0;
        Observable<PaperSolution> paperSolutionObservable = null;
        // Each branch also requires the ids it will send. For example, a paper sheet whose paperId
        // is 0 skips the first branch and is tested against the later ones.
        if (ExerciseTypeUtils.isPaperExercise(sheetType) && sheet.getPaperId() > 0) {
            paperSolutionObservable = ApiHelper.fromSupplier(() -> fetchPaperSolution(sheet));
        } else if (ExerciseTypeUtils.isSingleQuestionExercise(sheetType) && !ArrayUtils.isEmpty(sheet.getQuestionIds())) {
            paperSolutionObservable = ApiHelper.fromSupplier(() -> fetchFirstQuestionSolution(sheet));
        } else if (ExerciseTypeUtils.isQuestionGroupExercise(sheetType) && !ArrayUtils.isEmpty(sheet.getQuestionIds())) {
            paperSolutionObservable = ApiHelper.fromSupplier(() -> fetchQuestionsSolution(sheet));
        }
        return paperSolutionObservable;
    }

    private PaperSolution fetchPaperSolution(Sheet sheet) throws Exception {
        return EssayExerciseApi.fetchPaperSolution(tiCourse, sheet.getPaperId());
    }

    private PaperSolution fetchFirstQuestionSolution(Sheet sheet) throws Exception {
        // Only the first listed id is sent, even when the sheet holds several.
        return EssayExerciseApi.fetchPaperSolutionById(tiCourse, sheet.getQuestionIds()[0]);
    }

    private PaperSolution fetchQuestionsSolution(Sheet sheet) throws Exception {
        return EssayExerciseApi.fetchPaperSolutions(tiCourse, sheet.getQuestionIds());
    }

    protected Observable<ShenlunExerciseReport> fetchReport() {
        // Unlike the other fetches, the API already returns an Observable, so no wrapping is
        // needed.
        return EssayExerciseApi.fetchShenlunReport(tiCourse, exerciseId);
    }

    protected void initListeners() {
        backView.setOnClickListener(this::onBackClick);
        downloadView.setOnClickListener(this::onDownloadClick);
        moreView.setOnClickListener(this::onMoreClick);
        materialView.setOnClickListener(this::onMaterialClick);
        questionView.setOnClickListener(this::onQuestionClick);
        // The question page is the initial tab; this also sets both tab highlight states.
        showQuestionPage();
        essayQuestionPage.setQuestionSlideListener(this::onQuestionSlide);
        essayMaterialPage.setMaterialSlideListener(this::onMaterialSlide);
    }

    private void onDownloadClick(View view) {
        // Each click handler performs its action first and then reports the click to the analytics
        // SDK.
        downloadPdf();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClick(View view) {
        openFontSizeSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMaterialClick(View v) {
        showMaterialPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onQuestionClick(View v) {
        showQuestionPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onQuestionSlide(int oldPos, int pos) {
        // Pausing the video and loading the card happen only when the position really changed,
        // while the material page is synced on every call. For example, sliding from 0 to 2 pauses
        // the player registered at 0 and loads the card for analyses[2].
        if (oldPos != pos) {
            VipVideoView vipVideoView = VipVideoView.VideoViewManager.getInstance().getView(oldPos);
            if (vipVideoView != null) {
                vipVideoView.pausePlayback();
            }
            // The bounds check skips the card when analyses has no entry at pos, for example pos 3
            // with only 3 analyses.
            if (exerciseReport.getAnalyses() != null && exerciseReport.getAnalyses().length > pos && exerciseReport.getAnalyses()[pos] != null) {
                loadCard(exerciseReport.getAnalyses()[pos].getQuestionId());
            }
        }
        syncMaterialPage(pos);
    }

    private void onMaterialSlide(int pos) {
        syncQuestionPage(pos);
    }

    private void syncMaterialPage(int pos) {
        Sheet sheet = exercise.getSheet();
        // The pages sync only for a question-group sheet with a non-empty name; the test uses
        // getSheetType, which reports 0 in alternate mode whatever the sheet says.
        if (ExerciseTypeUtils.isQuestionGroupExercise(getSheetType()) && !StringUtils.isEmpty(sheet.getName()))
            essayMaterialPage.setCurrentMaterial(pos);
    }

    private void syncQuestionPage(int pos) {
        Sheet sheet = exercise.getSheet();
        // Mirror of syncMaterialPage: a material slide selects the question at the same position.
        if (ExerciseTypeUtils.isQuestionGroupExercise(getSheetType()) && !StringUtils.isEmpty(sheet.getName()))
            essayQuestionPage.selectQuestion(pos);
    }

    protected void loadQuestionMap(List<ShenlunQuestion> questions) {
        // Collects the ids of all flattened questions; the factory below also fixes the data type
        // and business type arguments, and results arrive through onVideoInfosChanged.
        List<Integer> idList = new ArrayList<>();
        for (ShenlunQuestion question : questions) {
            idList.add(question.getId());
        }
        String datatype = "gwy";
        int tiBizType = 2;
        int[] questionIds = CollectionUtils.toIntArray(idList);
        EpisodeVideoViewModel.EpisodeVideoViewModelFactory factory =
                new EpisodeVideoViewModel.EpisodeVideoViewModelFactory(datatype, tiBizType, questionIds);
        // ViewModelProviders returns an existing instance for this activity if there is one, so
        // the factory and its ids are used only when none exists yet.
        questionMapViewModel = ViewModelProviders.of(this, factory).get(EpisodeVideoViewModel.class);
        questionMapViewModel.getVideoInfos().observe(this, this::onVideoInfosChanged);
        questionMapViewModel.loadVideoInfos();
    }

    private void onVideoInfosChanged(Map<Long, VipVideoView.VideoInfo> map) {
        videoInfos = map;
        // An empty map still replaces the field but does not refresh, so the page keeps the video
        // info it was last given.
        if (videoInfos.size() > 0) {
            refreshVideoInfos();
        }
    }

    protected void loadSolutions(List<ShenlunQuestion> questions) {
        Sheet sheet = exercise.getSheet();
        if (sheet != null) {
            // Both pages show the sheet name as title only for a named question group.
            if (ExerciseTypeUtils.isQuestionGroupExercise(getSheetType()) && !StringUtils.isEmpty(sheet.getName())) {
                essayQuestionPage.showTitle(sheet.getName());
                essayMaterialPage.showTitle(sheet.getName());
            }
            // The solution view model is set up only for single-question and question-group
            // sheets; showPureSolutions receives every list it publishes.
            if (ExerciseTypeUtils.isSingleQuestionExercise(getSheetType()) || ExerciseTypeUtils.isQuestionGroupExercise(getSheetType())) {
                List<Integer> idList = new ArrayList<>();
                for (ShenlunQuestion question : questions) {
                    idList.add(question.getId());
                }
                pureSolutionViewModel = ViewModelProviders.of(this, createSolutionViewModelFactory(CollectionUtils.toIntArray(idList)))
                                                          .get(PureSolutionViewModel.class);
                pureSolutionViewModel.getPureSolutions().observe(this, this::showPureSolutions);
            }
        }
    }

    private void showPureSolutions(List<PureSolution> solutions) {
        // A null list, published when the request fails, and an empty list both leave the page
        // unchanged.
        if (CollectionUtils.isEmpty(solutions)) {
            return;
        }
        Map<Long, PureSolution> solutionMap = new HashMap<>();
        for (PureSolution solution : solutions) {
            // Entries with a non-positive id or an empty source are dropped; when ids repeat, put
            // keeps the last entry.
            if (solution.getId() <= 0 || StringUtils.isEmpty(solution.getSource())) {
                continue;
            }
            solutionMap.put(solution.getId(), solution);
        }
        essayQuestionPage.setSolutions(solutionMap);
    }

    private ViewModelProvider.Factory createSolutionViewModelFactory(final int[] questionIds) {
        // The factory ignores modelClass and always builds a PureSolutionViewModel. Its load
        // fetches solutions for the captured ids on the IO scheduler, publishing the list on
        // success and null on failure.
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new PureSolutionViewModel() {

                    @Override
                    public void loadPureSolutions() {
                        ApiHelper.fromSupplier(() -> fetchSolutions(questionIds))
                                 .subscribeOn(IoScheduler.io())
                                 .observeOn(MainScheduler.mainThread())
                                 .subscribe(new ApiObserver2<List<PureSolution>>() {
                                     @Override
                                     public void onNext(List<PureSolution> solutions) {
                                         pureSolutions.setValue(solutions);
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         pureSolutions.setValue(null);
                                     }
                                 });
                    }

                    private List<PureSolution> fetchSolutions(int[] questionIds) throws Exception {
                        return EssayExerciseApi.fetchPureSolutions(tiCourse, questionIds);
                    }
                };
            }
        };
    }

    public void showMaterialPage() {
        // The tabs are exclusive: one page is visible with its tab activated, and the other is
        // hidden and deactivated.
        essayMaterialPage.setVisibility(View.VISIBLE);
        essayQuestionPage.setVisibility(View.GONE);
        materialView.setActivated(true);
        questionView.setActivated(false);
    }

    public void showQuestionPage() {
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.VISIBLE);
        materialView.setActivated(false);
        questionView.setActivated(true);
    }

    protected void showSolution(PaperSolution solution) {
        // Materials and flattened questions are installed on their pages here, before
        // showAnalysisPage adds answers and diagnoses.
        showMaterialSolution(solution);
        showQuestions(SubQuestionFlattener.flattenSubQuestions(solution.getQuestions()));
    }

    protected void showMaterialSolution(PaperSolution solution) {
        essayMaterialPage.setSolution(solution);
    }

    protected void showQuestions(List<ShenlunQuestion> questions) {
        // findQuestion is handed to the analytics view model as its id-to-question lookup.
        QuestionAnalytics.initViewModel(this, exercise, true,  this::findQuestion);
        essayQuestionPage.setQuestions(questions);
        // Applies whatever video info is already held; onVideoInfosChanged repeats this when a
        // non-empty map arrives.
        refreshVideoInfos();
        if (ListUtils.isNotEmpty(questions) && questions.get(0) != null) {
            // Only the first question's view is reported when the questions are installed.
            QuestionAnalytics.reportAnalysisPageView(this, questions.get(0).getId(), tiCourse);
        }
    }

    private BaseQuestion findQuestion(Long id) {
        // Searches only the top-level questions of paperSolution, not the flattened sub-questions,
        // and returns null when there are none or none match.
        if (paperSolution == null || ListUtils.isEmpty(paperSolution.getQuestions())) {
            return null;
        }

        for (BaseQuestion question : paperSolution.getQuestions()) {
            if (question.getId() == id) {
                return question;
            }
        }
        return null;
    }

    protected void showAnalysisPage(long exerciseId, boolean alternateMode, List<ShenlunQuestion> flattenQuestions) {
        // Diagnoses are indexed by question id; when two share an id, the later one wins.
        HashMap<Long, QuestionDiagnose> diagnoseMap = new HashMap<>();
        ArrayList<QuestionDiagnose> diagnoses = new ArrayList<>();
        if (!CollectionUtils.isEmpty(exerciseReport.getDiagnoses())) {
            diagnoses.addAll(Arrays.asList(exerciseReport.getDiagnoses()));
            if (diagnoses.size() > 0) {
                for (QuestionDiagnose diagnose : diagnoses) {
                    diagnoseMap.put(diagnose.getQuestionId(), diagnose);
                }
            }
        }
        Sheet sheet = exercise.getSheet();
        int sheetType = sheet != null ? sheet.getType() : 0;
        // The branch is chosen by getSheetType, which is 0 in alternate mode, while the page
        // receives the raw sheetType. The prime manual and manual branches cast the report, so the
        // fetched report's class must match the sheet type.
        if (ExerciseTypeUtils.isPrimeManualExercise(getSheetType())) {
            List<PrimeManualUserAnswer> manualUserAnswers = ((PrimeManualExerciseReport) exerciseReport).getPrimeManualUserAnswers();
            essayQuestionPage.showPrimeManualAnswers(exerciseId, sheetType, alternateMode, exerciseReport.getReportType(),
                    flattenQuestions, exercise.getUserAnswers(), diagnoseMap, exerciseReport.getAnalyses(), manualUserAnswers);
        } else if (ExerciseTypeUtils.isManualExercise(getSheetType())) {
            // Teachers are looked up only for positive ids; for example, ids [5, 0, 7] load
            // teachers 5 and 7.
            List<Integer> coachIds = new ArrayList<>();
            List<ManualUserAnswer> manualUserAnswers = ((ManualExerciseReport) exerciseReport).getVipCoachUserAnswers();
            if (!CollectionUtils.isEmpty(manualUserAnswers)) {
                for (ManualUserAnswer userAnswer : manualUserAnswers) {
                    if (userAnswer.getTeacherId() > 0) {
                        coachIds.add(userAnswer.getTeacherId());
                    }
                }
            }
            new TeacherLoader().loadTeachers(coachIds)
                               .subscribeOn(IoScheduler.io())
                               .observeOn(MainScheduler.mainThread())
                               .subscribe(new ApiObserver2<List<Teacher>>() {

                                   @Override
                                   public void onNext(List<Teacher> teachers) {
                                       super.onNext(teachers);
                                       essayQuestionPage.showManualAnswers(exerciseId, sheetType, alternateMode,
                                                                           exerciseReport.getReportType(), flattenQuestions, exercise.getUserAnswers(),
                                                                           diagnoseMap, exerciseReport.getAnalyses(), manualUserAnswers, teachers);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // A teacher-load failure still shows the manual answers,
                                       // only with null teachers.
                                       super.onError(e);
                                       essayQuestionPage.showManualAnswers(exerciseId, sheetType, alternateMode,
                                                                           exerciseReport.getReportType(), flattenQuestions, exercise.getUserAnswers(),
                                                                           diagnoseMap, exerciseReport.getAnalyses(), manualUserAnswers, null);
                                   }
                               });
        } else {
            essayQuestionPage.show(exerciseId, sheetType, alternateMode, exerciseReport.getReportType(),
                    flattenQuestions, exercise.getUserAnswers(), diagnoseMap, exerciseReport.getAnalyses());
        }
    }

    // 根据试卷类型设置视频信息的附加数据
    protected void refreshVideoInfos() {
        for (VipVideoView.VideoInfo info : videoInfos.values()) {
            // Every video gets extraData 1 for a special sheet and 26 otherwise before the map is
            // handed to the question page.
            info.extraData = isSpecialSheet() ? 1 : 26;
        }
        essayQuestionPage.setVideoInfos(videoInfos);
    }

    private void openFontSizeSettings() {
        lifecycleDelegate.openFragment(ShenlunAdjustFontSizeFragment.class);
    }

    /*================================
     * download PDF
     *=============================*/

    /**
     * 下载pdf
     */
    protected void downloadPdf() {
        // Guests are sent to login instead of downloading.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        // Nothing happens until the exercise, its sheet and the solution are loaded; after that,
        // isCorrectionAllowed decides.
        if (paperSolution != null && exercise != null && exercise.getSheet() != null) {
            if (!isCorrectionAllowed()) {
                UiHelper.showToast("当前暂无批改");
                return;
            }
            String name = exercise.getSheet().getName();
            // An empty sheet name falls back to the paper solution's name for the PDF.
            if (StringUtils.isEmpty(name)) {
                name = paperSolution.getName();
            }
            PdfDownloader.download(this, PdfInfo.ExercisePdfInfo.createExerciseSolutionInfo(this.tiCourse, exerciseId, name));
        }
    }

    protected boolean isSpecialSheet() {
        // Reads the raw sheet type, so alternate mode does not affect it; returns false while the
        // exercise or sheet is missing.
        return exercise != null && exercise.getSheet() != null
                && (exercise.getSheet().getType() == 1 || exercise.getSheet().getType() == 25);
    }

    private int getSheetType() {
        // Alternate mode and missing data both give 0. Branches that test the type through this
        // method follow that, while fetchSolution and the page calls use the raw type.
        if (isAlternateMode()) {
            return 0;
        }
        if (exercise == null) {
            return 0;
        }
        Sheet sheet = exercise.getSheet();
        return sheet != null ? sheet.getType() : 0;
    }
}
