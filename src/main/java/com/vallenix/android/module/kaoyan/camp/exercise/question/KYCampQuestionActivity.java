/*
 * Runs an exercise-answering screen. It restores or loads an exercise through an
 * ExerciseViewModel, then connects a ViewPager of question pages, an answer card and a count-up or
 * count-down timer to that view model. onCreate either shows an exercise the view model already
 * holds, or observes the load state and lets onExerciseLoaded pick the timer before calling
 * showExercise, which reads that timer. Sync and submit results arrive as ApiResult values: HTTP
 * 409 leads to the submitted-exercise dialog, and 423 leads to the other-device dialog, which can
 * upload the local answers and reload the exercise.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.question;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.exercise.question.AnswerCardFragment;
import com.vallenix.android.gwy.question.exercise.question.view.PagerExerciseView;
import com.vallenix.android.module.kaoyan.camp.exercise.R;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.activity.NormalQuestionActivity;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ApiResult;
import unnamed.AppRuntime;
import unnamed.BaseDialog;
import unnamed.CountDownExerciseTimer;
import unnamed.CountUpExerciseTimer;
import unnamed.EnrollFragmentAdapter;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseTypeUtils;
import unnamed.ExerciseViewModel;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.PagerPageChangeListener;
import unnamed.ParamForm;
import io.reactivex.ObservableSource;
import unnamed.RemoteLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SessionTracker;
import unnamed.TimeFormatter5;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class KYCampQuestionActivity extends NormalQuestionActivity implements ExerciseAnswerSheetHost {
    @BindView(R.id.question_bar)
    ExerciseBar questionBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    EnrollFragmentAdapter pagerAdapter;

    @PathVariable
    long exerciseId;
    @RequestParam
    int forceCountDown;
    @RequestParam
    private boolean supportAnn;
    @PathVariable
    String tiCourse;
    @RequestParam
    ParamForm createForm = defaultParams;
    /**
     * Shared default form with keypointId 0 and type 3, filled by the static block below;
     * createForm keeps it unless the router injects another form.
     */
    public static ParamForm defaultParams = new ParamForm();

    /**
     * Set only in onExerciseLoaded; when onCreate calls showExercise directly because the view
     * model already holds an exercise, it stays false.
     */
    boolean countDown = false;
    /**
     * Non-null while the other-device dialog or its answer upload is pending, so repeated 423
     * errors show one dialog; the upload callbacks reset it to null.
     */
    private BaseDialog multiOccupiedDialog;

    static {
        defaultParams.addParam("keypointId", 0);
        defaultParams.addParam("type", 3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved id overrides the path variable, so an exercise created from createForm (path
        // id 0) is reloaded by the id that onExerciseLoaded assigned.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("key.exercise.id")) {
            exerciseId = savedInstanceState.getLong("key.exercise.id", 0);
        }

        SessionTracker.getInstance().enter(this, "exercise");

        // ViewModelProviders keeps the same instance across activity recreation, so getExercise2
        // may already be non-null here.
        controller = createViewModel(tiCourse, exerciseId, createForm);

        if (controller.getExercise2() != null) {
            showExercise();
        } else {
            dialogManager.showLoading(this, "");
            // The observer is registered before the load is started so the result is delivered to
            // onExerciseLoaded.
            controller.getStateHolder().observe(this, this::onExerciseLoaded);

            // A positive id fetches an existing exercise; 0 or a negative id creates a new one
            // from createForm.
            if (exerciseId > 0) {
                ((ExerciseViewModel) controller).loadExerciseInfo(exerciseId);
            } else {
                ((ExerciseViewModel) controller).loadExercise(createForm);
            }
        }
    }

    /**
     * On failure only the loading dialog is dismissed, and no pages are set up.
     */
    private void onExerciseLoaded(ApiResult status) {
        if (status.isSuccess()) {
            exerciseId = controller.getExercise2().getId();

            // forceCountDown 1 forces count-down, -1 forces count-up, and any other value, such as
            // the default 0, uses the sheet type.
            if (1 == forceCountDown) {
                countDown = true;
            } else if (-1 == forceCountDown) {
                countDown = false;
            } else {
                countDown = ExerciseTypeUtils.isCountDownType(controller.getExercise2().sheet.type);
            }
            // The timer must be set before showExercise, which starts it through
            // controller.getTimer().
            controller.setTimer(countDown
                    ? new CountDownExerciseTimer() : new CountUpExerciseTimer());

            showExercise();
        }

        dialogManager.dismissLoading();
    }

    protected ExerciseViewModel createViewModel(String tiCourse, long exerciseId, ParamForm createForm) {
        ExerciseViewModel.ExerciseViewModelFactory factory = new ExerciseViewModel.ExerciseViewModelFactory(tiCourse, supportAnn);
        return ViewModelProviders.of(this, factory).get(ExerciseViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("key.exercise.id", exerciseId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showExercise() {
        // For a submitted exercise no pager is built: confirming opens the report, and cancelling
        // returns RESULT_OK and finishes.
        if (controller.getExercise2().isSubmitted()) {
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message("试卷已提交，查看报告")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            navigateToReport(tiCourse, exerciseId);
                        }

                        @Override
                        public void onCancel() {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    })
                    .build()
                    .show();

            return;
        }

        pagerAdapter = new EnrollFragmentAdapter(getSupportFragmentManager(), controller);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));

        PagerExerciseView exerciseView = new PagerExerciseView(this, KYCampQuestionActivity::createAnswerCard, false);
        exerciseView.bind(tiCourse, questionBar, viewPager, controller);

        // Sync failures go to handleLoadError and submit progress goes to handleSubmitResult.
        controller.getAnswerSync().getLiveData().observe(this, this::handleLoadError);
        controller.getAnswerStatesLive().observe(this, this::handleSubmitResult);

        IExerciseTimer timer = controller.getTimer();

        // This observer only redraws the bar; in count-down mode a second observer below submits
        // when the time runs out.
        timer.getTickObservable().observe(this, this::updateTimerBar);

        if (countDown) {
            int totalTime = controller.getExercise2().sheet.time;
            // A sheet time of zero or less is logged remotely, but the timer is still started.
            if (countDown && totalTime <= 0) {
                RemoteLogger.getInstance().log(
                        "warning", null, "QuestionActivity countdown totalTime:"
                                + totalTime);
            }

            timer.getTickObservable().observe(this, seconds -> onTimerTick(timer, seconds));
            // Count-down starts at the remaining time, for example sheet time 3600 with 600
            // seconds elapsed gives 3000; count-up starts at the elapsed time.
            timer.startFrom(totalTime - calcElapsedTime(controller));
        } else {
            timer.startFrom(calcElapsedTime(controller));
        }

        // The screen resumes one page after the last answered question: its id is found in the
        // answer sheet, 1 is added, and the result is clamped to the last page. For a 10-item
        // sheet with the last answer at position 9, 10 becomes 9. A negative index opens the first
        // page.
        int startFrom = ExerciseViewModel.getLastAnsweredIndex(controller);

        if (startFrom < 0) {
            viewPager.setCurrentItem(0);
        } else {
            int position = controller.getAnswerSheet().indexOf(controller.getQuestionAt(startFrom).id) + 1;
            if (position >= controller.getAnswerSheet().size()) {
                position = controller.getAnswerSheet().size() - 1;
            }
            viewPager.setCurrentItem(position);
        }

        // Sync starts only after the observers above are attached, so its results reach
        // handleLoadError.
        controller.getAnswerSync().sync();
    }

    private static Fragment createAnswerCard() {
        return AnswerCardFragment.newInstance(false);
    }

    /**
     * Only failures that carry an HttpException are acted on; other failures are ignored here.
     */
    private void handleLoadError(ApiResult status) {
        if (status.isFailure()) {
            Object data = status.getData();
            if (!(data instanceof HttpException)) {
                return;
            }
            HttpException e = (HttpException) data;

            // 409: exercise already submitted, 423: answering on another device
            switch (e.code()) {
                case 409:
                    syncAnswerTime();
                    break;
                case 423:
                    showMultiOccupiedDialog(e);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * State 0 shows the loading dialog, and any other state dismisses it. On success, scratch
     * entries are removed for every question, the submit action is broadcast, the report opens and
     * the activity finishes with RESULT_OK.
     */
    private void handleSubmitResult(ApiResult status) {
        if (status.getState() == 0) {
            dialogManager.showLoading(getSelf(), "");
        } else {
            dialogManager.dismissLoading();
            if (status.isSuccess()) {
                for (long questionId : controller.getQuestionIds()) {
                    String cacheKey = buildCacheKey(exerciseId, questionId);
                    ScratchFragment.Store.getInstance().remove(cacheKey);
                }

                AppRuntime.getInstance().sendAction("question.submit.succ");
                navigateToReport(tiCourse, exerciseId);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (status.getData() instanceof HttpException &&
                    (((HttpException) status.getData()).code() == 423)){
                showMultiOccupiedDialog((Throwable) status.getData());
            } else if (status.getData() instanceof HttpException &&
                    (((HttpException) status.getData()).code() == 409)) {
                syncAnswerTime();
            } else {
                ToastUtils.showShort("提交失败，请检查网络");
            }
        }
    }

    /**
     * For example, exercise 12 and question 34 give "exercise_normal_12_34".
     */
    private static String buildCacheKey(long exerciseId, long questionId) {
        return String.format("exercise_normal_%s_%s", exerciseId, questionId);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        return controller;
    }

    /**
     * Values below zero are clamped to 0, so an expired count-down never shows a negative time.
     */
    private void updateTimerBar(Integer integer) {
        if (integer <= 0) {
            integer = 0;
        }
        questionBar.setTime(TimeFormatter5.format(integer));
    }

    /**
     * At zero or below, the timer is paused and the exercise submitted; an exercise already marked
     * submitted is logged and submitted again.
     */
    private void onTimerTick(IExerciseTimer timer, Integer seconds) {
        if (seconds <= 0) {
            if (controller.getExercise2().isSubmitted()) {
                RemoteLogger.getInstance().log(
                        "warning", null, "QuestionActivity countdown submit repeat");
            }
            timer.pause();
            controller.submit2();
        }
    }

    /**
     * The elapsed time is the larger of the summed per-answer times and the exercise's own elapsed
     * time; for example, answers totalling 120 and an exercise value of 150 give 150.
     */
    private int calcElapsedTime(ExerciseDataSource2 answerSheet) {
        int elapsedTime = Exercise.calculateAnswerTotalTime(answerSheet.getUserAnswers().getAnswers().values());
        return Math.max(elapsedTime, answerSheet.getExercise2().getElapsedTime());
    }

    /**
     * The route is built from the course, so course "abc" opens "/abc/report" with exerciseId as a
     * parameter.
     */
    protected void navigateToReport(String tiCourse, long exerciseId) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/report", tiCourse))
                .putParam("exerciseId", exerciseId)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return controller.getQuestionIds();
    }

    /**
     * The answer-sheet host's count is the pager's current page, in both directions.
     */
    @Override
    public void setCount(int count) {
        viewPager.setCurrentItem(count);
    }

    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    @Override
    public String getPageId() {
        return "practice";
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    /**
     * Confirming passes the error to MultiOccupiedLogic, which is given uploadAnswers as its
     * callback; declining finishes the activity.
     */
    private void showMultiOccupiedDialog(Throwable t) {
        if (multiOccupiedDialog != null) {
            return;
        }
        (multiOccupiedDialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "当前有另外一台设备正在答题，如果选择继续答题，则保存当前作答和另一设备的其它作答内容；" +
                        "如果选择放弃作答，则退出当前答题，仅保存另一设备的作答进度",
                "",
                "继续作答",
                "放弃作答",
                false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        MultiOccupiedLogic.handleOccupiedError(
                                KYCampQuestionActivity.this.getSelf(),
                                t,
                                unused -> uploadAnswers(unused));
                    }

                    // All locally held answers are posted as one JSON array. On HTTP 200,
                    // checkResponse chains a fresh exerciseInfo fetch, and other codes become an
                    // HttpException for handleError.
                    private void uploadAnswers(Void unused) {
                        Map<Long, UserAnswer> answerMap = controller.getAnswerSync().getAnswers();
                        RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=UTF-8"),
                                JsonUtils3.toJson(answerMap.values()));
                        Api api = Api.create(tiCourse);
                        api.updateAnswer(exerciseId, body)
                                .flatMap(response -> checkResponse(api, response))
                                .subscribeOn(IoScheduler.getInstance())
                                .observeOn(MainScheduler.getInstance())
                                .subscribe(new ApiObserverNew<Exercise>() {
                                    @Override
                                    public void onData(Exercise exercise) {
                                        // The server's answers are re-keyed by questionId and
                                        // replace the local map, then the pages are refreshed to
                                        // show them.
                                        Map<Long, UserAnswer> newAnswers = new HashMap<>();
                                        for(UserAnswer answer : exercise.getUserAnswers().values()) {
                                            newAnswers.put(answer.questionId, answer);
                                        }
                                        controller.getUserAnswers().setAnswers(newAnswers);
                                        pagerAdapter.notifyDataSetChanged();
                                        multiOccupiedDialog = null;
                                    }

                                    @Override
                                    public void handleError(Throwable e) {
                                        // Cleared first so that the 423 case below can open a new
                                        // dialog instead of returning early.
                                        multiOccupiedDialog = null;
                                        if (!(e instanceof HttpException)) {
                                            super.handleError(e);
                                            return;
                                        }
                                        switch (((HttpException) e).code()) {
                                            case 409:
                                                syncAnswerTime();
                                                break;
                                            case 423:
                                                showMultiOccupiedDialog(e);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    }

                    // Turns a non-200 update response into an HttpException, so its status code
                    // reaches handleError.
                    private ObservableSource checkResponse(Api api, Response response) throws Exception {
                        if (response.code() == 200) {
                            return api.exerciseInfo(exerciseId);
                        }

                        throw new HttpException(response);
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })).show();
    }

    /**
     * Shows the submitted-exercise dialog: confirming opens the report without finishing, and
     * cancelling finishes the activity.
     */
    protected void syncAnswerTime() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("试卷已提交，查看报告")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        navigateToReport(tiCourse, exerciseId);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * Full-screen window with a transparent, translucent status bar.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTranslucent(getWindow());
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }
}
