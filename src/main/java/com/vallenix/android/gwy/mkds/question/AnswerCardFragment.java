/*
 * Builds the answer card for a mock exam and ties its submit button to the exam status. After the
 * activity is created it finds the enclosing answer-sheet host and takes the course tag and
 * question ids from it. It then shares an activity-scoped view model with the host and asks that
 * model for the collected question ids. Whether that request succeeds or fails, it waits until the
 * exercise is loaded and then wires up the submit button. The button is enabled only while the
 * status LiveData holds 20.
 */
package com.vallenix.android.gwy.mkds.question;

import android.os.Bundle;
import android.view.View;

import com.vallenix.android.question.common.answercard.QuestionAnswerCardFragment;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Set;

import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseHost;
import unnamed.ExerciseDataSource2;
import unnamed.CachedDataViewModel;
import unnamed.CollectViewModel;
import unnamed.ApiResult;
import unnamed.QuestionSuiteData;
import unnamed.TouristSession;
import unnamed.UserManager;
import unnamed.MainScheduler;
import androidx.lifecycle.ViewModelProviders;

public class AnswerCardFragment extends QuestionAnswerCardFragment {

    /**
     * The fromHistory flag goes into the fragment arguments through createArguments, so it
     * survives fragment re-creation.
     */
    public static AnswerCardFragment newInstance(boolean fromHistory) {
        AnswerCardFragment fragment = new AnswerCardFragment();
        fragment.setArguments(createArguments(fromHistory));
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no ancestor implementing the host interface, the method returns early and cardData
        // and exerciseController stay unset.
        ExerciseAnswerSheetHost host = ExerciseHost.findAncestor(AnswerCardFragment.this, ExerciseAnswerSheetHost.class);
        if (host == null) {
            return;
        }

        String tiCourse = host.getTag();
        List<Long> questionIds = host.getQuestionIdList();
        // Scoping the provider to getActivity() gives this fragment the same view model instance
        // as any other fragment or the activity that asks for CollectViewModel in the same
        // activity.
        this.cardData = ViewModelProviders.of(getActivity(), new CachedDataViewModel.ModelFactory(tiCourse, questionIds)).get(CollectViewModel.class);
        this.exerciseController = host.getAnswerSheet();

        // Both onData and onApiException call observeAnswerCard, so a failed fetch still sets up
        // the card; the returned set is not read here. Results arrive on the main thread, which
        // the LiveData observe calls further down require.
        this.cardData.fetchCollectedIds(questionIds).observeOn(MainScheduler.mainThread()).subscribe(new ApiObserver<Set<Long>>(this) {
            @Override
            public void onData(Set<Long> markedSet) {
                observeAnswerCard(exerciseController);
            }

            @Override
            public void onApiException(ApiException e) {
                super.onApiException(e);
                observeAnswerCard(exerciseController);
            }
        });
    }

    /**
     * If the exercise is already loaded, setup runs at once. Otherwise only a successful state
     * from the state holder runs it, and a failed load leaves the submit button unwired.
     */
    private void observeAnswerCard(ExerciseDataSource2 ac) {
        if (ac.getExercise2() != null) {
            dismissCard();
        } else {
            ac.getStateHolder().observe(AnswerCardFragment.this, this::onSubmitResult);
        }
    }

    private void onSubmitResult(ApiResult result) {
        if (result.isSuccess()) {
            dismissCard();
        }
    }

    /**
     * The controller must actually be a QuestionSuiteData for the cast to work. The current status
     * is applied first, and later changes then keep the button's enabled state in sync.
     */
    private void dismissCard() {
        this.submitView.setOnClickListener(this::onCloseClick);
        postSetup();
        QuestionSuiteData ac = (QuestionSuiteData) this.exerciseController;
        updateSubmitState(ac.statusLiveData.getValue());
        ac.statusLiveData.observe(AnswerCardFragment.this, AnswerCardFragment.this::updateSubmitState);
    }

    /**
     * Tourist users are sent to login instead of the submit confirmation. The click is tracked on
     * both paths.
     */
    private void onCloseClick(View v) {
        if (UserManager.getInstance().isTourist()) {
            TouristSession.login(getFbActivity(), false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        confirmSubmit(getFbActivity(), this.exerciseController);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateSubmitState(int status) {
        // 20: the exam is in progress
        boolean enabled = 20 == status;
        // Any status other than 20, such as 13 before the start or 22 after submission, disables
        // the button.
        submitView.setEnabled(enabled);
    }
}
