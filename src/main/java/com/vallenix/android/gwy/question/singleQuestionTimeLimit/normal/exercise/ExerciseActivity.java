/*
 * Runs an exercise in which every question has its own countdown and the pager moves only under
 * program control. onCreate gets the exercise from the view model, loading it by id or from the
 * creation form if needed. setupExercise then builds the pager, picks the page to resume on,
 * installs an AnswerSaver as the answer sync and starts the timer. A question ends when its
 * countdown reaches zero or when a save attempt reports success or failure, and both paths go
 * through goToNextQuestion. The final submit result arrives on the answer-state LiveData and is
 * handled by onSubmitResult.
 */
package com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.fragment.BaseUnSupportFragment;
import com.vallenix.android.question.common.logic.IAnswerSync;
import com.vallenix.android.question.common.view.ExerciseBar;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

import unnamed.BaseFragmentPagerAdapter;
import unnamed.ExerciseRoutes;
import unnamed.ExerciseViewModel;
import unnamed.ExerciseDataManager;
import unnamed.RemoteLogger;
import unnamed.ParamForm;
import unnamed.ExerciseLoginGuide;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.CountDownExerciseTimer;
import unnamed.AnswerSheet;
import unnamed.QuestionTypes2;
import unnamed.QuestionDialogs;
import unnamed.ThemedPopupBase;
import unnamed.ExerciseDataSource2;
import unnamed.ApiServiceFactory;
import unnamed.ApiResult;
import unnamed.DimenUtils;
import unnamed.WindowUtils;
import unnamed.JsonUtils3;
import unnamed.TimeFormatter5;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.MutableLiveData;

public class ExerciseActivity extends BaseActivity implements ExerciseAnswerSheetHost {

    @PathVariable
    String tiCourse;
    /**
     * Zero or negative means the exercise is created from createForm instead; onExerciseLoaded
     * overwrites it with the loaded exercise's id.
     */
    @PathVariable
    long exerciseId;
    @RequestParam
    ParamForm createForm;

    @BindView(R.id.question_bar_download)
    View barDownload;
    @BindView(R.id.question_bar_scratch)
    View barScratch;
    @BindView(R.id.question_bar_answercard)
    View barAnswerCard;
    @BindView(R.id.question_bar)
    ExerciseBar exerciseBar;
    @BindView(R.id.question_bar_more)
    View barMore;
    @BindView(R.id.view_pager)
    FbViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndexView;

    /**
     * Shared with the pager adapter and returned from getAnswerSheet, so all pages read the same
     * exercise and answer sheet.
     */
    private ExerciseDataSource2 logic;
    private QuestionPagerAdapter pagerAdapter;
    private CountDownExerciseTimer timer;
    /**
     * Countdown length every question starts from; set once in setupExercise and reused by each
     * startTimer call.
     */
    private int perQuestionTime;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        ExerciseLoginGuide.show3(this);

        exerciseBar.setItemVisible(R.id.question_bar_mark, false);
        barDownload.setVisibility(View.GONE);
        barAnswerCard.setVisibility(View.GONE);
        // With swiping off, only setCurrentItem calls in setupExercise and goToNextQuestion change
        // the page, so the user cannot step back to an earlier question.
        viewPager.setPagingEnabled(false);

        logic = new ExerciseViewModel(tiCourse);
        // If the view model already holds an exercise, loading and the progress dialog are
        // skipped.
        if (logic.getExercise2() != null) {
            setupExercise();
        } else {
            dialogManager.showProgress(this, "");
            // The load outcome reaches onExerciseLoaded through the state holder; which loader
            // runs depends on whether an id was passed.
            logic.getStateHolder().observe(this, this::onExerciseLoaded);
            if (exerciseId > 0) {
                ((ExerciseViewModel) logic).loadExerciseInfo(exerciseId);
            } else {
                ((ExerciseViewModel) logic).loadExercise(createForm);
            }
        }
    }

    private void onExerciseLoaded(ApiResult state) {
        if (state.isSuccess()) {
            // Taking the id from the loaded exercise matters for form-created exercises, because
            // scratch keys and the AnswerSaver built later use this field.
            exerciseId = logic.getExercise2().getId();
            setupExercise();
        } else {
            ToastUtils.showShort(R.string.load_data_fail);
            finish();
        }
        // Runs on both branches, so the progress dialog is closed even when the activity finishes
        // after a failed load.
        dialogManager.dismissProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            timer.resume();
        }
    }

    private void setupExercise() {
        // A submitted exercise gets no pager, timer or listeners; the dialog either opens the
        // report or closes with RESULT_OK.
        if (logic.getExercise2().isSubmitted()) {
            new AlertDialog.Builder(getSelf())
                    .dialogManager(getDialogManager())
                    .message("试卷已提交，查看报告")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            submitExercise();
                        }

                        @Override
                        public void onNegative() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .build()
                    .show();
            return;
        }

        barScratch.setOnClickListener(this::onScratchClick);
        barMore.setOnClickListener(this::onMoreClick);

        pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), logic);
        viewPager.setAdapter(pagerAdapter);

        logic.getAnswerStatesLive().observe(this, this::onSubmitResult);

        // Integer division: a 600-second sheet with 20 questions gives 30 each, while 25 over 30
        // questions gives 0, which the fallback below turns into 10.
        perQuestionTime = logic.getExercise2().sheet.time / logic.getQuestionCount();
        if (perQuestionTime == 0) {
            perQuestionTime = 10;
        }

        // resume on the question after the last answered one
        int count = ExerciseDataManager.getLastAnsweredIndex(logic);
        // Keeps the page index between 0 and count - 1. A negative index opens page 0, and an
        // index at or past the last page opens the last page (count - 2 + 1).
        if (count < 0) {
            count = -1;
        }
        if (count >= logic.getQuestionCount() - 1) {
            count = logic.getQuestionCount() - 2;
        }
        // With 10 questions and a last answered index of 4 this opens page 5; an index of 9 is
        // clamped to 8 and opens page 9.
        viewPager.setCurrentItem(count + 1);
        QuestionDialogs.showQuestionIndex(questionIndexView, logic, count + 1);

        // Built only after exerciseId is final; its state changes drive onSaveResult.
        AnswerSaver sync = new AnswerSaver(tiCourse, exerciseId);
        ((ExerciseViewModel) logic).setAnswerSync(sync);
        sync.getStateObservable().observe(this, this::onSaveResult);

        // Started last, after the first page and the index view are in place.
        startTimer();
    }

    private void onScratchClick(View v) {
        ScratchFragment.show(getSupportFragmentManager()
                , scratchKey(exerciseId, getCurrentQuestionId())
                , android.R.id.content);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The current sheet position decides between the question menu, which needs the current
     * question id, and the solution menu.
     */
    private void onMoreClick(View v) {
        (logic.getAnswerSheet().isQuestion(getCount())
                ? new ThemedPopupBase.QuestionMoreMenu().showMenu(getSelf(), tiCourse, getCurrentQuestionId())
                : new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf()))
                .showAsDropDown(barMore, 0, DimenUtils.dpToPx(6));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSubmitResult(ApiResult state) {
        // State 0 shows the progress dialog while the submit is under way; any other state closes
        // it first.
        if (state.getState() == 0) {
            dialogManager.showProgress(getSelf(), "");
        } else {
            dialogManager.dismissProgress();
            if (state.isSuccess()) {
                // After a successful submit the scratch notes of every question are dropped, using
                // the same keys that onScratchClick opens.
                for (long qid : logic.getQuestionIds()) {
                    ScratchFragment.Store.getInstance().remove(scratchKey(exerciseId, qid));
                }
                submitExercise();
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtils.showShort("提交失败，请检查网络");
            }
        }
    }

    private void onSaveResult(ApiResult state) {
        // Success and failure both advance, so a failed save does not hold the user on the
        // question; the idle state set when a save starts is ignored.
        if (state.isSuccess() || state.isFailure()) {
            goToNextQuestion();
        }
        if (state.isFailure()) {
            ToastUtils.showShort("提交答案失败，请确认网络正常");
        }
    }

    private void startTimer() {
        // The previous timer is paused before it is replaced, so only the new one drives
        // onTimerTick.
        if (timer != null) {
            timer.pause();
        }
        timer = new CountDownExerciseTimer();
        timer.getTickObservable().observe(this, this::onTimerTick);

        // The view model keeps this timer; onActivityResult reaches it again through
        // logic.getTimer.
        logic.setTimer(timer);
        timer.startFrom(perQuestionTime);
    }

    private void onTimerTick(Integer secondsRemaining) {
        exerciseBar.setTimerVisible(true).setTimerText(TimeFormatter5.formatSeconds(secondsRemaining));
        // Pausing before advancing stops further zero ticks from calling goToNextQuestion a second
        // time.
        if (secondsRemaining <= 0) {
            timer.pause();
            goToNextQuestion();
        }
    }

    private void goToNextQuestion() {
        // Covers calls from onSaveResult, where the countdown may still be running.
        if (timer != null) {
            timer.pause();
        }
        int i = getCount();
        // On the last page there is nothing to advance to, so the whole exercise is submitted and
        // the result comes back through onSubmitResult.
        if (i == logic.getQuestionCount() - 1) {
            logic.submit2();
        } else {
            viewPager.setCurrentItem(i + 1);
            QuestionDialogs.showQuestionIndex(questionIndexView, logic, i + 1);
            startTimer();
        }
    }

    /**
     * Exercise 12 and question 345 give "exercise_singleQuestionTimeLimit_12_345".
     */
    private static String scratchKey(long exerciseId, long questionId) {
        return String.format("exercise_singleQuestionTimeLimit_%s_%s", exerciseId, questionId);
    }

    private long getCurrentQuestionId() {
        return logic.getAnswerSheet().getQuestionId(getCount());
    }

    private void submitExercise() {
        Exercise exercise = logic.getExercise2();
        ExerciseRoutes.openExerciseReport(getSelf(), tiCourse, exercise.getId(), exercise.getSheet());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2003 && data != null) {
            // The extra is in milliseconds: 90500 becomes 90 seconds, and a missing extra gives 0.
            int totalTimeSeconds = (int) (data.getLongExtra("life_time", 0) / 1000);
            logic.getTimer().setDuration(totalTimeSeconds);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.question_activity;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarMode(getWindow());
    }

    @Override
    public ExerciseDataSource2 getAnswerSheet() {
        return logic;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    /**
     * The pager page doubles as the answer-sheet position, because the adapter maps page n to the
     * sheet's n-th question.
     */
    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public List<Long> getQuestionIdList() {
        return null;
    }

    /**
     * Builds one page per answer-sheet entry: a ManualSubmitChoiceFragment for choice questions
     * and an unsupported-question page for other types.
     */
    final static class QuestionPagerAdapter extends BaseFragmentPagerAdapter {

        ExerciseDataSource2 logic;

        public QuestionPagerAdapter(FragmentManager fm, ExerciseDataSource2 logic) {
            super(fm);
            this.logic = logic;
        }

        @Override
        public Fragment getItem(int position) {
            AnswerSheet sheet = logic.getAnswerSheet();
            // The position is the sheet position of the question.
            long qid = sheet.getQuestionIdAt(position);
            String exerciseName = logic.getExercise2().sheet.name;
            if (QuestionTypes2.isChoice(logic.getQuestionById(qid).type)) {
                // The unsure option is turned off for these pages.
                return ManualSubmitChoiceFragment.newInstance6(qid, exerciseName, false);
            } else {
                return BaseUnSupportFragment.newInstance(qid, exerciseName);
            }
        }

        @Override
        public int getCount() {
            return logic.getAnswerSheet().size();
        }
    }

    /**
     * Collects answers per question and uploads them on start, reporting progress only through
     * statusLiveData, which the activity observes.
     */
    final static class AnswerSaver implements IAnswerSync {

        private String tiCourse;
        private long exerciseId;

        private MutableLiveData<ApiResult> statusLiveData = new MutableLiveData<>();
        /**
         * Keyed by question id, so a newer answer to the same question replaces the older one and
         * only the latest is uploaded.
         */
        private Map<Long, UserAnswer> answerMap = new ConcurrentHashMap<>();

        public AnswerSaver(String tiCourse, long exerciseId) {
            this.tiCourse = tiCourse;
            this.exerciseId = exerciseId;
        }

        @Override
        public void submitAnswer(UserAnswer answer) {
            answerMap.put(answer.questionId, answer);
        }

        @Override
        public void flush() {
        }

        @Override
        public void start() {
            // The observer ignores the response; outcomes are reported through the doOnNext and
            // doOnError hooks added in getSubmitCall.
            getSubmitCall().subscribe(new ApiObserverNew<Response<Void>>() {
                @Override
                public void onData(Response<Void> data) {
                }
            });
        }

        @Override
        public void cancel() {

        }

        @Override
        public MutableLiveData<ApiResult> getStateObservable() {
            return statusLiveData;
        }

        @Override
        public synchronized Observable<Response<Void>> getSubmitCall() {
            // With nothing pending, success is reported right away and no request is made, so the
            // activity still moves to the next question.
            if (answerMap.size() == 0) {
                statusLiveData.setValue(ApiResult.STATE_SUCCESS);
                return Observable.just(Response.<Void>success(null));
            }
            // Idle marks a save in progress; onSaveResult does not react to it.
            statusLiveData.setValue(ApiResult.STATE_IDLE);
            List<UserAnswer> savingAnswers = new ArrayList<>();
            for (UserAnswer answer : answerMap.values()) {
                // The request is built from clones. An answer whose clone throws is left out of
                // this request but stays in the map.
                try {
                    savingAnswers.add(answer.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            String uaJson = JsonUtils3.toJson(savingAnswers);
            RemoteLogger.getInstance()
                    .log("debug",
                            null,
                            uaJson);
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=UTF-8"), uaJson);
            // The request runs on the IO scheduler and results are delivered on the main thread,
            // where the LiveData setValue calls in the hooks need to run.
            return ApiServiceFactory.getInstance()
                    .createService(Api.buildBaseUrl(tiCourse), Api.class)
                    .updateAnswer(exerciseId, body)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .doOnNext(response -> onAnswersSaved(savingAnswers, response))
                    .doOnError(this::onAnswersSaveError);
        }

        private void onAnswersSaved(List<UserAnswer> savingAnswers, Response<Void> response) throws Exception {
            // A non-200 response sets no state, so the status stays idle and the activity does not
            // advance.
            if (response.code() != 200) {
                return;
            }
            for (UserAnswer userAnswer : savingAnswers) {
                // An entry is removed only if it still equals the answer that was sent, so an
                // answer replaced during the request stays queued for the next save.
                if (answerMap.containsKey(userAnswer.questionId) && answerMap
                        .get(userAnswer.questionId) != null && answerMap
                        .get(userAnswer.questionId)
                        .equals(userAnswer)) {
                    answerMap.remove(userAnswer.questionId);
                }
            }

            statusLiveData
                    .setValue(ApiResult.STATE_SUCCESS);
        }

        private void onAnswersSaveError(Throwable throwable) throws Exception {
            // Shows an error toast, marks the save as failed so the activity advances, and sends
            // the error to the remote log.
            ApiObserverNew.handleErrorWithToast(throwable, true);
            statusLiveData
                    .setValue(ApiResult.STATE_FAILURE);
            RemoteLogger.getInstance()
                    .log("debug",
                            null,
                            "genSaveAnswerObservable onError:" + throwable.toString());
        }

        @Override
        public Map<Long, UserAnswer> getUserAnswers() {
            return answerMap;
        }
    }
}
