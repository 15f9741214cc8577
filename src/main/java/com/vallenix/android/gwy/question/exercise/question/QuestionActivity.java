/*
 * Runs one exercise session: it loads or creates an exercise through ExerciseViewModel, builds a
 * single-question or paged view from the sheet type, and drives answer sync, a count-up or
 * countdown timer and submission. initContent resolves the exercise id from route parameters or
 * saved state, then either calls syncAnswerTime at once or waits on the state holder through
 * onExerciseLoaded. syncAnswerTime observes sync errors and submit states, installs the timer,
 * binds the view and starts answer sync. HTTP codes from sync and submit choose dialogs or toasts
 * for the already-submitted (409), device-occupied (423), purchase (402) and missing-target (412)
 * cases. finish guards quitting and returns the exercise id and create form to the caller.
 */
package com.vallenix.android.gwy.question.exercise.question;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.question.view.PagerExerciseView;
import com.vallenix.android.gwy.question.exercise.question.view.SingleQuestionExerciseView;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.activity.NormalQuestionActivity;
import com.vallenix.android.question.common.logic.IExerciseTimer;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppRuntime;
import unnamed.BaseDialog;
import unnamed.CountDownExerciseTimer;
import unnamed.CountUpExerciseTimer;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseRoutes;
import unnamed.ExerciseTypeUtils;
import unnamed.ExerciseViewBinder;
import unnamed.ExerciseViewModel;
import unnamed.ApiResult;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.MarkInfoUtils;
import io.reactivex.ObservableSource;
import unnamed.PageTracker;
import unnamed.ParamForm;
import unnamed.ProgressListener2;
import unnamed.QuestionAnalytics;
import unnamed.QuestionDialogs;
import unnamed.RemoteLogger;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TimeFormatter5;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class QuestionActivity extends NormalQuestionActivity implements ExerciseAnswerSheetHost {
    /**
     * One form shared by every instance; the static block sets keypointId 0 and type 3 on it, and
     * initContent uses it when neither an exercise id nor a create form arrives.
     */
    public static ParamForm defaultCreateForm = new ParamForm();

    @BindView(R.id.question_bar)
    public ExerciseBar questionBar;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected long exerciseId;
    /**
     * When positive, replaces the answer-derived elapsed time at the start of a countdown; see
     * setupCountDown.
     */
    @RequestParam
    protected int countDownElapsedSeconds;
    /**
     * 1 forces the countdown timer, -1 forces count-up, and any other value lets the sheet type
     * decide.
     */
    @RequestParam
    protected int forceCountDown;

    @RequestParam
    protected ParamForm createForm;
    @RequestParam
    protected boolean supportAnn;
    @RequestParam
    protected String from;
    /**
     * Defaults to true when the route omits it; passed to the countdown timer and checked by the
     * pause button.
     */
    @RequestParam
    boolean enablePause = true;
    /**
     * When set, finish asks before leaving an unsubmitted exercise and submits on confirm instead
     * of closing.
     */
    @RequestParam
    protected boolean forbiddenQuit;
    @RequestParam
    protected boolean downloadEnable;

    boolean countDownEnabled = false;
    protected ExerciseViewBinder exerciseView;
    /**
     * Route id from before any restore or load; zero or below tells finish that this activity
     * created the exercise.
     */
    protected long initialExerciseId;
    /**
     * Non-null while an occupied dialog is open or its answer save is running, so repeated 423
     * errors show only one dialog.
     */
    private BaseDialog occupiedDialog;

    static {
        defaultCreateForm.addParam("keypointId", 0);
        defaultCreateForm.addParam("type", 3);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Captured before the saved-state override, so finish can still tell a created exercise
        // from one opened by id.
        initialExerciseId = exerciseId;
        // After recreation the saved id replaces the route id, so an exercise created here from a
        // form is reloaded rather than created again.
        if (savedInstanceState != null && savedInstanceState.containsKey("key.exercise.id")) {
            // restored from saved state
            exerciseId = savedInstanceState.getLong("key.exercise.id", 0L);
        }
        // With no id and no form there is nothing to load, so the shared default form is used to
        // create an exercise.
        if (exerciseId == 0 && createForm == null) {
            createForm = defaultCreateForm;
        }

        // createViewModel uses only tiCourse and supportAnn; a view model kept across recreation
        // may already hold the exercise, which the next check uses.
        controller = createViewModel(tiCourse, exerciseId, createForm);
        if (controller.getExercise2() != null) {
            // already has Exercise data
            syncAnswerTime();
        } else {
            // no answer data, build view when loaded
            dialogManager.showProgress(this, "");
            // A positive id loads an existing exercise; otherwise createForm asks for a new one,
            // and the observer above handles either result.
            controller.getStateHolder().observe(this, result -> onExerciseLoaded(result));
            if (exerciseId > 0) {
                ((ExerciseViewModel) controller).loadExerciseInfo(exerciseId);
            } else {
                ((ExerciseViewModel) controller).loadExercise(createForm);
            }
        }
    }

    /**
     * On success, takes the id from the loaded exercise, which matters when it was just created
     * from a form, builds the session and tags the page for analytics; the progress dialog is
     * dismissed in both cases.
     */
    private void onExerciseLoaded(ApiResult result) {
        if (result.isSuccess()) {
            exerciseId = controller.getExercise2().getId();
            syncAnswerTime();

            // record analytics
            Map<String, Object> extras = new HashMap<>();
            extras.put("course", tiCourse);
            extras.put("exercise_id", exerciseId);
            PageTracker.addPageExtras(this, extras);
            PageTracker.getInstance().onPageVisible(this);
        }
        dialogManager.dismissProgress();
    }

    /**
     * A null exercise or sheet gives type 0, which goes through isSubjectiveType like any other;
     * subjective types get the one-question view, and others get a pager that creates
     * non-standalone answer cards and honours downloadEnable.
     */
    protected ExerciseViewBinder createExerciseView(Exercise exercise) {
        int exerciseType = 0;
        if (exercise != null && exercise.getSheet() != null) {
            exerciseType = exercise.getSheet().getType();
        }
        if (SingleQuestionExerciseView.isSubjectiveType(exerciseType)) {
            return new SingleQuestionExerciseView(this);
        } else {
            return new PagerExerciseView(this, QuestionActivity::createAnswerCardFragment, downloadEnable);
        }
    }

    private static Fragment createAnswerCardFragment() {
        return AnswerCardFragment.newInstance(false);
    }

    /**
     * @param tiCourse ti Course
     * @param exerciseId exercise id
     * @return instanced view model
     */
    protected ExerciseViewModel createViewModel(String tiCourse, long exerciseId, ParamForm form) {
        // Activity-scoped, so the same ExerciseViewModel comes back after a configuration change;
        // the exerciseId and form parameters are not used here.
        ExerciseViewModel.ExerciseViewModelFactory factory =
                new ExerciseViewModel.ExerciseViewModelFactory(tiCourse, supportAnn);
        return ViewModelProviders.of(this, factory).get(ExerciseViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the current id, which a load may have set, lets initContent reload this exercise
        // after recreation.
        super.onSaveInstanceState(outState);
        // save exercise id
        outState.putLong("key.exercise.id", exerciseId);
    }

    @Override
    public void finish() {
        // 不允许退出的，点击后台或者叉号，自动显示弹框，弹框支持自动提交，或继续答题
        // 如果已经提交了，就可以随时退出
        if (forbiddenQuit && controller != null && controller.getExercise2() != null
                && !controller.getExercise2().isSubmitted()) {
            // The activity stays open while this dialog shows; confirming only calls submit2, and
            // the close comes from onSubmitResult's delayed finishAfterSubmit once the submit
            // succeeds.
            new AlertDialog.Builder(this)
                    .dialogManager(dialogManager)
                    .message("只有一次挑战机会，退出则自动交卷")
                    .positiveText("确认退出")
                    .negativeText("继续做题")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            controller.submit2();
                        }
                    })
                    .build()
                    .show();
            return;
        }

        // set result intent
        if (controller != null) {
            Exercise exercise = controller.getExercise2();
            if (exercise != null) {
                // RESULT_OK when submitted, 202 when this activity created the exercise and it is
                // still unsubmitted, otherwise no result is set; both results carry the id and,
                // when present, the create form as JSON.
                Intent intent = new Intent();
                intent.putExtra("key.exercise.id", exerciseId);
                if (createForm != null) {
                    intent.putExtra("key.exercise.create.form", JsonUtils3.toJson(createForm));
                }
                // check if user just submit the quiz
                if (exercise.isSubmitted()) {
                    setResult(RESULT_OK, intent);
                } else if (initialExerciseId <= 0) {
                    // the exercise was created here
                    setResult(202, intent);
                }
            }
        }

        super.finish();
    }

    /**
     * show exercise and monitor answer errors. also, start syncing answers.
     */
    protected void syncAnswerTime() {
        // setup view
        exerciseView = createExerciseView(controller.getExercise2());

        // already submitted
        if (isSubmitted2()) {
            // A submitted exercise stops here, with no timer, binding or sync start; the dialog
            // leads to the report or closes the activity.
            showSubmittedDialog();
            return;
        }

        // observe sync and submit states
        controller.getAnswerSync().getSyncState().observe(this, result -> onLoadError(result));
        controller.getAnswerStatesLive().observe(this, this::onSubmitResult);
        // The timer is installed on the controller before the view is bound and sync starts.
        setupCountDown();
        exerciseView.bind(tiCourse, questionBar, viewPager, controller);
        controller.getAnswerSync().start();
        QuestionAnalytics.startExerciseTracking(this, viewPager, controller, viewPager.getCurrentItem());
    }

    /**
     * Only HTTP failures are handled; 409 and 423 open dialogs, while other codes and non-HTTP
     * failures are ignored here.
     */
    private void onLoadError(ApiResult result) {
        if (result.isFailure() && (result.getData() instanceof HttpException)) {
            HttpException e = (HttpException) result.getData();
            switch (e.code()) {
                case 409:
                    // already submitted
                    showSubmittedDialog();
                    break;
                case 423:
                    // answer occupied
                    showOccupiedDialog(e);
                    break;
            }
        }
    }

    private void onSubmitResult(ApiResult result) {
        // state 0: request in progress
        if (result.getState() == 0) {
            dialogManager.showProgress(getSelf(), "");
        } else {
            dialogManager.dismissProgress();
            // On success, removes each question's scratch entry, broadcasts question.submit.succ,
            // opens the report and finishes 300 ms later.
            if (result.isSuccess()) {
                // delete all scratch data
                for (long qid : controller.getQuestionIds()) {
                    ScratchFragment.Store
                            .getInstance()
                            .remove(buildExerciseKey(exerciseId, qid));
                }
                // broadcast that submit succeeded
                AppRuntime.getInstance().sendAction("question.submit.succ");
                openReport(tiCourse, controller.getExercise2());

                // finish after a short delay
                AppRuntime.getInstance().postDelayedToActivity(this::finishAfterSubmit, 300);

                // reset timer
                ProgressListener2 timer = controller.getSheet(false);
                // getSheet(false) can return null here, so the stop and start that reset the
                // listener are skipped when it does.
                if (timer != null) {
                    timer.onStop();
                    timer.onStart();
                }
            } else {
                // shown records whether a specific message was given; only an HTTP error with an
                // unlisted code reaches the generic network toast, and a non-HTTP failure shows
                // nothing here.
                boolean shown = false;
                if (result.getData() instanceof HttpException) {
                    switch (((HttpException) result.getData()).code()) {
                        case 402:
                            showPurchaseDialog();
                            shown = true;
                            break;
                        case 412:
                            ToastUtils.showShort("请先在首页添加对应目标考试");
                            shown = true;
                            break;
                        case 423:
                            showOccupiedDialog((Throwable) result.getData());
                            shown = true;
                            break;
                        case 409:
                            // already submitted
                            showSubmittedDialog();
                            shown = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    shown = true;
                }
                if (!shown) {
                    ToastUtils.showShort("提交失败，请检查网络");
                }
            }
        }
    }

    /**
     * By the time this runs the exercise is submitted, so the forbiddenQuit guard in finish lets
     * the activity close.
     */
    private void finishAfterSubmit() {
        finish();
    }

    /**
     * Check for submission status of current user and current exercise.
     * @return true if user already submitted the quiz
     */
    protected boolean isSubmitted2() {
        // Expects a loaded exercise; in this class it is only called from syncAnswerTime, after
        // the exercise exists.
        return controller.getExercise2().isSubmitted();
    }

    protected void setupCountDown() {
        if (1 == forceCountDown) {
            // 强制开启
            countDownEnabled = true;
        } else if (-1 == forceCountDown) {
            // 强制关闭
            countDownEnabled = false;
        } else {
            // 其它值，走服务端通过 type 的默认处理
            countDownEnabled = ExerciseTypeUtils.isCountDownType(controller.getExercise2().sheet.type);
        }

        // Only the countdown timer receives enablePause; count-up takes no arguments.
        controller.setTimer(countDownEnabled ? new CountDownExerciseTimer(enablePause) : new CountUpExerciseTimer());
        IExerciseTimer timer = controller.getTimer();
        // The first tick observer keeps the time label current; pausing is offered only while the
        // exercise is unsubmitted.
        timer.getTickObservable().observe(this, this::updateTimeView);
        questionBar.getTimerItem()
                .setPauseEnabled(!controller.getExercise2().isSubmitted())
                .setClickListener(this::onPauseClick);

        if (countDownEnabled) {
            // auto submit when time is up
            timer.getTickObservable().observe(this, (Integer seconds) -> onCountDownFinished(timer, seconds));
            int totalTime = controller.getExercise2().sheet.time;
            // A non-positive sheet time is only logged, and the countdown then starts from zero or
            // less.
            if (totalTime <= 0) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown totalTime:" + totalTime);
            }
            // Example: sheet time 1800 with no elapsed parameter and 300 seconds already spent
            // gives startFrom(1500); with countDownElapsedSeconds 600 it gives startFrom(1200).
            int currentTime = countDownElapsedSeconds > 0 ? countDownElapsedSeconds : calculateTotalTime(controller);
            timer.startFrom(totalTime - currentTime);
        } else {
            // Count-up resumes from the time already spent instead of restarting at zero.
            timer.startFrom(calculateTotalTime(controller));
        }
    }

    private void updateTimeView(Integer timeSeconds) {
        // Negative values are shown as zero.
        timeSeconds = timeSeconds > 0 ? timeSeconds : 0;
        questionBar.setTimeText(TimeFormatter5.formatSeconds(timeSeconds));
    }

    /**
     * Both paths report the click to the tracking helper; the pause dialog opens only when
     * enablePause is true.
     */
    private void onPauseClick(View view) {
        if (!enablePause) {
            ToastUtils.showShort("当前练习不能暂停");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        QuestionDialogs.showPauseDialog(this, dialogManager, controller);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called on every tick but acts only at zero or below: it logs if the exercise was already
     * submitted, pauses the timer and shows a non-cancelable notice whose dismissal calls submit2.
     */
    private void onCountDownFinished(IExerciseTimer timer, Integer ticks) {
        if (ticks <= 0) {
            if (controller.getExercise2().isSubmitted()) {
                RemoteLogger.getInstance().log("warning", null, "QuestionActivity countdown submit repeat");
            }
            timer.pause();
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getSelf().getDialogManager())
                    .message("已到限定时间，系统为您自动交卷")
                    .negativeText("")
                    .cancelable(false)
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onDismiss() {
                            controller.submit2();
                        }
                    }).build()
                    .show();
        }
    }

    /**
     * The positive button opens the report, and any dismissal finishes the activity.
     */
    protected void showSubmittedDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("试卷已提交，查看报告")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        openReport(tiCourse, controller.getExercise2());
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                }).build().show();
    }

    /**
     * Example: answers totalling 120 seconds and a server elapsed time of 200 return 200; 250 and
     * 200 return 250.
     */
    private int calculateTotalTime(ExerciseDataSource2 controller) {
        // seconds summed from the user's answers
        int totalTime = Exercise.calculateAnswerTotalTime(controller.getUserAnswers().getAnswerMap().values());
        // take the larger of it and the elapsed time saved on the server
        totalTime = Math.max(totalTime, controller.getExercise2().getElapsedTime());
        return totalTime;
    }

    protected void openReport(String tiCourse, Exercise exercise) {
        // Marks for every question in the exercise are cleared before routing to the report.
        MarkInfoUtils.clearExerciseMarks(controller.getQuestionIds());
        ExerciseRoutes.openExerciseReport(getSelf(), tiCourse, exercise.getId(), exercise.getSheet());
    }

    /**
     * The buy button routes to the membership payment page; the quit button finishes the activity.
     */
    private void showPurchaseDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("你需要购买会员，方可提交答案并批改")
                .positiveText("去购买")
                .negativeText("退出")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        goToPay();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    private void goToPay() {
        // Opens /member/pay through the app router, passing the current course.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("tiCourse", tiCourse)
                .build();
        Router.getInstance().open(this, request);
    }

    @Override
    public String getPageId() {
        return "practice";
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    @Override
    public String getTag() {
        // The course string doubles as the host tag; AnswerCardFragment keys its CollectViewModel
        // by a host's tag and question ids.
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return controller.getQuestionIds();
    }

    /**
     * setCount, adjustCount and getCount forward to exerciseView, which exists only after
     * syncAnswerTime has run.
     */
    @Override
    public void setCount(int count) {
        exerciseView.onPageSelected2(count);
    }

    @Override
    public void adjustCount(boolean done, long keyId) {
        exerciseView.onSubmitChanged(done, keyId);
    }

    @Override
    public int getCount() {
        return exerciseView.getCurrentIndex();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.makeStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarMode(getWindow());
    }

    /**
     * Example: exerciseId 12 and qid 34 give exercise_normal_12_34, the key whose scratch data is
     * removed after a successful submit.
     */
    private static String buildExerciseKey(long exerciseId, long qid) {
        return String.format("exercise_normal_%s_%s", exerciseId, qid);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        // Lets AnswerCardFragment, which finds this activity through findAncestor, reach the
        // controller it submits through.
        return controller;
    }

    private void showOccupiedDialog(Throwable occupiedException) {
        // Returns early while an earlier occupied dialog is still tracked; continuing runs the
        // shared occupied-error handling and then saveAnswers, and giving up finishes the
        // activity.
        if (occupiedDialog != null) {
            return;
        }
        this.occupiedDialog = AlertDialog.DialogFactory.show(this, getDialogManager(),
                "当前有另外一台设备正在答题，如果选择继续答题，则保存当前作答和另一设备的其它作答内容；如果选择放弃作答，则退出当前答题，仅保存另一设备的作答进度",
                "", "继续作答", "放弃作答", false,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        MultiOccupiedLogic.handleOccupiedError(getSelf(), occupiedException, this::saveAnswers);
                    }

                    // Uploads the answers held by the sync as a JSON array, and only after a 200
                    // reply fetches the exercise again; network work runs on the IO scheduler and
                    // results arrive on the main thread.
                    private void saveAnswers(Void ignore) {
                        Map<Long, UserAnswer> userAnswers = controller.getAnswerSync().getAnswers();
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=UTF-8"),
                                JsonUtils3.toJson(userAnswers.values()));
                        Api api = Api.create(tiCourse);
                        api.updateAnswer(exerciseId, requestBody)
                                .flatMap(response -> fetchExerciseInfo(api, response))
                                .subscribeOn(IoScheduler.io())
                                .observeOn(MainScheduler.mainThread())
                                .subscribe(new ApiObserverNew<Exercise>() {
                                    @Override
                                    public void onData(Exercise exercise) {
                                        // Passes the server's answers, keyed by question id, to
                                        // updateAnswers, then releases the view and clears the
                                        // dialog guard.
                                        Map<Long, UserAnswer> newAnswers = new HashMap<>();
                                        for (UserAnswer answer : exercise.getUserAnswers().values()) {
                                            newAnswers.put(answer.questionId, answer);
                                        }
                                        controller.getUserAnswers().updateAnswers(newAnswers);
                                        exerciseView.release();
                                        occupiedDialog = null;
                                    }

                                    @Override
                                    public void handleError(Throwable e) {
                                        // The guard is cleared first so a new 423 can open a fresh
                                        // dialog; 409 and 423 are handled here, other HTTP codes
                                        // are dropped, and non-HTTP errors go to the default
                                        // handler.
                                        occupiedDialog = null;
                                        // handle conflict error
                                        if (e instanceof HttpException) {
                                            int code = ((HttpException) e).code();
                                            switch (code) {
                                                case 409:
                                                    // already submitted
                                                    showSubmittedDialog();
                                                    break;
                                                case 423:
                                                    // answer occupied
                                                    showOccupiedDialog(e);
                                                    break;
                                            }
                                        } else {
                                            super.handleError(e);
                                        }
                                    }
                                });
                    }

                    private ObservableSource fetchExerciseInfo(Api api, Response response) throws Exception {
                        // Any non-200 upload reply becomes an HttpException, so the chain skips
                        // the fetch and goes to handleError.
                        if (response.code() != 200) {
                            throw new HttpException(response);
                        }
                        return api.exerciseInfo(exerciseId);
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                }
        );
        this.occupiedDialog.show();
    }
}
