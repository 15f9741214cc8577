/*
 * Shows the answer card for an exercise run by a host parent fragment or activity, and sets up its
 * submit button only once the exercise is known. onActivityCreated finds the ExerciseHost, gets an
 * activity-scoped CollectViewModel keyed by the host's tag and question ids, and takes the
 * controller from the nearest ExerciseAnswerSheetHost. After the collected-id fetch ends, whether
 * it succeeds or fails with an ApiException, observeExercise either sets up the card at once or
 * waits on the controller's state holder. dismissCard then turns submitView into a confirm-submit
 * button or a disabled submitted label.
 */
package com.vallenix.android.gwy.question.exercise.question;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.question.common.answercard.QuestionAnswerCardFragment;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Set;

import unnamed.CachedDataViewModel;
import unnamed.CollectViewModel;
import unnamed.ExerciseAnswerSheetHost;
import unnamed.ExerciseDataSource2;
import unnamed.ExerciseHost;
import unnamed.ApiResult;
import unnamed.MainScheduler;
import androidx.lifecycle.ViewModelProviders;

public class AnswerCardFragment extends QuestionAnswerCardFragment {

    /**
     * Builds the fragment through createArguments, so the standalone flag travels in the arguments
     * bundle, which the framework keeps across recreation.
     */
    public static AnswerCardFragment newInstance(boolean standalone) {
        AnswerCardFragment fragment = new AnswerCardFragment();
        fragment.setArguments(createArguments(standalone));
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent fragment is checked before the activity, so a fragment host wins when both
        // qualify; with neither, nothing is set up.
        ExerciseHost host = null;
        if (getParentFragment() instanceof ExerciseHost) {
            host = (ExerciseHost) getParentFragment();
        } else if (getActivity() instanceof ExerciseHost) {
            host = (ExerciseHost) getActivity();
        }
        if (host == null) return;

        String tag = host.getTag();
        List<Long> questionIdList = host.getQuestionIdList();
        // Scoped to the activity, so fragments of one activity share one CollectViewModel; the
        // factory's tag and id list are used only when the model is first created.
        cardData = ViewModelProviders.of(getActivity(), new CachedDataViewModel.ModelFactory(tag, questionIdList))
                .get(CollectViewModel.class);

        // pick correct owner activity
        ExerciseAnswerSheetHost sheetHost = ExerciseHost.findAncestor(this, ExerciseAnswerSheetHost.class);
        // Without an answer-sheet host there is no controller to submit through, so setup stops
        // after the toast.
        if (sheetHost == null) {
            ToastUtils.showLong("Illegal host activity");
            return;
        } else {
            exerciseController = sheetHost.getAnswerSheet();
        }

        // observe keys loaded
        cardData.fetchCollectedIds(questionIdList)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Set<Long>>(this) {
                               @Override
                               public void onData(Set<Long> keys) {
                                   // The returned keys are not used here; success and ApiException
                                   // both continue to observeExercise, so a failed fetch does not
                                   // block the card.
                                   observeExercise(exerciseController);
                               }

                               @Override
                               public void onApiException(ApiException e) {
                                   super.onApiException(e);
                                   observeExercise(exerciseController);
                               }
                           }
                );
    }

    private void observeExercise(ExerciseDataSource2 exerciseController) {
        // An exercise that is already loaded lets setup run now; otherwise the lifecycle-bound
        // observer waits for a load result.
        if (exerciseController.getExercise2() != null) {
            dismissCard();
        } else {
            exerciseController.getStateHolder().observe(this, result -> onSubmitResult(result));
        }
    }

    /**
     * Only a successful result triggers setup; a failure leaves submitView without this fragment's
     * click handler.
     */
    private void onSubmitResult(ApiResult result) {
        if (result.isSuccess()) {
            dismissCard();
        }
    }

    /**
     * Runs postSetup, then configures submitView: a null or unsubmitted exercise gets the
     * confirm-submit handler, and a submitted one gets a disabled label on a fixed light-blue
     * background.
     */
    protected void dismissCard() {
        postSetup();

        if (exerciseController.getExercise2() == null || !exerciseController.getExercise2().isSubmitted()) {
            submitView.setOnClickListener(this::onCloseClick);
        } else {
            submitView.setText("已提交");
            submitView.setEnabled(false);
            submitView.setBackgroundColor(Color.parseColor("#B1C4F6"));
        }
    }

    /**
     * Opens the submit confirmation for this sheet's controller, then reports the click to the
     * tracking helper.
     */
    private void onCloseClick(View view) {
        confirmSubmit(getFbActivity(), exerciseController);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
