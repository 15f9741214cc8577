/*
 * Runs one essay-writing exercise: it loads the exercise, shows its materials, questions and an
 * answer editor, and saves and submits the answers. onCreate checks that the launch parameters
 * name an exercise, then wires the listeners and the ViewModel. loadExercise then chains three
 * network steps on an IO thread: fetch the exercise, optionally fetch smartpen page data, then
 * fetch the paper solution. onExerciseReady builds the pages and picks the first screen. Every
 * later exercise value posted to the ViewModel's LiveData reaches onExerciseUpdated, which starts
 * the timer and refreshes the question list and the answer. Fields such as currentIndex,
 * questions, editMode and elapsedTime are shared by nearly every method. The answer in the editor
 * must be saved with saveAnswerAt before currentIndex changes or another question is loaded into
 * the editor, because saving reads the editor's current text.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.WritingAccessory;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.business.vip.data.EssayMemberWithCount;
import com.vallenix.android.business.vip.data.UniUser;
import com.vallenix.android.essay.feature.exercise.dialog.SubmittingDialog;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseAnswerEditPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseTimerView;
import com.vallenix.android.essay.feature.exercise.voice.EssayVoiceView;
import com.vallenix.android.essay.feature.timer.TimerManager;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.shenlun.question.PaperSolution;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.vallenix.android.question.common.ui.shenlun.font.ShenlunAdjustFontSizeFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.android.material.appbar.AppBarLayout;
import com.iflytek.cloud.SpeechError;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.ArrayUtils2;
import unnamed.BaseDialog;
import unnamed.BaseWritingViewModel;
import unnamed.BitmapPool;
import unnamed.CollectionUtils;
import unnamed.EssayExerciseApi;
import unnamed.EventTracker;
import unnamed.ExerciseDataInitializer;
import unnamed.ExerciseTypeUtils;
import unnamed.FragmentNavigator;
import unnamed.JsonUtils3;
import unnamed.MemberRepository;
import unnamed.ParamForm;
import unnamed.PdfDownloader;
import unnamed.QuestionAnalytics;
import unnamed.RemoteLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShenlunExerciseHelper;
import unnamed.SmartpenPanelController;
import unnamed.SmartpenWritingViewModel;
import unnamed.SpeechRecognitionHelper;
import unnamed.SubQuestionFlattener;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ViewUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import unnamed.CollectionUtils2;
import com.blankj.utilcode.util.StringUtils;

/**
 * Subclasses can override the hooks at the end of the class (isMockExam, onBeforeShow,
 * isDownloadEnabled) to change the report route, the sheet type reported, extra setup before
 * display, and whether the download icon is shown.
 */
public class EssayExerciseActivity extends BaseActivity {

    /**
     * Filled by the router from the path or the query. When positive, it wins over every other way
     * of locating the exercise in createExerciseSource. It is also handed to the smartpen helper
     * and the smartpen controller.
     */
    @PathVariable
    @RequestParam
    protected long exerciseId;

    /**
     * Course key sent to every API call and inserted into route paths. It defaults to "shenlun"
     * when the route does not supply one, and loadExercise re-keys user answers only when it
     * differs from that value.
     */
    @PathVariable
    protected String tiCourse = "shenlun";

    @BindView(R.id.back_view)
    protected ImageView backView;
    @BindView(R.id.scratch_view)
    protected ImageView scratchView;
    @BindView(R.id.download_view)
    protected ImageView downloadView;
    @BindView(R.id.more_view)
    protected ImageView moreView;
    @BindView(R.id.material_view)
    protected TextView materialView;
    @BindView(R.id.question_view)
    protected TextView questionView;
    @BindView(R.id.timer_view)
    protected EssayExerciseTimerView timerView;
    @BindView(R.id.appbar_layout)
    protected AppBarLayout appBar;
    @BindView(R.id.essay_material_page)
    protected EssayExerciseMaterialPage essayMaterialPage;
    @BindView(R.id.essay_question_page)
    protected EssayExerciseQuestionPage essayQuestionPage;
    @BindView(R.id.essay_answer_edit_page)
    protected EssayExerciseAnswerEditPage essayAnswerEditPage;
    @BindView(R.id.input_container)
    protected ViewGroup inputContainer;
    @BindView(R.id.camera_view)
    protected ImageView cameraView;
    @BindView(R.id.voice_view)
    protected ImageView voiceView;
    /**
     * Container where SmartpenPanelController draws the pen-written answer pages; it is only used
     * when the sheet supports a smartpen.
     */
    @BindView(R.id.smartpen_edit_container)
    ViewGroup smartpenEditContainer;
    /**
     * Container where SmartpenPanelController shows its pen status view, alongside
     * smartpenEditContainer.
     */
    @BindView(R.id.smartpen_state_container)
    ViewGroup smartpenStateContainer;
    @BindView(R.id.essay_voice_view)
    protected EssayVoiceView essayVoiceView;
    @BindView(R.id.keyboard_view)
    protected TextView keyboardView;

    /**
     * Toggle offered only on the edit page in smartpen mode, letting the user ask to return to
     * keyboard input; updatePageLayout shows or hides it.
     */
    @BindView(R.id.edit_mode_switch_group)
    Group editModeSwitchGroup;
    @BindView(R.id.edit_mode_switch_bg)
    View editModeSwitchBg;

    @BindView(R.id.submit_view)
    protected ImageView submitView;
    @BindView(R.id.appbar_container)
    protected ConstraintLayout appbarContainer;
    @BindView(R.id.control_bar)
    protected ViewGroup controlBar;

    /**
     * Search-based launch; this is used only when exerciseId, createForm, paperId and the
     * sheet/keypoint pairs are all absent.
     */
    @RequestParam
    protected long searchPaperId;

    @RequestParam
    protected long searchQuestionId;

    @RequestParam
    protected long paperId;

    /**
     * Is not checked alone: it only counts together with sheetId or keypointId, and both it and
     * its partner must be positive.
     */
    @RequestParam
    protected int sheetType;

    @RequestParam
    protected long sheetId;

    @RequestParam
    protected long keypointId;

    /**
     * When positive, getCurrentQuestionId returns this instead of the id of the question on
     * screen, so every OCR route and smartpen show call uses it.
     */
    @RequestParam
    protected long questionId;

    /**
     * When true, onExerciseReady starts in smartpen edit mode without looking at any saved answer.
     */
    @RequestParam
    protected boolean smartpenEditMode;

    @RequestParam
    ParamForm createForm;

    /**
     * Compared with "home.keypoint" in openReport to decide whether the keypoint parameters are
     * passed on to the report page.
     */
    @RequestParam
    protected String from = "";

    /**
     * Non-null while the lock-conflict dialog is up or its request is running, so a second 423
     * response does not stack another dialog. It is cleared when the lock request succeeds or
     * fails.
     */
    private BaseDialog lockDialog;
    private SpeechRecognitionHelper voiceRecognizer;
    /**
     * Bundle key under which guideShown survives recreation of the activity.
     */
    protected final String guideStateKey = "state_guide";
    protected boolean guideShown = false;

    /**
     * Smartpen helper that can take over loading: it may supply the solution itself and may open
     * the exercise elsewhere instead of this screen.
     */
    private ShenlunExerciseHelper smartpenHelper = new ShenlunExerciseHelper();
    protected SmartpenPanelController smartpenController;
    /**
     * Passed to every saveAnswer call. On success it shows "answer saved" only for user-requested
     * saves and closes the progress dialog. On failure it always closes the dialog, and an HTTP
     * 423 starts the lock-conflict flow instead of the "upload failed" toast.
     */
    public BaseWritingViewModel.SyncCallback saveCallback = new BaseWritingViewModel.SyncCallback() {
        @Override
        public void onSyncSuccess(boolean showTip) {
            if (showTip) {
                UiHelper.toast("答案已保存");
            }
            dialogManager.dismiss();
        }

        @Override
        public void onSyncError(Throwable t, boolean showTip) {
            dialogManager.dismiss();
            // 锁定
            if (t instanceof HttpException && ((HttpException) t).code() == 423) {
                requestExerciseLock();
            } else if (showTip) {
                UiHelper.toast("答案上传失败");
            }
        }

        @Override
        public void onSyncComplete() {

        }
    };

    /**
     * Bitmap cache shared by the question page and the smartpen controller; it is emptied in
     * onDestroy.
     */
    private BitmapPool bitmapPool = new BitmapPool();
    /**
     * Starts as IDLE, meaning the input method is not decided yet. refreshAnswer and showEditMode
     * move it to SMARTPEN or TEXT from the saved answer or the user's choice, and saveAnswer
     * reports whether it is SMARTPEN.
     */
    private EditMode editMode = EditMode.IDLE;
    /**
     * Once the user declines the smartpen prompt, requestSmartpenMode stops prompting for the rest
     * of this activity's life.
     */
    private boolean switchModeRefused = false;
    /**
     * Set after a successful submit or when the countdown ends. It stops onPause from saving again
     * and is returned to the caller in the result intent.
     */
    public boolean submitted = false;

    /**
     * Index into questions for the question shown in the editor; nearly every save, timer and
     * scratch call reads it.
     */
    public int currentIndex = 0;
    protected List<String> answerTexts;

    /**
     * Seconds spent on the current question. restoreTimer reloads it from the saved answer when
     * the question changes, and each timer tick adds one. saveAnswer stores it with the answer.
     */
    public int elapsedTime = 0;
    public boolean almostEndTipShown = false;
    /**
     * Guards startTimer so the timer starts once, even though onExerciseUpdated runs every time
     * the exercise LiveData changes.
     */
    protected boolean timerStarted = false;

    @Override
    public void onBackPressed() {
        // An open scratch pad is closed by the default back handling; otherwise back asks the user
        // before leaving.
        if (FragmentNavigator.isFragmentAdded(getSupportFragmentManager(), ScratchFragment.class)) {
            super.onBackPressed();
        }else {
            showExitConfirmDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves at once when no launch parameter combination matches, before loadExercise can run
        // with nothing to fetch.
        if (!hasLaunchParams()) {
            UiHelper.toast("非法调用");
            finish();
            return;
        }

        if (savedInstanceState != null) {
            guideShown = savedInstanceState.getBoolean(guideStateKey);
        }

        // The ViewModel must exist before loadExercise, because the load's result is written into
        // exerciseViewModel's LiveData. The listeners read the ViewModel only later, when they
        // fire.
        bindListeners();
        initViewModel();

        loadExercise();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bitmaps that the question page and the smartpen controller placed in the
        // shared pool.
        bitmapPool.clear();
    }

    /**
     * 确保在接收到有效的参数的情况下才显示页面
     */
    protected boolean hasLaunchParams() {
        // These checks accept the same combinations that createExerciseSource turns into fetches.
        // For example, sheetId 5 with sheetType 0 is rejected, because sheet-based fetches need
        // both values positive.
        if (exerciseId > 0) {
            return true;
        }
        if (createForm != null) {
            return true;
        }
        if (paperId > 0) {
            return true;
        }
        if (sheetId > 0 && sheetType > 0) {
            return true;
        }
        if (keypointId > 0 && sheetType > 0) {
            return true;
        }
        if (searchPaperId > 0 || searchQuestionId > 0) {
            return true;
        }
        return false;
    }

    /**
     * The factory passes tiCourse into the ViewModel. The observer runs onExerciseLoaded for every
     * value set or posted, including the exercise refetched after a lock conflict.
     */
    protected void initViewModel() {
        SmartpenWritingViewModel.SmartpenWritingViewModelFactory factory =
                new SmartpenWritingViewModel.SmartpenWritingViewModelFactory(tiCourse);
        exerciseViewModel = ViewModelProviders.of(this, factory).get(SmartpenWritingViewModel.class);
        exerciseViewModel.getExerciseLiveData().observe(this, this::onExerciseLoaded);
    }

    private void onExerciseLoaded(Exercise exercise) {
        onExerciseUpdated(exercise);
    }

    /**
     * The loading dialog stays up until the chain ends: it closes in onError, or in onNext unless
     * the smartpen helper takes over the exercise.
     */
    protected void loadExercise() {
        lifecycleDelegate.showDialog(LoadingDataDialog.class);

        // The flatMap chain only carries the solution to onNext, so the exercise fetched in the
        // first step is parked here by chainSolution and read back in onNext.
        AtomicReference<Exercise> exerciseHequest = new AtomicReference<>();
        // Order: exercise, then smartpen pages (only when the sheet supports a smartpen), then the
        // solution. Network work runs on the IO scheduler and the observer runs on the main
        // thread.
        createExerciseSource()
                .flatMap(this::loadSmartpenInfo)
                .flatMap(exercise -> chainSolution(exerciseHequest, exercise))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object result) {
                        // The result is a PaperSolution from either the smartpen helper or
                        // createSolutionSource.
                        PaperSolution solution = (PaperSolution) result;
                        super.onNext(solution);
                        // When the helper recognises the solution, it opens the exercise itself
                        // and nothing below runs; the loading dialog is not dismissed here.
                        if (smartpenHelper.isSolution(solution)) {
                            smartpenHelper.openExercise(getSelf(), exerciseId);
                        }
                        else {
                            lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                            // This flattened list is the one that currentIndex, answers, scratches
                            // and the timer index into, so positions everywhere refer to
                            // sub-questions.
                            questions = SubQuestionFlattener.flattenSubQuestions(solution.getQuestions());
                            Exercise exercise = exerciseHequest.get();
                            // For courses other than "shenlun", the answer map is rebuilt so that
                            // each key is the answer's own question id, which getUserAnswer2 looks
                            // up. For example, an entry under key 7 holding an answer for question
                            // 42 ends up under key 42; entries with null values are dropped.
                            if (!TextUtils.equals(tiCourse, "shenlun") && !CollectionUtils.isEmpty(exercise.getUserAnswers())) {
                                HashMap<Long, UserAnswer> userAnswerHashMap = new HashMap<>();
                                for (Long qId : exercise.getUserAnswers().keySet()) {
                                    UserAnswer userAnswer = exercise.getUserAnswers().get(qId);
                                    if (userAnswer != null) {
                                        userAnswerHashMap.put((long) userAnswer.getQuestionId(), userAnswer);
                                    }
                                }
                                exercise.setUserAnswers(userAnswerHashMap);
                            }

                            // Setting the exercise runs the observer, and so onExerciseUpdated,
                            // once questions is already set. The solution is stored next, and the
                            // page setup in onExerciseReady follows.
                            exerciseViewModel.getExerciseLiveData().setValue(exercise);
                            exerciseViewModel.getSolutionLiveData().setValue(solution);
                            onExerciseReady(exercise, solution);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
                        UiHelper.toast(getString(R.string.tip_load_failed_server_error));
                        finishWithResult(Activity.RESULT_OK, 0);
                    }
                });
    }

    protected SmartpenWritingViewModel exerciseViewModel;
    protected List<ShenlunQuestion> questions;

    /**
     * For smartpen sheets, the page list fetched from the server is stored in the ViewModel before
     * the exercise moves on. Other exercises pass straight through without a request.
     */
    private ObservableSource<Exercise> loadSmartpenInfo(Exercise exercise) throws Exception {
        if (exercise.sheet != null && exercise.sheet.features != null && exercise.sheet.features.isSupportSmartPen()) {
            final Api api = Api.create(tiCourse);
            return api.exerciseSmartpenInfo(tiCourse, exercise.sheet.id).map(listBaseRsp ->
                    applySmartpenPages(exercise, listBaseRsp));
        }

        return Observable.just(exercise);
    }

    private Exercise applySmartpenPages(Exercise exercise, BaseRsp listBaseRsp) throws Exception {
        exerciseViewModel.pages = (List) listBaseRsp.getData();
        return exercise;
    }

    /**
     * Stores the exercise for onNext. It then lets the smartpen helper supply the solution when
     * the helper needs one for this exercise, and otherwise builds the request from the sheet
     * type.
     */
    private ObservableSource chainSolution(AtomicReference<Exercise> exerciseHequest, Exercise exercise) throws Exception {
        exerciseHequest.set(exercise);
        if (smartpenHelper.needsPaperSolution(exercise)) {
            return smartpenHelper.getSolution();
        }
        else {
            return createSolutionSource(exercise);
        }
    }

    /**
     * A status of 1 means the exercise was already handed in: a dialog that cannot be cancelled
     * sends the user to the report and closes this screen, and none of the setup below runs.
     */
    protected void onExerciseReady(Exercise exercise, PaperSolution solution) {
        if (exercise.getStatus() == 1) {
                new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message("练习已经交卷")
                    .cancelable(false)
                    .negativeText(null)
                    .positiveText("确定")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            openReport();
                            finish();
                        }
                    })
                    .build().show();
            return;
        }

        showSolution(solution);

        // Segment sheets that have a name show it as the title on both the question page and the
        // material page.
        if (ExerciseTypeUtils.isSegment(getSheetType()) && !StringUtils.isEmpty((CharSequence) exercise.getSheet().getName())) {
            essayQuestionPage.showTitle(exercise.getSheet().getName());
            essayMaterialPage.showTitle(exercise.getSheet().getName());
        }

        if (isDownloadEnabled()) {
            downloadView.setVisibility(View.VISIBLE);
        } else {
            downloadView.setVisibility(View.GONE);
        }

        onBeforeShow();

        // The smartpen controller and its pen binder are created only for sheets whose features
        // support a smartpen; smartpenController stays null otherwise, which is why later code
        // checks it for null.
        if (isSmartpenSupported()) {
            essayQuestionPage.setSmartpenPageList(exerciseViewModel.pages);
            essayQuestionPage.setBitmapPool(bitmapPool);
            smartpenController = new SmartpenPanelController(this, smartpenEditContainer, smartpenStateContainer, tiCourse, exerciseId, exerciseViewModel.pages, bitmapPool, this::onSubmitClicked);
            // The binder is not kept in a field. Pen input it detects calls requestSmartpenSwitch,
            // which may offer to switch to smartpen mode.
            new SmartpenPanelController.SmartpenPointBinder(this, exerciseViewModel.pages, this::requestSmartpenSwitch);
        }

        ExerciseDataInitializer.initExercise(this, exercise, questions);
        boolean smartpenAnswered = false;
        // The starting input mode comes from the launch flag, or else from whether the first
        // question's saved answer was written with the pen.
        if (smartpenEditMode) {
            editMode = EditMode.SMARTPEN;
            smartpenAnswered = true;
        } else {
            UserAnswer userAnswer = getUserAnswer2(0);
            if (userAnswer != null && userAnswer.getAnswer() != null && userAnswer.getAnswer() instanceof WritingAnswer) {
                smartpenAnswered = ((WritingAnswer) userAnswer.getAnswer()).isSmartpenAnswer();
            }
        }

        // The first screen is chosen in this order: the editor when the answer is pen-written, the
        // questions when the paper has no materials, and otherwise the materials. For example, a
        // paper with materials and an empty answer opens on the materials.
        if (smartpenAnswered) {
            showEditMode();
        } else if (CollectionUtils2.isEmpty(solution.getMaterials())) {
            showQuestionMode();
        } else {
            showMaterialMode();
        }
    }

    /**
     * Passed to the smartpen controller as its submit action. The current answer is saved first so
     * that the submission includes the latest text.
     */
    private void onSubmitClicked(View view) {
        saveAnswerAt(currentIndex);
        submit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void requestSmartpenSwitch(final Long questionId) {
        requestSmartpenMode(questionId);
    }

    /**
     * Runs for every exercise value in the LiveData. The editor text is reloaded only while the
     * editor is hidden, so a refresh does not overwrite text the user is typing.
     */
    protected void onExerciseUpdated(Exercise exercise) {
        startTimer();
        refreshQuestions();
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            refreshAnswer();
        }
    }

    /**
     * Picks the first matching launch parameter, in the same order as hasLaunchParams. For
     * example, exerciseId 10 with paperId 3 fetches by exercise id. It returns null when nothing
     * matches, which onCreate prevents by finishing early.
     */
    protected Observable<Exercise> createExerciseSource() {
        if (exerciseId > 0) {
            return ApiHelper.fromSupplier(this::fetchByExerciseId);
        }

        if (createForm != null) {
            return ApiHelper.fromSupplier(this::fetchByCreateForm);
        }

        if (paperId > 0) {
            return ApiHelper.fromSupplier(this::fetchByPaperId);
        }

        if (sheetId > 0 && sheetType > 0) {
            return ApiHelper.fromSupplier(this::fetchBySheetId);
        }

        if (keypointId > 0 && sheetType > 0) {
            return ApiHelper.fromSupplier(this::fetchByKeypointId);
        }

        if (searchPaperId > 0) {
            return ApiHelper.fromSupplier(this::fetchBySearchPaperId);
        }

        if (searchQuestionId > 0) {
            return ApiHelper.fromSupplier(this::fetchBySearchQuestionId);
        }

        return null;
    }

    private Exercise fetchByExerciseId() throws Exception {
        return EssayExerciseApi.fetchExercise(tiCourse, exerciseId);
    }

    private Exercise fetchByCreateForm() throws Exception {
        return EssayExerciseApi.fetchExerciseByParams(tiCourse, createForm);
    }

    private Exercise fetchByPaperId() throws Exception {
        return EssayExerciseApi.fetchExerciseByPaper(tiCourse, paperId);
    }

    private Exercise fetchBySheetId() throws Exception {
        return EssayExerciseApi.fetchExerciseBySheet(tiCourse, sheetId, sheetType);
    }

    private Exercise fetchByKeypointId() throws Exception {
        return EssayExerciseApi.fetchExerciseByKeypoint(tiCourse, keypointId, sheetType);
    }

    private Exercise fetchBySearchPaperId() throws Exception {
        return EssayExerciseApi.fetchExerciseByPaperId(searchPaperId);
    }

    private Exercise fetchBySearchQuestionId() throws Exception {
        return EssayExerciseApi.fetchExerciseByQuestionId(searchQuestionId);
    }

    /**
     * Chooses the solution request by sheet type: the whole paper by paper id, a single question,
     * or a group of questions for segments. The result stays null when the sheet is missing or its
     * ids are empty.
     */
    protected Observable<PaperSolution> createSolutionSource(Exercise exercise) {
        Observable<PaperSolution> solutionSource = null;
        if (exercise != null && exercise.getSheet() != null) {
            Sheet sheet = exercise.getSheet();
            if (ExerciseTypeUtils.isPaper(sheet.getType()) && sheet.getPaperId() > 0) {
                solutionSource = ApiHelper.fromSupplier(() -> fetchPaperSolution(sheet));
            }
            else if (ExerciseTypeUtils.isSingleQuestion(sheet.getType()) && !ArrayUtils2.isEmpty(sheet.getQuestionIds())) {
                solutionSource = ApiHelper.fromSupplier(() -> fetchSolutionByQuestion(sheet));
            }
            else if (ExerciseTypeUtils.isSegment(sheet.getType()) && !ArrayUtils2.isEmpty(sheet.getQuestionIds())) {
                solutionSource = ApiHelper.fromSupplier(() -> fetchSolutionByQuestions(sheet));
            }
        }

        return solutionSource;
    }

    private PaperSolution fetchPaperSolution(Sheet sheet) throws Exception {
        return EssayExerciseApi.fetchPaperSolution(tiCourse, sheet.getPaperId());
    }

    /**
     * A single-question sheet fetches its solution using only the first id in its question list.
     */
    private PaperSolution fetchSolutionByQuestion(Sheet sheet) throws Exception {
        return EssayExerciseApi.fetchPaperSolutionById(tiCourse, sheet.getQuestionIds()[0]);
    }

    private PaperSolution fetchSolutionByQuestions(Sheet sheet) throws Exception {
        return EssayExerciseApi.fetchPaperSolutions(tiCourse, sheet.getQuestionIds());
    }

    /**
     * Flattens the questions again for the question page. This list is separate from the questions
     * field, but it is built the same way from the same solution.
     */
    protected void showSolution(PaperSolution solution) {
        showMaterials(solution);
        showQuestions(SubQuestionFlattener.flattenSubQuestions(solution.getQuestions()));
    }

    /**
     * With no materials, the material page and its tab are hidden, and onExerciseReady opens on
     * the questions instead.
     */
    protected void showMaterials(PaperSolution solution) {
        essayMaterialPage.setSolution(solution);
        if (CollectionUtils2.isEmpty(solution.getMaterials())) {
            essayMaterialPage.setVisibility(View.GONE);
            materialView.setVisibility(View.GONE);
        }
    }

    protected void showQuestions(List<ShenlunQuestion> questions) {
        essayQuestionPage.setQuestions(questions);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored before calling super so that the flag is part of the saved state.
        outState.putBoolean(guideStateKey, guideShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guideShown = savedInstanceState.getBoolean(guideStateKey);
    }


    protected void logExerciseType() {
        EventTracker.logEvent(10020505L, "类型", getStatisticsType());
    }


    /**
     * The log entry sits inside a try because the exercise or the question list may not be loaded
     * yet, and any exception is dropped. The answer is then saved unless it was already submitted,
     * so leaving the screen keeps unsaved text.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            Map<String, String> params = new HashMap<>();
            params.put("exerciseId", String.valueOf(exerciseViewModel.getExerciseLiveData().getValue().getId()));
            params.put("questionId", String.valueOf(questions.get(currentIndex).getId()));
            params.put("isSubmitted", String.valueOf(submitted));
            RemoteLogger.getInstance().log("shenlun", params, "onPause");
        } catch (Exception e) {
        }

        if (!submitted) {
            saveAnswerAt(currentIndex);
        }
        essayAnswerEditPage.hideCameraTips();
    }

    /**
     * The result carries the exercise, paper, question and sheet ids plus the submitted flag only
     * when an exercise was loaded. realResultCode is -1 after a submission and 0 on other exits.
     * Calling super.finish closes the screen directly.
     */
    public void finishWithResult(int resultCode, int realCode) {
        Intent data = new Intent();
        BaseWritingViewModel viewModel = getSession();
        if (viewModel != null && viewModel.getExerciseLiveData().getValue() != null) {
            data.putExtra("exercise_id", viewModel.getExerciseLiveData().getValue().getId());
            data.putExtra("paper_id", paperId);
            data.putExtra("question_id", questionId);
            data.putExtra("sheet_id", sheetId);
            data.putExtra("exercise_submitted", submitted);
        }
        data.putExtra("realResultCode", realCode);
        setResult(resultCode, data);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The smartpen helper gets the first chance to handle the result. Request code 1 is the
        // OCR route started by openCamera, and recognised text is inserted into the editor.
        if (smartpenHelper.onActivityResult(this, requestCode, resultCode)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("recognition_result");
            if (!CollectionUtils2.isEmpty(result)) {
                essayAnswerEditPage.insertText(result);
                essayAnswerEditPage.startCameraTipsCountdown();
            }
            EventTracker.logEvent(10020513L, "类型", getStatisticsType());
        }
    }

    protected BaseWritingViewModel getSession() {
        return exerciseViewModel;
    }

    private void onBackClicked(View view) {
        showExitConfirmDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Wires the toolbar, the page slide listeners, the editor delegate, the tabs, voice input and
     * the keyboard watcher; it is called once from onCreate before any data loads.
     */
    protected void bindListeners() {
        backView.setOnClickListener(this::onBackClicked);
        scratchView.setOnClickListener(this::onScratchClicked);
        downloadView.setOnClickListener(this::onDownloadClicked);
        moreView.setOnClickListener(this::onMoreClicked);
        essayQuestionPage.setQuestionSlideListener(this::onQuestionSlid);
        essayMaterialPage.setMaterialSlideListener(this::onMaterialSlid);
        essayAnswerEditPage.setDelegate(new EssayExerciseAnswerEditPage.AnswerEditDelegate() {
            @Override
            public void onSaveDraft() {
                // Logging is wrapped in a try so that missing exercise or question data cannot
                // stop the save.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("exerciseId", String.valueOf(exerciseViewModel.getExerciseLiveData().getValue().getId()));
                    params.put("questionId", String.valueOf(questions.get(currentIndex).getId()));
                    RemoteLogger.getInstance().log("shenlun", params, "onSaveAnswerClick");
                } catch (Exception e) {
                }
                // Passing true asks the save to show its progress dialog and a toast, unlike the
                // silent saves made on navigation.
                saveAnswer(currentIndex, true);
                showQuestionMode();
                EventTracker.logEvent(10020510L, "类型", getStatisticsType());
            }

            @Override
            public void onContentChanged(boolean empty) {
                updateKeyboardHint(empty);
            }
        });
        materialView.setOnClickListener(this::onMaterialClicked);
        questionView.setOnClickListener(this::onQuestionClicked);
        initVoice();
        listenKeyboardVisibility();
    }

    private void onScratchClicked(View view) {
        openScratch();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDownloadClicked(View view) {
        openPdf();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMoreClicked(View view) {
        openFontSizeSettings();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The old question's text must be saved before currentIndex moves, because saveAnswer reads
     * the editor, and refreshAnswer then replaces the editor's content with the new question's
     * answer.
     */
    private void onQuestionSlid(int oldIndex, int newIndex) {
        saveAnswerAt(oldIndex);
        currentIndex = newIndex;
        refreshAnswer();
        restoreTimer(currentIndex);
        scrollMaterialTo(currentIndex);
    }

    private void onMaterialSlid(int newIndex) {
        scrollQuestionTo(newIndex);
    }

    /**
     * Saves the editor text before switching tabs so that text typed on the edit page is not lost.
     */
    private void onMaterialClicked(View view) {
        saveAnswerAt(currentIndex);
        showMaterialMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onQuestionClicked(View view) {
        saveAnswerAt(currentIndex);
        showQuestionMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps the material page in step with the question page, but only for segment sheets that
     * have a name; other sheets leave the materials where they are.
     */
    private void scrollMaterialTo(int position) {
        if (exerciseViewModel == null || exerciseViewModel.getExerciseLiveData() == null) {
            return;
        }
        Sheet sheet = exerciseViewModel.getExerciseLiveData().getValue().getSheet();
        if (sheet == null || !ExerciseTypeUtils.isSegment(sheet.getType())) {
            return;
        }
        if (StringUtils.isEmpty((CharSequence) sheet.getName())) {
            return;
        }
        essayMaterialPage.setCurrentMaterial(position);
    }

    /**
     * The opposite direction: sliding materials selects the matching question, under the same
     * segment-and-name condition.
     */
    private void scrollQuestionTo(int position) {
        if (exerciseViewModel == null || exerciseViewModel.getExerciseLiveData() == null) {
            return;
        }
        Sheet sheet = exerciseViewModel.getExerciseLiveData().getValue().getSheet();
        if (sheet == null || !ExerciseTypeUtils.isSegment(sheet.getType())) {
            return;
        }
        if (StringUtils.isEmpty((CharSequence) sheet.getName())) {
            return;
        }
        essayQuestionPage.selectQuestion(position);
    }

    /**
     * Recognised speech goes straight into the editor. The voice view switches between idle and
     * recording states from the callbacks, and the sound level drives its meter.
     */
    protected void initVoice() {
        voiceRecognizer = new SpeechRecognitionHelper();
        voiceRecognizer.initialize(getSelf(), new SpeechRecognitionHelper.SpeechCallback() {
            @Override
            public void onSpeechStart() {

            }

            @Override
            public void onResult2(String result) {
                essayAnswerEditPage.insertText(result);
                EventTracker.logEvent(10020514L, "类型", getStatisticsType());
            }

            @Override
            public void onError2(SpeechError e) {

            }

            @Override
            public void onSpeechEnd() {

            }

            @Override
            public void onStopped() {
                essayVoiceView.showIdleState();
            }

            @Override
            public void onVolumeChanged2(int v) {
                essayVoiceView.setSoundLevel(v);
            }
        });

        essayVoiceView.setVoiceListener(new EssayVoiceView.VoiceListener() {
            @Override
            public void onRecordingStart() {
                // Request code 2 matches the branch in onRequestPermissionsResult, which starts
                // listening once the microphone permission is granted.
                if (ContextCompat.checkSelfPermission(getSelf(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else {
                    voiceRecognizer.startListening();
                    essayVoiceView.showRecordingState();
                }
            }

            @Override
            public void onRecordingStop() {
                voiceRecognizer.stopListening();
            }
        });
    }

    /**
     * Mock exams count as full papers whatever their sheet type, which affects the analytics label
     * in openReport.
     */
    protected boolean isPaperSheet() {
        if (isMockExam()) {
            return true;
        }
        return ExerciseTypeUtils.isPaper(getSheetType());
    }

    /**
     * The report route depends on the sheet: type 25 and mock exams each have a fixed route,
     * prime-manual sheets use the course's prime_manual path, and all others use
     * "/<tiCourse>/report". For example, tiCourse "shenlun" with an ordinary sheet opens
     * "/shenlun/report".
     */
    protected void openReport() {
        String url = String.format("/%s/report", tiCourse);
        Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
        Sheet sheet = exercise.getSheet();
        if (sheet != null && sheet.getType() == 25) {
            url = "/shenlun/report/minimkds";
        } else if (isMockExam()) {
            url = "/shenlun/report/mkds";
        } else if (sheet != null && ExerciseTypeUtils.isPrimeManual(sheet.getType())) {
            url = String.format("/%s/prime_manual/report", tiCourse);
        }

        RouteRequest.RouteRequestBuilder builder = new RouteRequest.RouteRequestBuilder()
                .setUrl(url)
                .putParam("tiCourse", tiCourse)
                .putParam("exerciseId", exercise.getId());

        // Only a type 3 sheet opened from "home.keypoint" passes its sheet type, keypoint id and
        // origin on to the report.
        if (3 == sheet.getType() && "home.keypoint".equals(from)) {
            builder.putParam("sheetType", sheet.getType()).putParam("keypointId", keypointId).putParam("from", from);
        }

        Router.getInstance().open(getSelf(), builder.build());
        EventTracker.logEvent(10020515L, "类型", isPaperSheet() ? "套题" : "单题", "路径", "答题提交");
    }

    @OnClick(R.id.keyboard_view)
    protected void onKeyboardClicked() {
        // Opens the editor, in whichever input mode showEditMode chooses for the current answer.
        showEditMode();
        EventTracker.logEvent(10020509L, "类型", getStatisticsType());
    }

    @OnClick(R.id.camera_view)
    protected void onCameraClicked() {
        if (ContextCompat.checkSelfPermission(getSelf(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is shared with the permission handler, which opens the camera once
            // access is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            openCamera();
        }
    }

    @OnClick(R.id.voice_view)
    protected void onVoiceClicked() {
        // Opens the editor first if it is hidden, so that recognised speech has a target.
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            showEditMode();
        }
        KeyboardUtils.hideSoftInput(getSelf());
        // Showing the voice panel is delayed briefly after hiding the keyboard, because
        // checkKeyboardVisible hides the voice panel while the keyboard still takes more than
        // 100dp of the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showVoiceInput();
            }
        }, 100);
        EventTracker.logEvent(10020512L, "类型", getStatisticsType());
    }

    @OnClick(R.id.submit_view)
    protected void submit() {
        // Guests are sent to log in and nothing is submitted.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.toLogin(getSelf(), false);
            return;
        }

        try {
            Map<String, String> params = new HashMap<>();
            params.put("exerciseId", String.valueOf(exerciseViewModel.getExerciseLiveData().getValue().getId()));
            RemoteLogger.getInstance().log("shenlun", params, "onSubmitClick");
        } catch (Exception e) {
        }

        Exercise exercise = getSession().getExerciseLiveData().getValue();
        if (exercise == null) {
            return;
        }

        // num counts answers with saved content. unDoNum counts those that are either pen-written
        // or text that is not only whitespace. For example, answers A (pen), B ("  "), C ("text")
        // and D (no answer) give num 3 and unDoNum 2; an empty-string answer is skipped and counts
        // toward neither.
        boolean isBigPaperOrAccessory = false;
        int num = 0;
        int unDoNum = 0;
        for (Map.Entry<Long, UserAnswer> uaEntry : exercise.getUserAnswers().entrySet()) {
            UserAnswer userAnswer = uaEntry.getValue();
            if (userAnswer.getAnswer() == null) {
                continue;
            }
            if (userAnswer.getAnswer() instanceof WritingAnswer && ((WritingAnswer) (userAnswer.getAnswer())).isSmartpenAnswer()) {
                unDoNum++;
            } else if (!StringUtils.isEmpty((CharSequence) ((WritingAnswer) (userAnswer.getAnswer())).getAnswer())) {
                if (!StringUtils.isTrimEmpty(((WritingAnswer) (userAnswer.getAnswer())).getAnswer())) {
                    unDoNum++;
                }
            } else {
                continue;
            }
            num++;
        }
        // Manual-review and prime-manual sheets are graded by a teacher, so every question needs a
        // real answer: unDoNum below the question count blocks submission with an explanation.
        if (exercise.getSheet() != null && (ExerciseTypeUtils.isManualReview(exercise.getSheet().type) || ExerciseTypeUtils.isPrimeManual(exercise.getSheet().type))) {
            isBigPaperOrAccessory = true;
        }
        if (isBigPaperOrAccessory && unDoNum < questions.size()) {
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message("你有未作答的题目，老师无法为你批改。请检查并作答后重新提交。")
                    .positiveText("我知道了")
                    .negativeText(null).build().show();
            return;
        }

        // Fewer answered entries than flattened questions triggers the "unfinished, submit
        // anyway?" dialog; otherwise membership is checked first.
        boolean notDone = num < questions.size();
        if (notDone) {
            confirmIncompleteSubmit();
        } else {
            getDialogManager().show(this, "");
            // Non-members who still have free segment-correction uses, on a type 3 sheet, are told
            // that submitting uses one of them. Everyone else gets the standard confirmation.
            MemberRepository.getInstance().getEssayMemberWithCount().subscribe(new ApiObserverNew<EssayMemberWithCount>(this) {
                @Override
                public void onData(EssayMemberWithCount memberWithCount) {
                    getDialogManager().dismiss();
                    boolean isMember = memberWithCount.isMember;
                    UniUser uniUser = memberWithCount.uniUser;
                    if (!isMember
                            && uniUser.getPdpgCorrectCount() > 0
                            && getSheetType() == 3) {
                        String message = "你的免费片段批改次数为" + uniUser.getPdpgCorrectCount() + "，提交将消耗1次次数";
                        new AlertDialog.Builder(getSelf())
                                .message(message)
                                .negativeText("取消")
                                .positiveText("确认提交")
                                .dialogManager(getDialogManager())
                                .listener(new AlertDialog.ButtonListener() {
                                    @Override
                                    public void onPositive() {
                                        doSubmit();
                                    }
                                })
                                .build().show();
                    } else {
                        confirmSubmit();
                    }
                }

                @Override
                public void handleError(Throwable e) {
                    super.handleError(e);
                    getDialogManager().dismiss();
                }
            });
        }
        // Logged as soon as the checks finish, whatever the user then chooses in the dialogs.
        EventTracker.logEvent(10020502L, "类型", getStatisticsType(), "状态", notDone ? "未完成" : "已完成");
    }

    /**
     * Shows the submitting dialog and submits through the ViewModel. On success it clears the
     * scratch pads, marks the exercise submitted, opens the report and closes the screen with
     * realResultCode -1. onSubmitComplete closes the dialog.
     */
    public void doSubmit() {
        lifecycleDelegate.showDialog(SubmittingDialog.class);
        getSession().submit(new BaseWritingViewModel.SubmitCallback() {
            @Override
            public void onSubmitSuccess() {
                UiHelper.toast("交卷成功");

                clearScratches();
                submitted = true;
                openReport();
                finishWithResult(Activity.RESULT_OK, -1);
                if (ExerciseTypeUtils.isPaper(getSheetType())) {
                    EventTracker.logEvent(10020518L, "类型", "套题");
                } else if (ExerciseTypeUtils.isSingleQuestion(getSheetType())) {
                    EventTracker.logEvent(10020518L, "类型", "单题");
                } else if (ExerciseTypeUtils.isSegment(getSheetType())) {
                    EventTracker.logEvent(10022002L);
                }
            }

            @Override
            public void onSubmitFailure(int error) {
                onSubmitFailed(error);
            }

            @Override
            public void onSubmitComplete() {
                lifecycleDelegate.dismissDialog(SubmittingDialog.class);
            }
        });
        // These analytics run right after the request starts, not after it succeeds.
        EventTracker.logEvent(10020503L, "类型", getStatisticsType());
        if (getSession() != null && getSession().getExerciseLiveData() != null) {
            QuestionAnalytics.reportFinishExerciseWithAnswers(getSession().getExerciseLiveData().getValue());
        }
    }

    /**
     * Maps server error codes to dialogs: 402 offers to buy corrections, 409 says the paper was
     * graded on another device, 423 starts the lock-conflict flow, and any other code shows a
     * failure toast. The lock flow's HTTP errors come here as well.
     */
    private void onSubmitFailed(int error) {
        switch (error) {
            case 402:
                showNoCorrectionDialog();
                break;
            case 409:
                showSubmittedElsewhere();
                break;
            case 423:
                requestExerciseLock();
                break;
            default:
                UiHelper.toast("交卷失败");
                break;
        }
    }

    /**
     * 监听键盘弹出与消失
     */
    public void listenKeyboardVisibility() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardVisible(contentView));
    }

    private void checkKeyboardVisible(View contentView) {
        // Measures how much of the root view the visible window frame leaves uncovered. For
        // example, a root height of 2000px with a visible bottom at 1200px leaves 800px, which is
        // more than 100dp on common screens, so the keyboard is taken as open.
        int heightDiff = contentView.getRootView().getHeight();
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        if (heightDiff - rect.bottom > SizeUtils.dp2px(100.0F)) {
            // The voice panel and the soft keyboard never show together: an open keyboard hides
            // the voice panel.
            hideVoiceInput();
        }
    }

    /**
     * Switches to the materials page. The keyboard hint is updated from the editor's text, voice
     * input, the editor and any smartpen panel are hidden, and the bottom bar is set for the
     * current edit mode.
     */
    protected void showMaterialMode() {
        updateKeyboardHint(StringUtils.isEmpty((CharSequence) essayAnswerEditPage.getAnswer()));
        hideVoiceInput();
        essayMaterialPage.setVisibility(View.VISIBLE);
        essayQuestionPage.setVisibility(View.GONE);
        essayAnswerEditPage.setVisibility(View.GONE);
        if (smartpenController != null) {
            smartpenController.hide();
        }

        materialView.setActivated(true);
        questionView.setActivated(false);
        appBar.setVisibility(View.VISIBLE);
        updatePageLayout(PageMode.MATERIAL, editMode);
        KeyboardUtils.hideSoftInput(essayAnswerEditPage);
    }

    /**
     * Like showMaterialMode, but it also makes the input bar visible before updatePageLayout
     * adjusts it.
     */
    protected void showQuestionMode() {
        updateKeyboardHint(StringUtils.isEmpty((CharSequence) essayAnswerEditPage.getAnswer()));
        hideVoiceInput();
        inputContainer.setVisibility(View.VISIBLE);
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.VISIBLE);
        essayAnswerEditPage.setVisibility(View.GONE);
        if (smartpenController != null) {
            smartpenController.hide();
        }

        materialView.setActivated(false);
        questionView.setActivated(true);
        appBar.setVisibility(View.VISIBLE);
        updatePageLayout(PageMode.QUESTION, editMode);
        KeyboardUtils.hideSoftInput(essayAnswerEditPage);
    }

    /**
     * Hides the material and question pages and the app bar, then opens either the smartpen panel
     * or the text editor.
     */
    protected void showEditMode() {
        updateKeyboardHint(StringUtils.isEmpty((CharSequence) essayAnswerEditPage.getAnswer()));
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.GONE);
        appBar.setVisibility(View.GONE);
        materialView.setActivated(false);
        questionView.setActivated(false);

        boolean isSmartpenAnswer = false;
        if (EditMode.SMARTPEN == editMode) {
            isSmartpenAnswer = true;
        } else if (EditMode.IDLE == editMode) {
            // When no mode is chosen yet, a pen-written saved answer for the current question
            // selects the smartpen panel.
            UserAnswer userAnswer = exerciseViewModel.getExerciseLiveData().getValue().getUserAnswer(getCurrentQuestionId());
            if (userAnswer != null && userAnswer.answer != null && userAnswer.answer instanceof WritingAnswer) {
                isSmartpenAnswer = ((WritingAnswer) userAnswer.answer).isSmartpenAnswer();
            }
        }
        // Smartpen mode needs both sheet support and a pen answer or pen choice; otherwise the
        // mode falls back to TEXT and the text editor gets focus.
        if (isSmartpenSupported() && isSmartpenAnswer) {
            long questionId = getCurrentQuestionId();
            editMode = EditMode.SMARTPEN;
            KeyboardUtils.hideSoftInput(this);
            essayAnswerEditPage.setVisibility(View.GONE);
            // The last argument tells the controller whether the current question has no saved
            // answer yet.
            smartpenController.show(questionId, currentIndex, getUserAnswer2(currentIndex) == null);
        } else {
            editMode = EditMode.TEXT;
            if (smartpenController != null) {
                smartpenController.hide();
            }
            essayAnswerEditPage.setVisibility(View.VISIBLE);
            essayAnswerEditPage.focusEditText();
        }

        updatePageLayout(PageMode.EDIT, editMode);
    }

    /**
     * Non-null while either mode-switch prompt is on screen, so that neither prompt can open twice
     * or over the other; each prompt's onDismiss clears it.
     */
    private BaseDialog switchModeDialog;

    /**
     * Called when pen input is detected. It does nothing once the user has declined, or while a
     * prompt is open. In smartpen mode it switches straight over; otherwise it asks first.
     */
    private void requestSmartpenMode(final long questionId) {
        if (switchModeRefused) {
            return;
        }
        if (switchModeDialog != null) {
            return;
        }

        if (editMode == EditMode.SMARTPEN) {
            enterSmartpenMode(questionId);
            return;
        }

        // The keyboard state is remembered so that declining the prompt can bring the keyboard
        // back.
        final boolean keyboardShown = KeyboardUtils.isSoftInputVisible(this);
        if (keyboardShown) {
            KeyboardUtils.hideSoftInput(this);
        }
        AlertDialog.ButtonListener listener = new AlertDialog.ButtonListener() {
            @Override
            public void onPositive() {
                enterSmartpenMode(questionId);
            }

            @Override
            public void onNegative() {
                switchModeRefused = true;
                if (keyboardShown) {
                    KeyboardUtils.showSoftInput(EssayExerciseActivity.this);
                }
            }

            @Override
            public void onDismiss() {
                switchModeDialog = null;
            }
        };
        switchModeDialog = new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .message("是否要切换到智慧笔答题模式？")
                .listener(listener)
                .cancelable(false)
                .build();
        switchModeDialog.show();
    }

    /**
     * Saves the typed answer before showing the pen panel. When the panel is already visible, only
     * the mode flag changes.
     */
    private void enterSmartpenMode(long questionId) {
        editMode = EditMode.SMARTPEN;
        if (!smartpenController.isShown()) {
            saveAnswerAt(currentIndex);
            showEditMode();
        }
    }

    /**
     * The reverse prompt, offered only while in smartpen mode. Confirming sets TEXT so that
     * showEditMode opens the text editor.
     */
    private void requestTextModeSwitch() {
        if (switchModeDialog != null) {
            return;
        }

        if (editMode != EditMode.SMARTPEN) {
            return;
        }

        AlertDialog.ButtonListener listener = new AlertDialog.ButtonListener() {
            @Override
            public void onPositive() {
                editMode = EditMode.TEXT;
                showEditMode();
            }

            @Override
            public void onDismiss() {
                switchModeDialog = null;
            }
        };
        switchModeDialog = new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .message("是否要切换到键盘输入答题模式？")
                .listener(listener)
                .build();
        switchModeDialog.show();
    }

    /**
     * False until an exercise is loaded, then true only when the sheet's features report smartpen
     * support.
     */
    private boolean isSmartpenSupported() {
        if (exerciseViewModel == null) {
            return false;
        }
        if (exerciseViewModel.getExerciseLiveData().getValue() == null) {
            return false;
        }

        Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
        return exercise.sheet != null && exercise.sheet.features != null && exercise.sheet.features.isSupportSmartPen();
    }

    /**
     * Word limit for the current question, taken from its first accessory. Integer.MAX_VALUE
     * stands for no limit when any level of that data is missing.
     */
    private int getWordCount2() {
        if (CollectionUtils2.isEmpty(questions)) {
            return Integer.MAX_VALUE;
        }
        if (CollectionUtils2.isEmpty(questions.get(currentIndex))) {
            return Integer.MAX_VALUE;
        }
        if (CollectionUtils2.isEmpty(questions.get(currentIndex).getAccessories())) {
            return Integer.MAX_VALUE;
        }
        if (CollectionUtils2.isEmpty(questions.get(currentIndex).getAccessories().get(0))) {
            return Integer.MAX_VALUE;
        }
        return questions.get(currentIndex).getAccessories().get(0).getWordCount();
    }

    private void showVoiceInput() {
        essayVoiceView.setVisibility(View.VISIBLE);
        // The editor is raised while the voice panel is showing and lowered again in
        // hideVoiceInput.
        essayAnswerEditPage.raiseEditArea();
    }

    private void hideVoiceInput() {
        // Returns early when the panel is already gone, so the edit area is not lowered twice.
        if (essayVoiceView.getVisibility() == View.GONE) {
            return;
        }
        essayVoiceView.setVisibility(View.GONE);
        essayAnswerEditPage.lowerEditArea();
    }

    /**
     * Opens the editor, hides the keyboard, and starts the OCR route for the current question with
     * request code 1; onActivityResult inserts the recognised text.
     */
    protected void openCamera() {
        if (essayAnswerEditPage.getVisibility() == View.GONE) {
            showEditMode();
        }
        KeyboardUtils.hideSoftInput(getSelf());
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/ocr/%s", "shenlun", getCurrentQuestionId()))
                .setRequestCode(1)
                .build();
        Router.getInstance().open(getSelf(), request);
        EventTracker.logEvent(10020511L, "类型", getStatisticsType());
    }

    /**
     * A positive questionId launch parameter takes priority over the question shown; 0 is returned
     * when there are no questions.
     */
    private long getCurrentQuestionId() {
        if (questionId > 0) {
            return questionId;
        }
        if (CollectionUtils2.isNotEmpty(questions)) {
            return questions.get(currentIndex).id;
        }
        return 0;
    }

    /**
     * When no mode is chosen yet, a saved pen answer moves the mode to SMARTPEN, and anything else
     * leaves it IDLE. The editor is then loaded with the current question's id, answer text and
     * word limit.
     */
    protected void refreshAnswer() {
        UserAnswer userAnswer = getUserAnswer2(currentIndex);
        if (editMode == EditMode.IDLE) {
            if (userAnswer != null && userAnswer.answer != null) {
                editMode = ((WritingAnswer) userAnswer.answer).isSmartpenAnswer() ? EditMode.SMARTPEN : EditMode.IDLE;
            }
        }

        String answerText = getAnswerText(currentIndex);
        long questionId = 0;
        // Defaults to question id 0 when the list is empty or the index is out of range.
        if (CollectionUtils2.isNotEmpty(questions) && currentIndex < questions.size() && questions.get(currentIndex) != null) {
            questionId = questions.get(currentIndex).getId();
        }
        essayAnswerEditPage.showQuestion(questionId, currentIndex, answerText, getWordCount2());
        updateKeyboardHint(StringUtils.isEmpty((CharSequence) answerText));
        updatePageLayout(getPageMode(), editMode);
    }

    /**
     * Sets the input bar's prompt: "continue answering" in smartpen mode, "enter answer" when
     * empty, and "edit answer" otherwise.
     */
    protected void updateKeyboardHint(boolean empty) {
        if (editMode == EditMode.SMARTPEN) {
            keyboardView.setText("继续答题...");
        } else if (empty) {
            keyboardView.setText("输入答案...");
        } else {
            keyboardView.setText("编辑答案...");
        }
    }

    /**
     * In smartpen mode the edit page shows the switch-back toggle instead of the input bar, and
     * other pages show the bar without camera and voice buttons. Any other mode shows the full
     * input bar.
     */
    private void updatePageLayout(PageMode pageMode, EditMode editMode) {
        if (editMode == EditMode.SMARTPEN) {
            if (pageMode == PageMode.EDIT) {
                editModeSwitchGroup.setVisibility(View.VISIBLE);
                editModeSwitchBg.setOnClickListener(this::onEditModeSwitchClicked);
                inputContainer.setVisibility(View.GONE);
            } else {
                editModeSwitchGroup.setVisibility(View.GONE);
                inputContainer.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
            }
        } else {
            editModeSwitchGroup.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
            cameraView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.VISIBLE);
        }
    }

    private void onEditModeSwitchClicked(View view) {
        requestTextModeSwitch();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The current page is read from view visibility, with the editor as the fallback when neither
     * the material page nor the question page is visible.
     */
    private PageMode getPageMode() {
        if (ViewUtils.isVisible(essayMaterialPage)) {
            return PageMode.MATERIAL;
        }
        if (ViewUtils.isVisible(essayQuestionPage)) {
            return PageMode.QUESTION;
        }
        return PageMode.EDIT;
    }

    /**
     * Rebuilds the cached answer texts, redraws the question page from the current exercise, and
     * resets the timer to the current question's saved time.
     */
    protected void refreshQuestions() {
        answerTexts = collectAnswerTexts();
        essayQuestionPage.showExercise(tiCourse, exerciseViewModel.getExerciseLiveData().getValue());
        restoreTimer(currentIndex);
    }

    /**
     * One entry per flattened question, in the same order, with "" where no answer is saved.
     */
    protected List<String> collectAnswerTexts() {
        List<String> answers = new ArrayList<>();
        if (questions != null) {
            for (int i = 0; i < questions.size(); i++) {
                answers.add(getAnswerText(i));
            }
        }

        return answers;
    }

    /**
     * Answers are looked up by the id of the question at the index. It returns null while the
     * exercise, its answer map or the question list is missing. For example, index 0 holding
     * question 42 returns the answer stored under key 42.
     */
    protected UserAnswer getUserAnswer2(int index) {
        UserAnswer answer;
        if (getSession().getExerciseLiveData().getValue() == null
                || getSession().getExerciseLiveData().getValue().getUserAnswers() == null
                || CollectionUtils.isEmpty((Collection) questions)
                ) {
            return null;
        }

        long questionId = questions.get(index).getId();
        answer = getSession().getExerciseLiveData().getValue().getUserAnswers().get(questionId);

        return answer;
    }

    protected String getAnswerText(int pos) {
        String answerText = "";
        UserAnswer answer = getUserAnswer2(pos);
        // The saved answer is read as a WritingAnswer, as the rest of this class assumes.
        if (answer != null && answer.getAnswer() != null) {
            answerText = ((WritingAnswer) answer.getAnswer()).getAnswer();
        }
        return answerText;
    }

    public void saveAnswerAt(int pos) {
        saveAnswer(pos, false);
    }

    private void saveAnswer(int pos, boolean needSyncTip) {
        // An index past the end of the question list, or a list not loaded yet, saves nothing.
        if (questions == null || questions.size() <= pos) {
            return;
        }

        long questionId = questions.get(pos).getId();
        // Text always comes from the editor, so callers must save before the editor is reloaded
        // with another question.
        String answerText = essayAnswerEditPage.getAnswer();

        // The progress dialog appears only for user-requested saves that the session says need
        // syncing; saveCallback closes it.
        if (needSyncTip &&
                getSession().needsSync(questionId, answerText, elapsedTime)) {
            dialogManager.show(this, "正在保存答案");
        }

        // The save also records the elapsed seconds and whether the answer was pen-written, and
        // reports its result to saveCallback.
        getSession().saveAnswer(currentIndex, questionId, answerText, elapsedTime, (editMode == EditMode.SMARTPEN), saveCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the camera request and code 2 the microphone request; each continues its
        // action when the first result is granted.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                UiHelper.toast(getString(R.string.input_need_camera_permission_tips));
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                voiceRecognizer.startListening();
                essayVoiceView.showRecordingState();
            } else {
                Toast.makeText(this, getString(R.string.input_need_record_audio_permission_tips), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The message promises that answers are kept; onPause saves the current answer as the activity
     * finishes.
     */
    protected void showExitConfirmDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("退出后答案将会保存，确定退出？")
                .negativeText("取消")
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finishWithResult(Activity.RESULT_OK, 0);
                        EventTracker.logEvent(10020506L, "类型", getStatisticsType());
                    }
                })
                .build().show();
    }

    protected void confirmIncompleteSubmit() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("你还有题目未做完，确定交卷吗？")
                .negativeText("取消")
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        doSubmit();
                        // Sheet type 25 gets an extra analytics event on confirmation; the same
                        // rule appears in confirmSubmit.
                        if (getSheetType() == 25) {
                            EventTracker.logEvent(10021205L);
                        }
                    }
                }).build().show();
    }

    protected void confirmSubmit() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("确定提交答案？交卷后将无法修改")
                .negativeText("取消")
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        doSubmit();
                        if (getSheetType() == 25) {
                            EventTracker.logEvent(10021205L);
                        }
                    }
                }).build().show();
    }

    /**
     * Shown on a 402 submit failure. "Buy" opens the member payment page with a source tag built
     * from the sheet type, then closes this screen; "save first" just closes the dialog.
     */
    protected void showNoCorrectionDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("你的批改次数为0次")
                .negativeText("先保存")
                .positiveText("去购买")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        String fbSource;
                        if (ExerciseTypeUtils.isPaper(getSheetType())) {
                            // For example, a paper with paperId 88 gives the tag
                            // "tjpg_jiaojuan_shenlun_88".
                            fbSource = String.format("tjpg_jiaojuan_%s_%s", "shenlun", paperId);
                        } else if (ExerciseTypeUtils.isSegment(getSheetType())) {
                            fbSource = String.format("pdpg_jiaojuan_%s", "shenlun");
                        } else {
                            long questionId = 0;
                            // Single-question sheets tag the first question id, or 0 if any part
                            // of that chain is missing.
                            try {
                                questionId = exerciseViewModel.getExerciseLiveData().getValue().getSheet().getQuestionIds()[0];
                            } catch (NullPointerException ignore) {
                            }

                            fbSource = String.format("dtpg_jiaojuan_%s_%s", "shenlun", questionId);
                        }
                        RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                                .setUrl("/member/pay")
                                .putParam("tiCourse", "shenlun")
                                .putParam("fb_source", fbSource)
                                .build();
                        Router.getInstance().open(getSelf(), routeRequest);
                        finishWithResult(Activity.RESULT_OK, 0);
                        EventTracker.logEvent(10020504L, "类型", getStatisticsType());
                    }
                })
                .build().show();
    }

    /**
     * Shown on a 409 submit failure; confirming opens the report and closes with the submitted
     * result code -1.
     */
    protected void showSubmittedElsewhere() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("该套试卷已在其它设备上完成批改，请在批改历史中查看报告")
                .negativeText(null)
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openReport();
                        finishWithResult(Activity.RESULT_OK, -1);
                    }
                })
                .build().show();
    }

    private void openFontSizeSettings() {
        Bundle args = new Bundle();
        args.putString("statistics_type", getStatisticsType());
        lifecycleDelegate.showDialog(ShenlunAdjustFontSizeFragment.class, args);
    }

    /**
     * Needs a logged-in user and loaded exercise and solution. The file name is the sheet name, or
     * the solution name when that is empty. A positive paperId downloads the paper's PDF;
     * otherwise the exercise's.
     */
    protected void openPdf() {
        if (UserSession.getInstance().isGuest()) {
            AccountManager.toLogin(getSelf(), false);
            return;
        }

        if (exerciseViewModel == null
                || exerciseViewModel.getExerciseLiveData() == null
                || exerciseViewModel.getExerciseLiveData().getValue() == null
                || exerciseViewModel.getSolutionLiveData().getValue() == null) {
            return;
        }

        String name = exerciseViewModel.getExerciseLiveData().getValue().getSheet().getName();
        if (StringUtils.isEmpty((CharSequence) name)) {
            name = exerciseViewModel.getSolutionLiveData().getValue().getName();
        }
        if (paperId > 0) {
            PdfDownloader.download(this, PdfInfo.PaperPdfInfo.createPaperQuestionInfo(tiCourse, paperId, name));
        } else {
            PdfDownloader.download(this, PdfInfo.ExercisePdfInfo.createExerciseQuestionInfo(tiCourse, exerciseViewModel.getExerciseLiveData().getValue().getId(), name));
        }
    }

    /**
     * Removes the scratch pad of every flattened question after a successful submit, using the
     * same keys openScratch creates.
     */
    protected void clearScratches() {
        if (getSession() == null || getSession().getExerciseLiveData() == null || getSession().getExerciseLiveData().getValue() == null) {
            return;
        }

        long exerciseId = getSession().getExerciseLiveData().getValue().getId();
        for (ShenlunQuestion question : questions) {
            ScratchFragment.Store.getInstance().remove(buildScratchKey(exerciseId, question.getId()));
        }
    }

    /**
     * For example, exercise 10 and question 42 give "shenlun_10_42". openScratch and
     * clearScratches must build the key the same way to reach the same pad.
     */
    private static String buildScratchKey(long exerciseId, long questionId) {
        return String.format("shenlun_%s_%s", exerciseId, questionId);
    }

    /**
     * Opens the scratch pad for the current question over the whole content area; onBackPressed
     * closes it first.
     */
    protected void openScratch() {
        long exerciseId = 0;
        if (exerciseViewModel != null && exerciseViewModel.getExerciseLiveData() != null) {
            exerciseId = exerciseViewModel.getExerciseLiveData().getValue().getId();
        }
        long questionId = questions.get(currentIndex).getId();

        ScratchFragment.show(getSupportFragmentManager(), buildScratchKey(exerciseId, questionId), android.R.id.content);
    }

    /**
     * Countdown sheets count down from the remaining time, and other sheets count up. For example,
     * a sheet time of 3600 with 3000 already used runs a 600000 ms countdown; no time left submits
     * at once.
     */
    protected void startTimer() {
        if (timerStarted) {
            return;
        }
        timerStarted = true;
        if (ExerciseTypeUtils.isCountdown(getSheetType())) {
            Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
            if (exercise == null || exercise.getSheet() == null) {
                return;
            }
            int time = exercise.getSheet().getTime() - exercise.getElapsedTime();
            if (time <= 0) {
                doSubmit();
                return;
            }
            TimerManager.TimerListener listener = new TimerManager.TimerListener() {
                @Override
                public void onFinish() {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("exerciseId", String.valueOf(exerciseViewModel.getExerciseLiveData().getValue().getId()));
                        params.put("questionId", String.valueOf(questions.get(currentIndex).getId()));
                        params.put("isSubmitted", String.valueOf(submitted));
                        RemoteLogger.getInstance().log("shenlun", params, "Timer onFinish");
                    } catch (Exception e) {
                    }
                    saveAnswerAt(currentIndex);
                    // Marked submitted before the dialog so that onPause does not save again while
                    // the dialog that cannot be cancelled is waiting.
                    submitted = true;
                    KeyboardUtils.hideSoftInput(getSelf());
                    new AlertDialog.Builder(getSelf())
                            .dialogManager(getDialogManager())
                            .message(getString(R.string.mini_jam_auto_submit_tip))
                            .cancelable(false)
                            .negativeText(null)
                            .positiveText("确定")
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    doSubmit();
                                }
                            })
                            .build().show();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick adds one to the current question's seconds. When fewer than 300
                    // seconds remain, a warning toast is shown once.
                    elapsedTime++;
                    int timeLeft = (int) (millisUntilFinished / 1000);
                    if (!almostEndTipShown && timeLeft < 300) {
                        almostEndTipShown = true;
                        Toast.makeText(getSelf(), getString(R.string.mini_jam_soon_end_tip), Toast.LENGTH_LONG).show();
                    }
                    updateTimer(timeLeft);
                }
            };
            TimerManager.getInstance().startCountdown(getLifecycle(), time * 1000, false, listener);
            TimerManager.getInstance().start();
        } else {
            TimerManager.TimerListener listener = elapsedTime -> onTimerTick(elapsedTime);
            // Count-up mode uses Integer.MAX_VALUE as the duration; each tick goes to onTimerTick.
            TimerManager.getInstance().startCountdown(getLifecycle(), Integer.MAX_VALUE, true, listener);
            TimerManager.getInstance().start();
        }
    }

    /**
     * The tick argument is ignored: the displayed time is this class's own per-question counter,
     * so it restarts from the saved time after each question change.
     */
    private void onTimerTick(long elapsedTime) {
        updateTimer(++this.elapsedTime);
    }

    protected void restoreTimer(int position) {
        UserAnswer userAnswer = getUserAnswer2(position);
        // Reloads the question's stored seconds, or 0 when there is no saved answer, so time keeps
        // counting per question.
        elapsedTime = (userAnswer != null && userAnswer.getAnswer() != null) ? getUserAnswer2(position).getTime() : 0;
        // Countdown sheets keep showing the time remaining, and hidden-timer sheets show nothing,
        // so only the other sheets show the elapsed time here.
        if (!ExerciseTypeUtils.isCountdown(getSheetType()) && !ExerciseTypeUtils.isTimerHidden(getSheetType())) {
            updateTimer(elapsedTime);
        }
    }

    /**
     * Shows the same seconds in the toolbar timer and, when present, in the smartpen panel.
     */
    public void updateTimer(int seconds) {
        timerView.setTime(seconds);
        if (smartpenController != null) {
            smartpenController.setElapsedTime(seconds);
        }
    }

    /**
     * Returns 0 for mock exams and whenever the exercise or its sheet is not loaded, so type
     * checks treat those cases as no known type.
     */
    protected int getSheetType() {
        if (isMockExam()) {
            return 0;
        }
        if (exerciseViewModel == null ||
                exerciseViewModel.getExerciseLiveData() == null ||
                exerciseViewModel.getExerciseLiveData().getValue() == null ||
                exerciseViewModel.getExerciseLiveData().getValue().getSheet() == null) {
            return 0;
        }
        return exerciseViewModel.getExerciseLiveData().getValue().getSheet().getType();
    }

    /**
     * Analytics label from the sheet type, checked in order: mock exam, paper, single question,
     * segment, and otherwise "unknown".
     */
    public String getStatisticsType() {
        if (isMockExam()) {
            return "模考";
        } else if (ExerciseTypeUtils.isPaper(getSheetType())) {
            return "套题";
        } else if (ExerciseTypeUtils.isSingleQuestion(getSheetType())) {
            return "单题";
        } else if (ExerciseTypeUtils.isSegment(getSheetType())) {
            return "片段";
        } else {
            return "unknown";
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.essay_exercise_activity;
    }

    /**
     * Shown when the server reports the exercise locked by another device. "Continue" uploads
     * local answers as JSON, takes the lock, refetches the exercise and posts it, which refreshes
     * the screen through the LiveData observer; "give up" closes the screen.
     */
    private void requestExerciseLock() {
        if (lockDialog != null) {
            return;
        }

        lockDialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "当前有另外一台设备正在答题，如果选择继续答题，则保存当前作答和另一设备的其它作答内容；如果选择放弃作答，则退出当前答题，仅保存另一设备的作答进度",
                "", "继续作答", "放弃作答", false, new AlertDialog.ButtonListener() {
            @Override
            public void onPositive() {
                final MutableLiveData<Exercise> exerciseLiveData = getSession().getExerciseLiveData();
                Exercise exercise = exerciseLiveData.getValue();
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=UTF-8"),
                        JsonUtils3.toJson(exercise.getUserAnswers().values()));

                final Api api = Api.create(tiCourse);
                api.requireExerciseLock(exercise.getId(), requestBody)
                        .flatMap(response -> checkLockAndFetch(api, response))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserverNew<Exercise>() {
                            @Override
                            public void onData(Exercise remoteExercise) {
                                exerciseLiveData.postValue(remoteExercise);
                                lockDialog = null;
                            }

                            @Override
                            public void handleError(Throwable t) {
                                lockDialog = null;
                                // HTTP errors, including the one thrown for a non-200 lock reply,
                                // go through the same status mapping as submit failures.
                                if (t instanceof HttpException) {
                                    onSubmitFailed(((HttpException) t).code());
                                } else {
                                    super.handleError(t);
                                }
                            }
                        });
            }

            // A non-200 reply becomes an HttpException and a false body becomes a content error;
            // only a granted lock goes on to refetch the exercise.
            private ObservableSource checkLockAndFetch(Api api, Response<Boolean> response) throws Exception {
                if (response.code() != 200) {
                    throw new HttpException(response);
                }
                if (!response.body()) {
                    throw new ApiRspContentException(0, "require exercise lock fail");
                }

                return api.exerciseInfo(getSession().getExerciseLiveData().getValue().getId());
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        lockDialog.show();
    }

    /**
     * Which main page is showing; getPageMode derives it from view visibility.
     */
    enum PageMode {
        MATERIAL,
        QUESTION,
        EDIT,
    }

    /**
     * IDLE means the input method is not decided yet. TEXT and SMARTPEN decide between the editor
     * and the pen panel and what the input bar offers.
     */
    enum EditMode {
        IDLE,
        TEXT,
        SMARTPEN,
    }

    /**
     * Subclasses for mock exams return true, which changes the report route, the statistics label
     * and getSheetType.
     */
    protected boolean isMockExam() {
        return false;
    }

    protected void onBeforeShow() {
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    protected boolean isDownloadEnabled() {
        return true;
    }
}
