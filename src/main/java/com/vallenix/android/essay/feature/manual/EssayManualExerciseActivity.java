/*
 * Runs the answering screen for a manually graded essay exercise, where the keyboard, camera and
 * voice inputs are hidden and answers come back as image lists. A view model holds the answers
 * keyed by question id. Every change to that map, and every exercise update, rebuilds the per-page
 * answer display and restores the question timer. Picked images return through onActivityResult
 * and are uploaded and saved for the current question. saveAnswerAt and submit read the same map
 * to save progress or to choose which submit confirmation to show.
 */
package com.vallenix.android.essay.feature.manual;

import android.content.Intent;
import android.view.View;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.essay.feature.exercise.activity.EssayExerciseActivity;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswerRequest;
import com.vallenix.android.essay.feature.manual.guide.EssayManualExerciseGuideFragment;
import com.vallenix.android.essay.feature.manual.ui.ManualUploadStatusDialog;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.question.common.data.shenlun.question.ShenlunQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.CollectionUtils;
import unnamed.EssayPref;
import unnamed.EventTracker;
import unnamed.ExerciseTypeUtils;
import unnamed.ManualAnswerViewModel;
import unnamed.ManualDemoDialog;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

@Deprecated
public class EssayManualExerciseActivity extends EssayExerciseActivity {
    private ManualAnswerViewModel answerViewModel;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handled, and only when a result intent came back. The
        // image list is read from the extra keyed by the Image class name.
        if ((requestCode == 1901 || requestCode == 1902) && data != null) {
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            uploadImages(images);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // These views are hidden after the base class binds its listeners, so the three inputs
        // stay unavailable on this screen.
        keyboardView.setVisibility(View.GONE);
        cameraView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        answerViewModel = ViewModelProviders.of(this).get(ManualAnswerViewModel.class);
        // Every new answer map refreshes the page through requestTextModeSwitch, which reads the
        // map again from the LiveData.
        answerViewModel.getAnswersLiveData().observe(this, this::onAnswersChanged);
    }

    private void onAnswersChanged(Map<Integer, ManualUserAnswer> map) {
        requestTextModeSwitch();
    }

    @Override
    public void onBeforeShow() {
        // guideShown limits the guide to one showing per activity instance. The flag is set only
        // when the guide is actually shown, so until then the preference is checked on each call.
        if (guideShown) {
            return;
        }
        if (!EssayPref.getInstance().isManualGuideShown()) {
            new EssayManualExerciseGuideFragment(getSelf(), getDialogManager()).show();
            guideShown = true;
            logExerciseType();
        }
    }

    @Override
    public void onExerciseUpdated(Exercise exercise) {
        requestTextModeSwitch();
        // The page is refreshed first with whatever answers are already loaded. The answers for
        // this exercise are then requested, and their arrival triggers another refresh through the
        // observer.
        answerViewModel.loadAnswers(exercise.getId());
    }

    private void uploadImages(List<Image> images) {
        lifecycleDelegate.showDialog(ManualUploadStatusDialog.class);
        // Needs the exercise LiveData to hold a value. The upload targets the current question and
        // records the current elapsedTime.
        answerViewModel.uploadImagesAndSave(images, (int) exerciseViewModel.getExerciseLiveData().getValue().getId(),
                exerciseViewModel.getExerciseLiveData().getValue().getSheet().getId(),
                questions.get(currentIndex).getId(), elapsedTime);
    }

    @Override
    protected void showExitConfirmDialog() {
        new AlertDialog.Builder(getSelf())
                .dialogManager(getDialogManager())
                .message("确定要退出当前练习？退出后，下次进入可以继续作答")
                .negativeText("取消")
                .positiveText("确定")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finishWithResult(RESULT_OK, 0);
                        EventTracker.log(10020506L, new Object[]{"类型", getStatisticsType()});
                    }
                }).build().show();
    }

    @Override
    public void submit() {
        // Guests are sent to login and nothing is submitted.
        if (UserSession.getInstance().isGuest()) {
            AccountManager.toLogin(getSelf(), false);
            return;
        }

        if (getSession().getExerciseLiveData().getValue() == null) {
            return;
        }

        Map<Integer, ManualUserAnswer> answers = answerViewModel.getAnswersLiveData().getValue();
        // counted as completed once every question has an entry and at least one entry holds answers
        boolean incompleted = true;
        // A size mismatch always counts as incomplete. With 3 questions but only 2 entries, the
        // incomplete confirmation is shown even if both entries hold answers.
        if (answers != null && answers.size() == questions.size()) {
            for (Map.Entry<Integer, ManualUserAnswer> entry : answers.entrySet()) {
                if ((entry.getValue() != null) && (!CollectionUtils.isEmpty(entry.getValue().getUserAnswers()))) {
                    incompleted = false;
                    break;
                }
            }
        }

        if (incompleted) {
            confirmIncompleteSubmit();
        } else {
            confirmSubmit();
        }
        EventTracker.log(10020502L, new Object[]{"类型", getStatisticsType(),
                "状态", incompleted ? "未完成" : "已完成"});
    }

    /**
     * Re-keys the answers from question id to page index. With question ids 501 and 502 and an
     * answer only for 502, the page receives {1: answer}. If either the answers or the questions
     * are empty, an empty map is shown. The callback opens ManualDemoDialog through
     * isSmartpenSupported, and the timer is then restored for the current page.
     */
    private void requestTextModeSwitch() {
        Map<Integer, ManualUserAnswer> answers = answerViewModel.getAnswersLiveData().getValue();
        Map<Integer, ManualUserAnswer> currentAnswers = new HashMap<>();
        if (!CollectionUtils.isEmpty(answers) && !CollectionUtils.isEmpty(questions)) {
            for (int i = 0; i < questions.size(); i++) {
                ShenlunQuestion question = questions.get(i);
                if  (answers.get(question.getId()) != null) {
                    currentAnswers.put(i, answers.get(question.getId()));
                }
            }
        }
        essayQuestionPage.showAnswers(currentAnswers, () -> isSmartpenSupported());
        restoreTimer(currentIndex);
    }

    private void isSmartpenSupported() {
        new ManualDemoDialog(getSelf(), getDialogManager()).show();
    }

    @Override
    public void saveAnswerAt(int index) {
        // An out-of-range index or an answer map that has not loaded yet both skip saving.
        if (questions == null || questions.size() <= index) {
            return;
        }

        if (answerViewModel.getAnswersLiveData().getValue() == null) {
            return;
        }

        ManualUserAnswer answer = answerViewModel.getAnswersLiveData().getValue().get(questions.get(index).getId());
        ManualUserAnswerRequest answerReq = new ManualUserAnswerRequest();
        // A stored answer supplies its own ids and image answers. Without one, the ids come from
        // the loaded exercise and the request is sent with no answers set, which still records the
        // elapsed time for that question.
        if (answer != null) {
            answerReq.setExerciseId(answer.getExerciseId());
            answerReq.setSheetId(answer.getSheetId());
            answerReq.setQuestionId(answer.getQuestionId());
            answerReq.setElapsedTime(elapsedTime);
            answerReq.setUserId(UserSession.getInstance().getUserId());
            answerReq.setAnswers(answer.getUserAnswers());
        } else {
            Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
            answerReq.setExerciseId((int) exercise.getId());
            answerReq.setSheetId(exercise.getSheet().getId());
            answerReq.setQuestionId(questions.get(index).getId());
            answerReq.setElapsedTime(elapsedTime);
            answerReq.setUserId(UserSession.getInstance().getUserId());
        }
        answerViewModel.saveAnswer(exerciseId, answerReq, false);
    }

    @Override
    public void restoreTimer(int index) {
        ManualUserAnswer answer = null;
        if (answerViewModel.getAnswersLiveData().getValue() != null && !CollectionUtils.isEmpty(questions)) {
            answer = answerViewModel.getAnswersLiveData().getValue().get(questions.get(index).getId());
        }
        // Falls back to 0 when the question has no stored answer or the answers have not loaded
        // yet.
        elapsedTime = (answer != null) ? answer.getElapsedTime() : 0;
        boolean countdown = (ExerciseTypeUtils.isCountDownType(getSheetType())
                || ExerciseTypeUtils.isLimitedTimeType(getSheetType()));

        // Countdown and limited-time sheets skip this step, so the stored value is shown only on
        // elapsed-time sheets.
        if (!countdown) {
            updateTimer(elapsedTime);
        }
    }

    @Override
    public void openReport() {
        // Assumes the exercise is loaded. The report route receives its id as exerciseId, and the
        // event is logged with the submit path.
        Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
        RouteRequest request = new RouteRequest.Builder().setUrl("/shenlun/manual/report")
                .putParam("exerciseId", exercise.getId()).build();
        Router.getInstance().open(getSelf(), request);
        EventTracker.log(10020515L, new Object[]{"类型",
                getStatisticsType(), "路径", "答题提交"});
    }
}
