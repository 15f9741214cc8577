/*
 * Base screen for answering exercises; subclasses assign controller and fill the screen in
 * initContent. Every lifecycle hook does nothing while controller is null. On pause, the time
 * counted by the timer is added to the current question's answer. An answered question is queued
 * through the answer sync. An unanswered one is uploaded at once through Api.updateTime.
 */
package com.vallenix.android.question.common.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.logic.IExerciseTimer;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import unnamed.AnswerFormatter;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseHost;
import unnamed.ExerciseLoginGuide;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.TimePauseDialog;

public abstract class NormalQuestionActivity extends BaseActivity
        implements ExerciseHost {
    public ExerciseDataSource2 controller;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The returned life_time is in milliseconds and is cut down to whole seconds; for example,
        // 90500 becomes 90. A missing extra sets the duration to 0.
        if (requestCode == 2003) {
            if (data != null) {
                long lifeTimeInMs = data.getLongExtra("life_time", 0);
                controller.getTimer().setDuration((int) (lifeTimeInMs / 1000));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExerciseLoginGuide.show3(this);

        // Runs after the login guide has been shown.
        initContent(savedInstanceState);
    }

    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller == null) {
            return;
        }
        // While a TimePauseDialog is showing, the timer is left alone.
        if (controller.getTimer() != null &&
                IExerciseTimer.State.PAUSE == controller.getTimer().getState() &&
                !dialogManager.hasDialog(TimePauseDialog.class)) {
            controller.getTimer().stop();
        }

        if (controller.getAnswerSync() != null) {
            controller.getAnswerSync().resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (controller == null) {
            return;
        }
        if (controller.getTimer() != null) {
            controller.getTimer().start();
            // This call stays inside the null check because syncAnswerTime reads the timer without
            // checking it.
            syncAnswerTime();
        }

        if (controller.getAnswerSync() != null) {
            controller.getAnswerSync().pause();
            controller.getAnswerSync().start();
        }
    }

    private void syncAnswerTime() {
        if (controller == null) {
            return;
        }

        if (controller.getAnswerSync() == null) {
            return;
        }

        // A submitted exercise gets no more time added.
        if (controller.getExercise2() == null || controller.getExercise2().isSubmitted()) {
            return;
        }

        int duration = controller.getTimer().getElapsedSeconds();

        int position = getCount();
        long questionId = controller.getAnswerSheet().getQuestionIdAt(position);
        Question question = controller.getQuestionById(questionId);
        if (question == null) {
            return;
        }

        UserAnswer userAnswer = controller.getUserAnswers().get(questionId);
        // An answered question gets its time added, is saved locally, and is queued through
        // answerSync instead of a direct upload.
        if (userAnswer != null && userAnswer.answer != null && userAnswer.answer.isAnswered()) {
            userAnswer.time += duration;

            controller.getUserAnswers().save(userAnswer);
            controller.getAnswerSync().save(userAnswer);
            return;
        }

        if (userAnswer == null) {
            userAnswer = new UserAnswer();
            userAnswer.questionId = questionId;
            userAnswer.setQuestionIndex(controller.getQuestionIndex(questionId));
        }

        // An unanswered question gets a placeholder answer whose category comes from the question
        // type, so the time can still be recorded.
        if (userAnswer.answer == null) {
            userAnswer.answer = new Answer.UnknownTypeAnswer();
            userAnswer.answer.setType(AnswerFormatter.getAnswerCategory(question.type));
        }

        userAnswer.time += duration;

        controller.getUserAnswers().save(userAnswer);

        String answersJson = JsonUtils3.toJson(Arrays.asList(userAnswer));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), answersJson);
        // The upload is fire-and-forget on the IO scheduler, with forceUpdateAnswer set to 1.
        Api.create(getTag()).updateTime(controller.getExercise2().getId(), 1, body)
                .subscribeOn(IoScheduler.scheduler())
                .observeOn(IoScheduler.scheduler())
                .subscribe();
    }

    @Override
    public String getPageId() {
        return "practice";
    }
}
